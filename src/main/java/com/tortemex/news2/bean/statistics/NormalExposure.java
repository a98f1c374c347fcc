/*
 * Records a feed exposure for one document in one channel, at most once per dedup key. Callers
 * chain the Builder's add methods and call start, which builds an instance and runs startExposure.
 * startExposure derives a key from document, channel and optionally position, and stops early if
 * the data cache rejects that key. Otherwise it adds the key to the cache's doc-id set, formats
 * the record in getExposure and passes it to the cache's recordExposure. getExposureReportBean
 * returns the document, channel and token separately for later reporting.
 */
package com.tortemex.news2.bean.statistics;

import unnamed.NetworkUtils;

import android.text.TextUtils;
import android.util.Log;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.util.StatisticUtil;

import java.util.HashSet;


/**
 * 常规曝光
 */
public class NormalExposure {
    /**
     * These are the values written as refType. getRefType turns an editorType equal to AI_FLAG
     * into AI and passes any other non-empty editorType through unchanged.
     */
    public static final String EDITOR = "editor";
    public static final String AI = "ai";
    public static final String AI_FLAG = "remcommend";
    public static final String TITLE_IMAGE = "pictxt";
    public static final String SINGLE_TITLE = "nopic";
    public static final String SLIDE_IMAGE = "3pic";
    public static final String BIG_IMG = "hdpic";
    public static final String LONG_PIC = "longpic";
    private String docID;
    private String position;
    private String channelStatistic;
    private String recomToken;
    private String simid;
    private String bsId;
    private String editorType;
    private String src;
    private String showtype;
    private String payload;
    private String pagetype;
    private String xtoken;
    /**
     * When true, position joins the dedup key, so the same document in the same channel is
     * recorded again at each distinct position.
     */
    private boolean needPosition;
    private String tag;

    /**
     * The record is the network type name, then docID:position:refType:channel:encoded
     * src:showtype:pagetype. The TAG variant adds tag as a ninth colon field. String.format writes
     * a null argument as the text null.
     */
    private static final String RECORD_FORMAT = "%s#pageinfo#pinfo=%s:%s:%s:%s:%s:%s:%s";
    private static final String RECORD_FORMAT_TAG = "%s#pageinfo#pinfo=%s:%s:%s:%s:%s:%s:%s:%s";


    public static Builder newNormalExposure() {
        return new Builder();
    }

    public static class Builder {
        private String docID;
        private String position;
        private String channelStatistic;
        private String recomToken;
        private String simid;
        private String bsId;
        private String editorType;
        private String src;
        private String showtype;
        private String payload;
        private String pagetype;
        private String xtoken;
        private boolean needPosition = false;
        private String tag;

        public Builder(){

        }


        /**
         * Copies every field except needPosition, which the new Builder starts at false.
         */
        public Builder(NormalExposure exposure) {
            this.docID = exposure.docID;
            this.position = exposure.position;
            this.channelStatistic = exposure.channelStatistic;
            this.recomToken = exposure.recomToken;
            this.simid = exposure.simid;
            this.bsId = exposure.bsId;
            this.editorType = exposure.editorType;
            this.src = exposure.src;
            this.showtype = exposure.showtype;
            this.payload = exposure.payload;
            this.pagetype = exposure.pagetype;
            this.xtoken = exposure.xtoken;
            this.tag = exposure.tag;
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
         * recomToken, simid and bsId turn null into empty text, so getExposure treats null and
         * empty alike. The other setters keep null as given.
         */
        public Builder addRecomToken(String recomToken) {
            this.recomToken = recomToken == null ? "" : recomToken;
            return this;
        }

        public Builder addSimid(String simid) {
            this.simid = simid == null ? "" : simid;
            return this;
        }

        public Builder addBsId(String bsId) {
            this.bsId = bsId == null ? "" : bsId;
            return this;
        }

        public Builder addEditorType(String editorType) {
            this.editorType = editorType;
            return this;
        }

        public Builder addSrc(String src) {
            this.src = src;
            return this;
        }

        public Builder addShowtype(String showtype) {
            this.showtype = showtype;
            return this;
        }

        public Builder addPayload(String payload) {
            this.payload = payload;
            return this;
        }

        public Builder addPagetype(String pagetype) {
            this.pagetype = pagetype;
            return this;
        }

        public Builder addXtoken(String xtoken) {
            this.xtoken = xtoken;
            return this;
        }

        public Builder addTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder needPosition(boolean needPosition) {
            this.needPosition = needPosition;
            return this;
        }

        /**
         * Builds without recording anything. Use start to record, or keep the instance for
         * getExposureReportBean.
         */
        public NormalExposure builder() {
            return new NormalExposure(this);
        }

        public void start() {
            builder().startExposure();
        }
    }

