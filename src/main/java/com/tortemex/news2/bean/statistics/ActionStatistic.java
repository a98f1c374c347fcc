/*
 * Assembles a user-action statistic from optional string fields and hands it to NetUtils under the
 * page key "action". Callers set fields on the Builder, then either call start(), which builds an
 * instance and runs runStatistics, or call builder() and pick one of the three output methods.
 * Each output opens with the type, joins "key=value" segments with '$', and skips named fields
 * that are null or empty. runStatistics encodes only src and sw, runH5Statistics passes every
 * value through StringUtil.encodeGetParamsByUTF_8, and getActionStatistic emits a short subset and
 * returns NetUtils.fetchRecord's result instead of recording.
 */
package com.tortemex.news2.bean.statistics;

import android.text.TextUtils;

import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.util.StatisticUtil;

import java.util.HashMap;
import java.util.Map;

import unnamed.NetUtils;

public class ActionStatistic {

    /**
     * Copies of the Builder's values at build time. Any left null or empty are dropped from the
     * output strings, so setting a field to "" has the same effect as never setting it.
     */
    private final String type, id, pty, rfnum, yn, src, ignum, rdnum, chs, sw, psnum, locat, chty, loc, reason, ch;

    /**
     * The same map instance as the Builder's, not a copy, so entries a reused Builder adds later
     * also show up in instances built earlier. Keys are appended in HashMap iteration order, which
     * is unspecified.
     */
    private HashMap<String, String> otherParams;
    private String recomToken;
    private String rate;
    private String xtoken;

    /**
     * Page key passed to NetUtils.record and NetUtils.fetchRecord for every output of this class.
     */
    private static final String PAGE_ACTION = "action";
    private String simid;
    private String tag;
    private String ref;

    public static Builder newActionStatistic() {
        return new Builder();
    }

    private ActionStatistic(Builder builder) {
        this.type = builder.type;
        this.id = builder.id;
        this.pty = builder.pty;
        this.rfnum = builder.rfnum;
        this.yn = builder.yn;
        this.src = builder.src;
        this.ignum = builder.ignum;
        this.rdnum = builder.rdnum;
        this.chs = builder.chs;
        this.sw = builder.sw;
        this.psnum = builder.psnum;
        this.locat = builder.locat;
        this.chty = builder.chty;
        this.loc = builder.loc;
        this.reason = builder.reason;
        otherParams = builder.otherParams;
        this.ch = builder.ch;
        this.recomToken = builder.recomToken;
        this.xtoken = builder.xtoken;
        this.simid = builder.simid;
        this.tag = builder.tag;
        this.ref = builder.ref;
    }

    /**
     * Does nothing unless type is non-empty. Otherwise segments go in a fixed order: type, id,
     * pty, rfnum, yn, src, ignum, rdnum, chs, sw, psnum, locat, chty, reason, loc, ch, rToken,
     * xtoken, simid, tag, ref, then the extras. The result is recorded under "action". Example:
     * type "click", id "42" and addRfnum(0) give "type=click$id=42$rfnum=0".
     */
    public void runStatistics() {
        if (!TextUtils.isEmpty(type)) {
            StringBuilder staItem = new StringBuilder();
            staItem.append("type=").append(type);
            if (!TextUtils.isEmpty(id)) {
                staItem.append("$id=").append(id);
            }
            if (!TextUtils.isEmpty(pty)) {
                staItem.append("$pty=").append(pty);
            }
            if (!TextUtils.isEmpty(rfnum)) {
                staItem.append("$rfnum=").append(rfnum);
            }
            if (!TextUtils.isEmpty(yn)) {
                staItem.append("$yn=").append(yn);
            }
            // Only src and sw go through the encoder in this method; every other value is appended
            // as given.
            if (!TextUtils.isEmpty(src)) {
                staItem.append("$src=").append(StringUtil.encodeGetParamsByUTF_8(src));
            }
            if (!TextUtils.isEmpty(ignum)) {
                staItem.append("$ignum=").append(ignum);
            }
            if (!TextUtils.isEmpty(rdnum)) {
                staItem.append("$rdnum=").append(rdnum);
            }
            if (!TextUtils.isEmpty(chs)) {
                staItem.append("$chs=").append(chs);
            }
            if (!TextUtils.isEmpty(sw)) {
                staItem.append("$sw=").append(StringUtil.encodeGetParamsByUTF_8(sw));
            }
            if (!TextUtils.isEmpty(psnum)) {
                staItem.append("$psnum=").append(psnum);
            }
            if (!TextUtils.isEmpty(locat)) {
                staItem.append("$locat=").append(locat);
            }
            if (!TextUtils.isEmpty(chty)) {
                staItem.append("$chty=").append(chty);
            }
            if (!TextUtils.isEmpty(reason)) {
                staItem.append("$reason=").append(reason);
            }
            if (!TextUtils.isEmpty(loc)) {
                staItem.append("$loc=").append(loc);
            }
            if (!TextUtils.isEmpty(ch)) {
                staItem.append("$ch=").append(ch);
            }
            if (!TextUtils.isEmpty(recomToken)) {
                staItem.append("$rToken=").append(recomToken);
            }
            if (!TextUtils.isEmpty(xtoken)) {
                staItem.append("$xtoken=").append(xtoken);
            }
            if (!TextUtils.isEmpty(simid)) {
                staItem.append("$simid=").append(simid);
            }
            if (!TextUtils.isEmpty(tag)) {
                staItem.append("$tag=").append(tag);
            }
            if (!TextUtils.isEmpty(ref)) {
                staItem.append("$ref=").append(ref);
            }
            // Extras come last. A null value is written as the text "null", because
            // StringBuilder.append does that for a null String.
            if (otherParams != null) {
                for (Map.Entry<String, String> entry : otherParams.entrySet()) {
                    staItem.append("$").append(entry.getKey()).append("=").append(entry.getValue());
                }
            }
            addRecord(staItem.toString());
        }
    }

