/*
 * Formats an ad-click record and stores it through the app's data cache, keyed by document ID and
 * channel. The Builder collects the values. start() builds an instance and calls startExposure,
 * which records only when docID and channelStatistic are both non-empty.
 */
package com.tortemex.news2.bean.statistics;

import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;

import unnamed.NetUtils;

public class AdClickExposure {

    /**
     * Fields in order are the time prefix, position (written as loc), docID and channel.
     * String.format writes a null argument as "null".
     */
    private static final String AD_CLICK_FORMAT = "%s#adclick#loc=%s$id=%s$ch=%s";

    private String docID;
    private String position;
    private String channelStatistic;
    private String showtype;

    public static Builder newAdClickExposure() {
        return new Builder();
    }

    private AdClickExposure(Builder builder) {
        this.docID = builder.docID;
        this.position = builder.position;
        this.channelStatistic = builder.channelStatistic;
        this.showtype = builder.showtype;
    }

    private void startExposure() {
        if (!TextUtils.isEmpty(docID) && !TextUtils.isEmpty(channelStatistic)) {
            IfengNewsApp.getInstance().getDataCache().recordExposure(docID, channelStatistic, getExposure());
        }
    }

    /**
     * Example: position "5", docID "d1", channel "c" and showtype "big" give
     * "<time>#adclick#loc=5$id=d1$ch=c$showtype=big". With no showtype that segment is omitted.
     */
    private String getExposure() {
        String page_prefix = NetUtils.getCurrentTime();
        String exposure = String.format(AD_CLICK_FORMAT, page_prefix, position, docID, channelStatistic);
        if (!TextUtils.isEmpty(showtype)) {
            exposure += "$showtype=" + showtype;
        }
        return exposure;
    }

    public static class Builder {

        private String docID;
        private String position;
        private String channelStatistic;
        private String showtype;

        public Builder() {
        }

        /**
         * Copies every value from an existing instance so it can be rebuilt with some values
         * changed.
         */
        public Builder(AdClickExposure from) {
            this.docID = from.docID;
            this.position = from.position;
            this.channelStatistic = from.channelStatistic;
            this.showtype = from.showtype;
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

        public Builder addShowType(String showtype) {
            this.showtype = showtype;
            return this;
        }

        public AdClickExposure builder() {
            return new AdClickExposure(this);
        }

        public void start() {
            builder().startExposure();
        }

    }

}
