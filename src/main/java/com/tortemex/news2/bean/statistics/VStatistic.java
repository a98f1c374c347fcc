/*
 * Collects the fields of a video "v" statistics event through a fluent Builder, formats them into
 * one record string and hands it to NetUtils.record under the v action name. Each add* call stores
 * one value on the Builder. start() copies those values into a new VStatistic whose fields cannot
 * change, then formats and sends the record. Nothing is sent when vid is empty. The Builder keeps
 * its values after start(), so calling start() again sends another record, and a later add* call
 * overwrites only that one field.
 */
package com.tortemex.news2.bean.statistics;

import android.text.TextUtils;

import com.tortemex.news2.util.StatisticUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.LogUtils;
import unnamed.NetUtils;

/**
 * 视频 “v”事件
 */
public class VStatistic {

    private static final String TAG = "VStatistic";

    /**
     * Action name passed with every record, taken from the v constant of StatisticUtil's action
     * enum.
     */
    private static final String V_ACTION = StatisticUtil.StatisticRecordAction.v.toString();

    private final String vid;
    /**
     * Kept as a float, so it is always written; if addPdur is never called it prints as 0.0.
     */
    private final float pdur;
    private final String vdur;
    private final String pgid;
    private final String yn;
    private final String tag;
    private final String ref;
    private final String ptype;
    private final String type;
    private final String showtype;
    private final String atype;
    private final String src;
    private final String xtoken;
    private final String rtoken;
    private final String simid;
    private final String vtype;

    /**
     * Copies each Builder value once. All fields are final, so a built event cannot change even if
     * the Builder is updated afterwards.
     */
    private VStatistic(Builder builder) {
        this.vid = builder.vid;
        this.pdur = builder.pdur;
        this.vdur = builder.vdur;
        this.pgid = builder.pgid;
        this.yn = builder.yn;
        this.tag = builder.tag;
        this.ref = builder.ref;
        this.ptype = builder.ptype;
        this.type = builder.type;
        this.showtype = builder.showtype;
        this.atype = builder.atype;
        this.src = builder.src;
        this.xtoken = builder.xtoken;
        this.rtoken = builder.rtoken;
        this.simid = builder.simid;
        this.vtype = builder.vtype;
    }

    public static Builder newVStatistic() {
        return new Builder();
    }

