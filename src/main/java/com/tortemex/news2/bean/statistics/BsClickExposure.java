/*
 * Builds a "bspage" action record for a click and stores it through the data cache's
 * recordExposure, keyed by document ID and channel. start() builds an instance and records only
 * when docID and channelStatistic are both non-empty.
 */
package com.tortemex.news2.bean.statistics;

import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;

import java.net.URLEncoder;

import unnamed.NetUtils;

public class BsClickExposure {

    private String docID;
    private String bsId;
    private String position;
    private String channelStatistic;

    public static Builder newBsClickExposure() {
        return new Builder();
    }

    private BsClickExposure(Builder builder) {
        this.docID = builder.docID;
        this.bsId = builder.bsId;
        this.position = builder.position;
        this.channelStatistic = builder.channelStatistic;
    }

    private void startExposure() {
        if (!TextUtils.isEmpty(docID) && !TextUtils.isEmpty(channelStatistic)) {
            IfengNewsApp.getInstance().getDataCache().recordExposure(docID, channelStatistic, getExposure());
        }
    }

    /**
     * Joins bsId, position and channel with ':' and URL-encodes them as one sw value, using the
     * one-argument URLEncoder.encode, which applies the platform default charset. Example: bsId
     * "b1", position "2" and channel "c" give sw=b1%3A2%3Ac. A null bsId or position appears as
     * "null".
     */
    private String getExposure() {
        return NetUtils.getCurrentTime() + "#action#type=bspage"  + "$id=" + docID + "$sw="
                + URLEncoder.encode(bsId + ":" + position + ":" + channelStatistic);
    }

    public static class Builder {

        private String docID;
        private String bsId;
        private String position;
        private String channelStatistic;

        public Builder() {
        }

        /**
         * Copies every value from an existing instance so it can be rebuilt with some values
         * changed.
         */
        public Builder(BsClickExposure from) {
            this.docID = from.docID;
            this.bsId = from.bsId;
            this.position = from.position;
            this.channelStatistic = from.channelStatistic;
        }

        public Builder addDocID(String docID) {
            this.docID = docID;
            return this;
        }

        public Builder addPosition(String position) {
            this.position = position;
            return this;
        }

        public Builder addChannelStatistic(String channelStatistic) {
            this.channelStatistic = channelStatistic;
            return this;
        }

        public Builder addBsId(String bsId) {
            this.bsId = bsId;
            return this;
        }

        public BsClickExposure builder() {
            return new BsClickExposure(this);
        }

        public void start() {
            builder().startExposure();
        }

    }

}
