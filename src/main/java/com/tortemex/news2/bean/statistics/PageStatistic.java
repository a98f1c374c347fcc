/*
 * Builds and sends one page-view record under the action page through NetUtils.record. The Builder
 * gathers the fields, builder creates the instance, and start runs runStatistics; runH5Statistics
 * is a second formatter that callers invoke on a built instance. Both write id first, then each
 * non-empty field as $key=value in a fixed order, and both send nothing when id is null or empty.
 * runStatistics UTF-8 encodes only src and sw and includes atype; runH5Statistics encodes every
 * value and leaves atype out.
 */
package com.tortemex.news2.bean.statistics;

import android.text.TextUtils;

import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.util.StatisticUtil;

import unnamed.NetUtils;

/**
 * 页面浏览统计
 */
public class PageStatistic {

    private static final String PAGE_ACTION = "page";
    private final String id;
    private final String ref;
    private final String tag;
    private final String atype;
    private final String type;
    private final String src;
    /**
     * Appended through its toString when non-null, with no emptiness check as for the string
     * fields.
     */
    private final ChannelItemBean.BLT_TYPE blt;
    private final String sw;
    private final String simid;
    private final String reftype;
    private String recomToken;
    private String xtoken;
    private String rnum;
    private String showtype;
    private String yn;

    public static Builder newPageStatistic() {
        return new Builder();
    }

    private PageStatistic(Builder builder) {
        this.id = builder.id;
        this.ref = builder.ref;
        this.tag = builder.tag;
        this.atype = builder.atype;
        this.type = builder.typeStr;
        this.src = builder.src;
        this.blt = builder.blt;
        this.sw = builder.sw;
        this.simid = builder.simid;
        this.reftype = builder.reftype;
        this.recomToken = builder.recomToken;
        this.xtoken = builder.xtoken;
        this.rnum = builder.rnum;
        this.showtype = builder.showtype;
        this.yn = builder.yn;
    }

    /**
     * Example: id 42, ref top, atype 1, recomToken t and everything else empty give
     * id=42$ref=top$atype=1$rToken=t. Only src and sw pass through
     * StringUtil.encodeGetParamsByUTF_8; the other values are written raw.
     */
    public void runStatistics() {
        if (!TextUtils.isEmpty(this.id)) {

            StringBuilder sb = new StringBuilder();
            sb.append("id=").append(id);
            if (!TextUtils.isEmpty(ref)) {
                sb.append("$ref=").append(ref);
            }
            if (!TextUtils.isEmpty(atype)) {
                sb.append("$atype=").append(atype);
            }
            if (!TextUtils.isEmpty(tag)) {
                sb.append("$tag=").append(tag);
            }
            if (!TextUtils.isEmpty(type)) {
                sb.append("$type=").append(type);
            }
            if (!TextUtils.isEmpty(src)) {
                sb.append("$src=").append(StringUtil.encodeGetParamsByUTF_8(src));
            }
            // blt is written through its enum toString, after $src and before $sw.
            if (blt != null) {
                sb.append("$blt=").append(blt);
            }
            if (!TextUtils.isEmpty(sw)) {
                sb.append("$sw=").append(StringUtil.encodeGetParamsByUTF_8(sw));
            }
            if (!TextUtils.isEmpty(simid)) {
                sb.append("$simid=").append(simid);
            }
            if (!TextUtils.isEmpty(reftype)) {
                sb.append("$reftype=").append(reftype);
            }
            if (!TextUtils.isEmpty(recomToken)) {
                sb.append("$rToken=").append(recomToken);
            }
            if (!TextUtils.isEmpty(xtoken)) {
                sb.append("$xtoken=").append(xtoken);
            }
            if (!TextUtils.isEmpty(rnum)) {
                sb.append("$rnum=").append(rnum);
            }
            if (!TextUtils.isEmpty(showtype)) {
                sb.append("$showtype=").append(showtype);
            }
            if (!TextUtils.isEmpty(yn)) {
                sb.append("$yn=").append(yn);
            }
            addRecord(sb.toString());
        }
    }

