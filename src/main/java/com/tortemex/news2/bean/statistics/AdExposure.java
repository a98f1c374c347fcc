/*
 * Builds an ad-exposure record that marks whether the ad is being seen for the first time, and
 * queues it through the data cache's recordExposureDeferred. The first-exposure check uses docID
 * as its key, or position when docID is empty. start() records only when position is non-empty.
 * getExposure both reads and updates the set returned by the cache's getDocIds, so each call adds
 * the key to that set.
 */
package com.tortemex.news2.bean.statistics;

import android.text.TextUtils;
import android.util.Log;

import com.tortemex.news2.IfengNewsApp;

import java.util.HashSet;

import unnamed.NetUtils;

public class AdExposure {

    private String docID;
    private String position;
    private String startTime;
    private String channelStatistic;
    private String recomToken;
    private String simid;
    private String editorType;
    public static final String AD = "ad";

    public static Builder newAdExposure() {
        return new Builder();
    }

    private AdExposure(Builder builder) {
        this.docID = builder.docID;
        this.position = builder.position;
        this.startTime = builder.startTime;
        this.channelStatistic = builder.channelStatistic;
        this.recomToken = builder.recomToken;
        this.simid = builder.simid;
        this.editorType = builder.editorType;
    }

    /**
     * The docID and channelStatistic passed here are the values after getAdRecord has replaced
     * null or empty ones with "". They stay null only when getDocIds returned null.
     */
    private void startExposure() {
        if (!TextUtils.isEmpty(position)) {
            String exposure = getExposure();
            IfengNewsApp.getInstance().getDataCache().recordExposureDeferred(docID, channelStatistic, exposure);
            if (!TextUtils.isEmpty(exposure)) {
                Log.d("Sdebug AdExposure", exposure);
            }
        }
    }

    public String getExposure() {
        String expose;
        // A null set means no record at all: the method returns "" before touching docID or
        // channelStatistic.
        HashSet<String> exposedSet = IfengNewsApp.getInstance().getDataCache().getDocIds();
        if (exposedSet == null) {
            return "";
        }
        //没有docID时以position标记是否首次曝光
        if (TextUtils.isEmpty(docID)) {
            // The first flag is decided by isDocAllowed on the key before the key is added to the
            // set.
            expose= getAdRecord(!IfengNewsApp.getInstance().getDataCache().isDocAllowed(position));
            exposedSet.add(position);
            return expose;
        }

        expose =  getAdRecord(!IfengNewsApp.getInstance().getDataCache().isDocAllowed(docID));
        exposedSet.add(docID);
        return expose;
    }

    /**
     * Rewrites an empty docID or channel to "" on the instance itself, so the two colons stay in
     * place and no "null" appears. Example: position "3", empty docID, channel "news", a first
     * exposure and startTime "120" give "<time>#adinfo#ainfo=3::news$first=yes$tm=120".
     */
    private String getAdRecord(boolean isFirstExp) {
        String first = (isFirstExp) ? "yes" : "no";
        if (TextUtils.isEmpty(docID)) {
            docID = "";
        }
        if (TextUtils.isEmpty(channelStatistic)) {
            channelStatistic = "";
        }
        String adExposure = NetUtils.getCurrentTime() + "#adinfo#ainfo=" + position
                + ":" + docID + ":" + channelStatistic + "$first=" + first;
        if (!TextUtils.isEmpty(startTime)) {
            adExposure += "$tm=" + startTime;
        }


        return adExposure;
    }

    public static class Builder {

        private String docID;
        private String position;
        private String startTime;
        private String channelStatistic;
        private String recomToken;
        private String simid;
        private String editorType;

        public Builder() {
        }

        /**
         * Copies every value from an existing instance so it can be rebuilt with some values
         * changed.
         */
        public Builder(AdExposure from) {
            this.docID = from.docID;
            this.position = from.position;
            this.startTime = from.startTime;
            this.channelStatistic = from.channelStatistic;
            this.recomToken = from.recomToken;
            this.simid = from.simid;
            this.editorType = from.editorType;
        }

        public Builder addDocID(String docID) {
            this.docID = docID;
            return this;
        }

        public Builder addPosition(String position) {
            this.position = position;
            return this;
        }

        public Builder addStartTime(String startTime) {
            this.startTime = startTime;
            return this;
        }

        public Builder addChannelStatistic(String channelStatistic) {
            this.channelStatistic = channelStatistic;
            return this;
        }

        public Builder addRecomToken(String recomToken) {
            this.recomToken = recomToken;
            return this;
        }

        public Builder addSimid(String simid) {
            this.simid = simid;
            return this;
        }

        public Builder addEditorType(String editorType) {
            this.editorType = editorType;
            return this;
        }

        public AdExposure builder() {
            return new AdExposure(this);
        }

        public void start() {
            builder().startExposure();
        }

    }

}