    private NormalExposure(Builder builder) {
        this.docID = builder.docID;
        this.position = builder.position;
        this.channelStatistic = builder.channelStatistic;
        this.recomToken = builder.recomToken;
        this.simid = builder.simid;
        this.bsId = builder.bsId;
        this.editorType = builder.editorType;
        this.src = builder.src;
        this.showtype = builder.showtype;
        this.payload = builder.payload;
        this.pagetype = builder.pagetype;
        this.xtoken = builder.xtoken;
        this.needPosition = builder.needPosition;
        this.tag = builder.tag;
    }

    private void startExposure() {
        HashSet<String> exposureSet = IfengNewsApp.getInstance().getDataCache().getDocIds();
        // Nothing is recorded without a doc-id set, a document id and a channel, since the key and
        // the record are built from them.
        if (exposureSet == null || TextUtils.isEmpty(docID)  || TextUtils.isEmpty(channelStatistic)) {
            return;
        }
        String statisticId = generateStaticId();
        // A key for which the data cache's isDocAllowed returns true stops here, before it is
        // added to the set or recorded.
        if (IfengNewsApp.getInstance().getDataCache().isDocAllowed(statisticId)) {
            return;
        }
        exposureSet.add(statisticId);
        String exposure = getExposure();
        IfengNewsApp.getInstance().getDataCache().recordExposure(docID, channelStatistic, exposure);
        if (!TextUtils.isEmpty(exposure)) {
            Log.d("Sdebug NormalExposure", exposure);
        }
    }

    /**
     * Concatenates with no separator. Document 123 and channel news give 123news; with
     * needPosition and position 4 the key is 123news4, and a null position adds the text null.
     */
    private String generateStaticId() {
        String statisticId = docID + channelStatistic;
        if (needPosition) {
            statisticId += position;
        }
        return statisticId;
    }

    /**
     * 根据具体信息拼装成exposure数据
     */
    private String getExposure() {
        String exposureFeeds;
        // A non-empty tag selects the nine-field format. Example: with tag empty, docID 123,
        // position 4, editorType equal to AI_FLAG, channel news, showtype nopic and pagetype list,
        // the result is the network name, then #pageinfo#pinfo=123:4:ai:news:, the encoded src,
        // then :nopic:list.
        if (!TextUtils.isEmpty(tag)) {
            exposureFeeds = String.format(RECORD_FORMAT_TAG, NetworkUtils.getNetworkTypeName(), docID, position, getRefType(), channelStatistic, StatisticUtil.encodeUtf8(src), showtype, pagetype, tag);
        } else {
            exposureFeeds = String.format(RECORD_FORMAT, NetworkUtils.getNetworkTypeName(), docID, position, getRefType(), channelStatistic, StatisticUtil.encodeUtf8(src), showtype, pagetype);
        }
        StringBuilder exposureStringBuilder = new StringBuilder();
        exposureStringBuilder.append(exposureFeeds);
        // Suffixes are $key=value pairs in a fixed order: xtoken first, then rToken and simid.
        if (!TextUtils.isEmpty(xtoken)) {
            exposureStringBuilder.append("$").append("xtoken").append("=").append(xtoken);
        }
        String exposure;
        // bsid and payload are appended only inside this branch, so they appear only when rToken
        // or simid is non-empty. payload is UTF-8 encoded; bsid is not.
        if (!TextUtils.isEmpty(recomToken) || !TextUtils.isEmpty(simid)) {
            if (!TextUtils.isEmpty(recomToken)) {
                exposureStringBuilder.append("$").append("rToken").append("=").append(recomToken);
            }
            if (!TextUtils.isEmpty(simid)) {
                exposureStringBuilder.append("$").append("simid").append("=").append(simid);
            }
            if(!TextUtils.isEmpty(bsId)){
                exposureStringBuilder.append("$bsid=").append(bsId);
            }
            if(!TextUtils.isEmpty(payload)){
                exposureStringBuilder.append("$payload=").append(StatisticUtil.encodeUtf8(payload));
            }
            exposure = exposureStringBuilder.toString();
        } else {
            exposure = exposureStringBuilder.toString();
        }
        return exposure;
    }


    /**
     * The document, channel and recomToken of this exposure, for the holder to report later.
     */
    public ExposureReportBean getExposureReportBean() {
        ExposureReportBean bean = new ExposureReportBean();
        // staticId is set to the bare docID, not to the docID-plus-channel key built by
        // generateStaticId.
        bean.setStaticId(docID);
        bean.setCh(channelStatistic);
        bean.setRtoken(recomToken);
        return bean;
    }

    /**
     * editorType equal to AI_FLAG gives AI, null or empty gives empty text, and anything else is
     * used as is.
     */
    private String getRefType() {
        String refType;
        if (!TextUtils.isEmpty(editorType) && editorType.equals(NormalExposure.AI_FLAG)) {
            refType = AI;
        } else if (TextUtils.isEmpty(editorType)) {
            refType = "";
        } else {
            refType = editorType;
        }
        return refType;
    }

}
