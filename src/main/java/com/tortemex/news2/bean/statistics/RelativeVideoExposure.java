/*
 * Records an exposure of a related video shown with a document. start builds an instance, and
 * startExposure checks that docID, refvid and channel are present. It then formats the record and
 * passes it to the data cache's recordExposure with docID and channel. No dedup key or set is
 * consulted, so each start call records again.
 */
package com.tortemex.news2.bean.statistics;

import unnamed.NetworkUtils;

import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;


/**
 * 相关视频曝光
 */
public class RelativeVideoExposure {

    /**
     * The record is the network type name, then docID:position:refvid:channel. String.format
     * writes a null position as the text null.
     */
    private static final String RELATIVE_VIDEO_FORMAT = "%s#vinfo#vinfo=%s:%s:%s:%s";
    private String docID;
    private String position;
    private String channelStatistic;
    private String recomToken;
    private String simid;
    private String editorType;
    private String xtoken;
    private String refvid;


    public static Builder newRelativeVideoExposure() {
        return new Builder();
    }

    public static class Builder {
        private String docID;
        private String position;
        private String channelStatistic;
        private String recomToken;
        private String simid;
        private String editorType;
        private String xtoken;
        private String refvid;

        public Builder(){

        }


        public Builder(RelativeVideoExposure exposure) {
            this.docID = exposure.docID;
            this.position = exposure.position;
            this.channelStatistic = exposure.channelStatistic;
            this.recomToken = exposure.recomToken;
            this.simid = exposure.simid;
            this.editorType = exposure.editorType;
            this.xtoken = exposure.xtoken;
            this.refvid = exposure.refvid;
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

        /**
         * Null is kept here rather than turned into empty text. TextUtils.isEmpty in getExposure
         * treats null and empty the same.
         */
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

        public Builder addXtoken(String xtoken) {
            this.xtoken = xtoken;
            return this;
        }

        public Builder addRefvid(String refvid) {
            this.refvid = refvid;
            return this;
        }

        public RelativeVideoExposure builder() {
            return new RelativeVideoExposure(this);
        }

        public void start() {
            builder().startExposure();
        }
    }

    private RelativeVideoExposure(Builder builder) {
        this.docID = builder.docID;
        this.position = builder.position;
        this.channelStatistic = builder.channelStatistic;
        this.recomToken = builder.recomToken;
        this.simid = builder.simid;
        this.editorType = builder.editorType;
        this.xtoken = builder.xtoken;
        this.refvid = builder.refvid;
    }

    private void startExposure() {
        // A missing document id, related-video id or channel means nothing is recorded.
        if(TextUtils.isEmpty(docID) || TextUtils.isEmpty(refvid) || TextUtils.isEmpty(channelStatistic)) {
            return;
        }
        String exposure = getExposure();
        IfengNewsApp.getInstance().getDataCache().recordExposure(docID, channelStatistic, exposure);
    }

    private String getExposure() {
        String exposure = String.format(RELATIVE_VIDEO_FORMAT, NetworkUtils.getNetworkTypeName(), docID, position, refvid, channelStatistic);
        // Suffixes are added only when recomToken is non-empty, so an xtoken or simid without a
        // recomToken is left out. Example: docID v1, position 3, refvid r9, channel ch, recomToken
        // t and simid s give the network name plus #vinfo#vinfo=v1:3:r9:ch$rToken=t$simid=s.
        if (!TextUtils.isEmpty(recomToken)) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(exposure);
            if (!TextUtils.isEmpty(recomToken)) {
                stringBuilder.append("$").append("rToken").append("=").append(recomToken);
            }
            if (!TextUtils.isEmpty(xtoken)) {
                stringBuilder.append("$").append("xtoken").append("=").append(xtoken);
            }
            if (!TextUtils.isEmpty(simid)) {
                stringBuilder.append("$").append("simid").append("=").append(simid);
            }
            exposure = stringBuilder.toString();
        }
        return exposure;
    }
}