    /**
     * Uses the same gate and much the same order as runStatistics. Every value, type included,
     * goes through StringUtil.encodeGetParamsByUTF_8, while the extra keys do not. This method
     * writes no ref segment.
     */
    public void runH5Statistics() {
        if (!TextUtils.isEmpty(type)) {
            StringBuilder staItem = new StringBuilder();
            staItem.append("type=").append(StringUtil.encodeGetParamsByUTF_8(type));
            if (!TextUtils.isEmpty(id)) {
                staItem.append("$id=").append(StringUtil.encodeGetParamsByUTF_8(id));
            }
            if (!TextUtils.isEmpty(pty)) {
                staItem.append("$pty=").append(StringUtil.encodeGetParamsByUTF_8(pty));
            }
            if (!TextUtils.isEmpty(rfnum)) {
                staItem.append("$rfnum=").append(StringUtil.encodeGetParamsByUTF_8(rfnum));
            }
            if (!TextUtils.isEmpty(yn)) {
                staItem.append("$yn=").append(StringUtil.encodeGetParamsByUTF_8(yn));
            }
            if (!TextUtils.isEmpty(src)) {
                staItem.append("$src=").append(StringUtil.encodeGetParamsByUTF_8(src));
            }
            if (!TextUtils.isEmpty(ignum)) {
                staItem.append("$ignum=").append(StringUtil.encodeGetParamsByUTF_8(ignum));
            }
            if (!TextUtils.isEmpty(rdnum)) {
                staItem.append("$rdnum=").append(StringUtil.encodeGetParamsByUTF_8(rdnum));
            }
            if (!TextUtils.isEmpty(chs)) {
                staItem.append("$chs=").append(StringUtil.encodeGetParamsByUTF_8(chs));
            }
            if (!TextUtils.isEmpty(sw)) {
                staItem.append("$sw=").append(StringUtil.encodeGetParamsByUTF_8(sw));
            }
            if (!TextUtils.isEmpty(psnum)) {
                staItem.append("$psnum=").append(StringUtil.encodeGetParamsByUTF_8(psnum));
            }
            if (!TextUtils.isEmpty(locat)) {
                staItem.append("$locat=").append(StringUtil.encodeGetParamsByUTF_8(locat));
            }
            if (!TextUtils.isEmpty(chty)) {
                staItem.append("$chty=").append(StringUtil.encodeGetParamsByUTF_8(chty));
            }
            if (!TextUtils.isEmpty(reason)) {
                staItem.append("$reason=").append(StringUtil.encodeGetParamsByUTF_8(reason));
            }
            if (!TextUtils.isEmpty(loc)) {
                staItem.append("$loc=").append(StringUtil.encodeGetParamsByUTF_8(loc));
            }
            if (!TextUtils.isEmpty(ch)) {
                staItem.append("$ch=").append(StringUtil.encodeGetParamsByUTF_8(ch));
            }
            if (!TextUtils.isEmpty(recomToken)) {
                staItem.append("$rToken=").append(StringUtil.encodeGetParamsByUTF_8(recomToken));
            }
            if (!TextUtils.isEmpty(xtoken)) {
                staItem.append("$xtoken=").append(StringUtil.encodeGetParamsByUTF_8(xtoken));
            }
            if (!TextUtils.isEmpty(simid)) {
                staItem.append("$simid=").append(StringUtil.encodeGetParamsByUTF_8(simid));
            }
            if (!TextUtils.isEmpty(tag)) {
                staItem.append("$tag=").append(StringUtil.encodeGetParamsByUTF_8(tag));
            }
            if (!TextUtils.isEmpty(rate)) {
                staItem.append("$rate=").append(StringUtil.encodeGetParamsByUTF_8(rate));
            }
            // String.valueOf turns a null extra value into "null" before encoding, so the encoder
            // never receives null from this loop.
            if (otherParams != null) {
                for (Map.Entry<String, String> entry : otherParams.entrySet()) {
                    staItem.append("$").append(entry.getKey()).append("=")
                            .append(StringUtil.encodeGetParamsByUTF_8(String.valueOf(entry.getValue())));
                }
            }
            addRecord(staItem.toString());
        }
    }