    /**
     * Builds the record as key=value pairs joined by '$', in a fixed order with vid first. pdur is
     * written every time; every other pair is skipped when its value is null or empty. Example:
     * vid "123", pdur 5.5 and vdur "00:01:30" give "vid=123$pdur=5.5$vdur=90".
     */
    private void runStatistics() {
        if (!TextUtils.isEmpty(vid)) {

            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(vid)) {
                sb.append("vid=").append(vid);
            }
            // Because vid always leads, each later pair begins with the '$' separator.
            sb.append("$pdur=").append(pdur);
            if (!TextUtils.isEmpty(vdur)) {
                sb.append("$vdur=").append(vdur);
            }
            if (!TextUtils.isEmpty(pgid)) {
                sb.append("$pgid=").append(pgid);
            }
            if (!TextUtils.isEmpty(yn)) {
                sb.append("$yn=").append(yn);
            }
            if (!TextUtils.isEmpty(tag)) {
                sb.append("$tag=").append(tag);
            }
            if (!TextUtils.isEmpty(ref)) {
                sb.append("$ref=").append(ref);
            }
            if (!TextUtils.isEmpty(ptype)) {
                sb.append("$ptype=").append(ptype);
            }
            if (!TextUtils.isEmpty(type)) {
                sb.append("$type=").append(type);
            }
            if (!TextUtils.isEmpty(showtype)) {
                sb.append("$showtype=").append(showtype);
            }
            if (!TextUtils.isEmpty(atype)) {
                sb.append("$atype=").append(atype);
            }
            if (!TextUtils.isEmpty(src)) {
                sb.append("$src=").append(src);
            }
            if (!TextUtils.isEmpty(xtoken)) {
                sb.append("$xtoken=").append(xtoken);
            }
            if (!TextUtils.isEmpty(rtoken)) {
                // The key is written as rToken, not as the lower-case field name, so anything
                // reading the record sees that spelling.
                sb.append("$rToken=").append(rtoken);
            }
            if (!TextUtils.isEmpty(simid)) {
                sb.append("$simid=").append(simid);
            }
            if (!TextUtils.isEmpty(vtype)) {
                sb.append("$vtype=").append(vtype);
            }
            addRecord(sb.toString());
        }

    }

    /**
     * The only place where formatted content leaves this class.
     */
    private void addRecord(String content) {
        NetUtils.record(V_ACTION,content);
    }

    public static class Builder {

        private String vid;
        private float pdur;
        private String vdur;
        private String pgid;
        private String yn;
        private String tag;
        private String ref;
        private String ptype;
        private String type;
        private String showtype;
        private String atype;
        private String src;
        private String xtoken;
        private String rtoken;
        private String simid;
        private String vtype;

        /**
         * A null or empty vid makes start() send nothing.
         */
        public Builder addVid(String vid) {
            this.vid = vid;
            return this;
        }

        public Builder addPdur(float pdur) {
            this.pdur = pdur;
            return this;
        }

        /**
         * Stores the video duration. Text containing a colon is read as hours:minutes:seconds and
         * turned into whole seconds: "01:02:03" gives 3600 + 120 + 3 = 3723, stored as "3723".
         * Text without a colon is stored unchanged. If parsing throws, the error is logged and the
         * original text is stored. A null or empty argument keeps any earlier value instead of
         * clearing it.
         */
        public Builder addVdur(String vdur) {
            if(!TextUtils.isEmpty(vdur)) {
                if (vdur.contains(":")) {
                    // A new formatter is made on each call because SimpleDateFormat instances are
                    // not thread-safe.
                    SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
                    Date date = null;
                    try {
                        date = format.parse(vdur);
                        // Only the hour, minute and second fields of the parsed Date are read, so
                        // the date part has no effect on the result.
                        int seconds = date.getHours() * 3600 + date.getMinutes() * 60 + date.getSeconds();
                        vdur = seconds + "";
                    } catch (ParseException e) {
                        e.printStackTrace();
                        LogUtils.error(TAG, "时间格式异常:" + vdur);
                    } catch (Exception e) {
                        LogUtils.error(TAG, "时间格式异常:" + vdur);
                    }
                }
                this.vdur = vdur;
            }
            return this;
        }

        public Builder addPgid(String pgid) {
            this.pgid = pgid;
            return this;
        }

        public Builder addYn(String yn) {
            this.yn = yn;
            return this;
        }

        public Builder addTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder addPtype(String ptype) {
            this.ptype = ptype;
            return this;
        }

        public Builder addType(String type) {
            this.type = type;
            return this;
        }

        public Builder addShowType(String showType) {
            this.showtype = showType;
            return this;
        }

        public Builder addAType(String atype) {
            this.atype = atype;
            return this;
        }

        public Builder addRef(String ref) {
            this.ref = ref;
            return this;
        }

        public Builder addSrc(String src) {
            this.src = src;
            return this;
        }

        public Builder addXtoken(String xToken) {
            this.xtoken = xToken;
            return this;
        }

        public Builder addRtoken(String rToken) {
            this.rtoken = rToken;
            return this;
        }

        public Builder addSimid(String simid) {
            this.simid = simid;
            return this;
        }

        public Builder addVtype(String vtype) {
            this.vtype = vtype;
            return this;
        }

        /**
         * Each call builds a fresh VStatistic from the current values and sends it at once;
         * nothing is returned to the caller.
         */
        public void start() {
            builder().runStatistics();
        }

        private VStatistic builder() {
            return new VStatistic(this);
        }
    }
}