    /**
     * Uses the same field order as runStatistics without atype, and passes id and every value
     * through encodeValue. start never calls this, so a caller must call builder and then invoke
     * this method directly.
     */
    public void runH5Statistics() {
        if (!TextUtils.isEmpty(this.id)) {
            StringBuilder sb = new StringBuilder();
            sb.append("id=").append(encodeValue(id));
            if (!TextUtils.isEmpty(ref)) {
                sb.append("$ref=").append(encodeValue(ref));
            }
            if (!TextUtils.isEmpty(tag)) {
                sb.append("$tag=").append(encodeValue(tag));
            }
            if (!TextUtils.isEmpty(type)) {
                sb.append("$type=").append(encodeValue(type));
            }
            if (!TextUtils.isEmpty(src)) {
                sb.append("$src=").append(encodeValue(src));
            }
            if (blt != null) {
                // blt is turned into text first so it can be encoded like the string fields.
                sb.append("$blt=").append(encodeValue(blt.toString()));
            }
            if (!TextUtils.isEmpty(sw)) {
                sb.append("$sw=").append(encodeValue(sw));
            }
            if (!TextUtils.isEmpty(simid)) {
                sb.append("$simid=").append(encodeValue(simid));
            }
            if (!TextUtils.isEmpty(reftype)) {
                sb.append("$reftype=").append(encodeValue(reftype));
            }
            if (!TextUtils.isEmpty(recomToken)) {
                sb.append("$rToken=").append(encodeValue(recomToken));
            }
            if (!TextUtils.isEmpty(xtoken)) {
                sb.append("$xtoken=").append(encodeValue(xtoken));
            }
            if (!TextUtils.isEmpty(rnum)) {
                sb.append("$rnum=").append(encodeValue(rnum));
            }
            if (!TextUtils.isEmpty(showtype)) {
                sb.append("$showtype=").append(encodeValue(showtype));
            }
            if (!TextUtils.isEmpty(yn)) {
                sb.append("$yn=").append(encodeValue(yn));
            }
            addRecord(sb.toString());
        }
    }

    /**
     * Delegates to StringUtil.encodeGetParamsByUTF_8, so runH5Statistics applies one encoding to
     * each value.
     */
    private String encodeValue(String value) {
        return StringUtil.encodeGetParamsByUTF_8(value);
    }

    private void addRecord(String record) {
        NetUtils.record(PAGE_ACTION, record);
    }

    public static class Builder {
        private String ptype; //服务端ptype页面类型
        private String id;
        private String ref;
        private String tag;
        private String atype;
        private String typeStr; //客户端内部含义的页面类型
        private String src; //推荐理由
        private ChannelItemBean.BLT_TYPE blt; //业务类型
        private String sw; //搜索命中的关键字
        private String simid; //推荐id
        private String reftype; //ai或者editor
        private String recomToken; //请求token
        private String xtoken;
        private String rnum; //内容关注用户数量
        private String showtype; //展示类型
        private String yn;//是否关注

        public Builder() {

        }

        /**
         * Copies every field of a built record, so a caller can change a few values and send a new
         * one.
         */
        public Builder(PageStatistic pageStatistic) {
            this.id = pageStatistic.id;
            this.ref = pageStatistic.ref;
            this.tag = pageStatistic.tag;
            this.atype = pageStatistic.atype;
            this.typeStr = pageStatistic.type;
            this.src = pageStatistic.src;
            this.blt = pageStatistic.blt;
            this.sw = pageStatistic.sw;
            this.simid = pageStatistic.simid;
            this.reftype = pageStatistic.reftype;
            this.recomToken = pageStatistic.recomToken;
            this.xtoken = pageStatistic.xtoken;
            this.rnum = pageStatistic.rnum;
            this.showtype = pageStatistic.showtype;
            this.yn = pageStatistic.yn;
        }


        public Builder addID(String id) {
            this.id = id;
            return this;
        }


        public Builder addRef(String ref) {
            this.ref = ref;
            return this;
        }

        public Builder addTag(String tag) {
            this.tag = tag;
            return this;
        }


        /**
         * A null page type stores empty text, which both formatters then leave out. addTypeStr
         * sets the same field from raw text, and whichever setter runs last wins.
         */
        public Builder addType(StatisticUtil.StatisticPageType type) {
            this.typeStr = type != null ? type.toString() : "";
            return this;
        }

        public Builder addTypeStr(String typeStr) {
            this.typeStr = typeStr;
            return this;
        }


        public Builder addAtype(String atype) {
            this.atype = atype;
            return this;
        }

        public Builder addSrc(String src) {
            this.src = src;
            return this;
        }


        public Builder addBlt(ChannelItemBean.BLT_TYPE blt) {
            this.blt = blt;
            return this;
        }


        public Builder addSw(String sw) {
            this.sw = sw;
            return this;
        }

        public Builder addSimId(String simid) {
            this.simid = simid;
            return this;
        }

        public Builder addRefType(String reftype) {
            this.reftype = reftype;
            return this;
        }

        public Builder addRecomToken(String recomToken) {
            this.recomToken = recomToken;
            return this;
        }

        public Builder addXtoken(String xtoken) {
            this.xtoken = xtoken;
            return this;
        }

        public Builder addRnum(String rnum) {
            this.rnum = rnum;
            return this;
        }

        public Builder addShowType(String showtype) {
            this.showtype = showtype;
            return this;
        }

        public Builder addYn(String yn) {
            this.yn = yn;
            return this;
        }

        /**
         * Sends through runStatistics only. For the H5 format, call builder and then
         * runH5Statistics.
         */
        public void start() {
            builder().runStatistics();
        }

        public PageStatistic builder() {
            return new PageStatistic(this);
        }
    }

    public String getId() {
        return id;
    }
}