    /**
     * Builds a shorter record with type, psnum, id, rToken, xtoken and simid, in that order, and
     * returns what NetUtils.fetchRecord makes of it for page "action" rather than recording it.
     * Only a null type returns "" early. An empty type, which addType(String) stores for null or
     * empty input, still yields "type=" followed by any other segments.
     */
    public String getActionStatistic() {
        if (type == null) {
            return "";
        }
        StringBuilder staItem = new StringBuilder();
        staItem.append("type=").append(type);
        if (!TextUtils.isEmpty(psnum)) {
            staItem.append("$psnum=").append(psnum);
        }
        if (!TextUtils.isEmpty(id)) {
            staItem.append("$id=").append(id);
        }
        if (!TextUtils.isEmpty(recomToken)) {
            staItem.append("$rToken=").append(recomToken);
        }
        if (!TextUtils.isEmpty(xtoken)) {
            staItem.append("$xtoken=").append(xtoken);
        }
        if (!TextUtils.isEmpty(simid)) {
            staItem.append("$simid=").append(simid);
        }
        return NetUtils.fetchRecord(PAGE_ACTION, staItem.toString());
    }

    /**
     * Every record from runStatistics and runH5Statistics passes through here under page "action".
     */
    private void addRecord(String str) {
        NetUtils.record(PAGE_ACTION, str);
    }

    /**
     * Mutable holder for the values. Each setter returns this for chaining and overwrites any
     * earlier value for that field.
     */
    public static class Builder {
        private String type, id, pty, rfnum, yn, src, ignum, rdnum, chs, sw, psnum, locat, chty, loc, reason, ch;

        private String recomToken;
        private HashMap<String, String> otherParams;
        private String xtoken;
        private String simid;
        private String tag, ref;

        /**
         * A null enum stores "", which runStatistics treats as unset, so nothing is recorded.
         * getActionStatistic would still return a record beginning "type=".
         */
        public Builder addType(StatisticUtil.StatisticRecordAction type) {
            this.type = type != null ? type.toString() : "";
            return this;
        }

        /**
         * Turns null into "", which has the same effect on output as the enum overload given null.
         */
        public Builder addType(String typeStr) {
            this.type = TextUtils.isEmpty(typeStr) ? "" : typeStr;
            return this;
        }

        /**
         * Stores the string as is, so null stays null. This is the only type setter that can make
         * getActionStatistic return "" early.
         */
        public Builder addTypeStr(String typeStr) {
            this.type = typeStr;
            return this;
        }

        public Builder addId(String id) {
            this.id = id;
            return this;
        }

        public Builder addPty(String pty) {
            this.pty = pty;
            return this;
        }

        /**
         * Takes an int, so once this is called rfnum is always a non-empty decimal string and is
         * always emitted. For example, 0 becomes "0".
         */
        public Builder addRfnum(int rfnum) {
            this.rfnum = String.valueOf(rfnum);
            return this;
        }

        public Builder addYn(String yn) {
            this.yn = yn;
            return this;
        }

        public Builder addSrc(String src) {
            this.src = src;
            return this;
        }

        public Builder addIgnum(String ignum) {
            this.ignum = ignum;
            return this;
        }

        public Builder addRdnum(String rdnum) {
            this.rdnum = rdnum;
            return this;
        }

        public Builder addLocat(String locat) {
            this.locat = locat;
            return this;
        }

        public Builder addChs(String chs) {
            this.chs = chs;
            return this;
        }

        public Builder addSw(String sw) {
            this.sw = sw;
            return this;
        }

        public Builder addPsnum(String psnum) {
            this.psnum = psnum;
            return this;
        }

        public Builder addChty(String chty) {
            this.chty = chty;
            return this;
        }

        /**
         * Creates the map on first use. A repeated key replaces the earlier value. Neither output
         * method encodes the keys.
         */
        public Builder addOtherParam(String key, String value) {
            if (otherParams == null) {
                otherParams = new HashMap<String, String>();
            }
            otherParams.put(key, value);
            return this;
        }

        public Builder addReason(String reason) {
            this.reason = reason;
            return this;
        }

        public Builder addLoc(String loc) {
            this.loc = loc;
            return this;
        }

        public Builder addCh(String ch) {
            this.ch = ch;
            return this;
        }

        public Builder addRecomToken(String token) {
            this.recomToken = token;
            return this;
        }

        public Builder addXToken(String xtoken) {
            this.xtoken = xtoken;
            return this;
        }

        public Builder addSimId(String simid) {
            this.simid = simid;
            return this;
        }

        public Builder addTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder addRef(String ref) {
            this.ref = ref;
            return this;
        }

        /**
         * Builds a fresh instance and records it with runStatistics. The H5 form and
         * getActionStatistic are reachable only through builder().
         */
        public void start() {
            builder().runStatistics();
        }

        /**
         * Builds and returns the ActionStatistic itself. It may be called repeatedly, and each
         * instance shares this Builder's extras map.
         */
        public ActionStatistic builder() {
            return new ActionStatistic(this);
        }

    }
}
