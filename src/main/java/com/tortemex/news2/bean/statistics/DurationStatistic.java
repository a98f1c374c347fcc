/*
 * Builds a page-duration record and passes it to NetUtils.record under the key given by
 * StatisticRecordAction.duration. Values are set on the Builder. start() builds an instance and
 * runs runStatistics, which records only when id is non-empty.
 */
package com.tortemex.news2.bean.statistics;

import android.text.TextUtils;

import com.tortemex.news2.util.StatisticUtil;

import unnamed.NetUtils;

public class DurationStatistic {

    private final String id, type, sec, recomToken, simid;
    private String xtoken;
    private static final String PAGE_ACTION = StatisticUtil.StatisticRecordAction.duration.toString();

    public static Builder newPageStatistic() {
        return new Builder();
    }

    /**
     * Copies the Builder's values. Being public, it can be called directly in place of builder().
     */
    public DurationStatistic(Builder builder) {
        this.id = builder.id;
        this.type = builder.typeStr;
        this.sec = builder.sec;
        this.recomToken = builder.recomToken;
        this.simid = builder.simid;
        this.xtoken = builder.xtoken;
    }

    /**
     * Segments go in the order type, id, sec, simid, rToken, xtoken. Each is skipped when empty,
     * except id, which is the gate. With no type the record starts with '$': id "7" and sec "30"
     * give "$id=7$sec=30".
     */
    public void runStatistics() {
        if (!TextUtils.isEmpty(id)) {
            StringBuilder staItem = new StringBuilder();
            if (!TextUtils.isEmpty(type)) {
                staItem.append("type=").append(type);
            }
            staItem.append("$id=").append(id);
            if (!TextUtils.isEmpty(sec)) {
                staItem.append("$sec=").append(sec);
            }
            if (!TextUtils.isEmpty(simid)) {
                staItem.append("$simid=").append(simid);
            }
            if (!TextUtils.isEmpty(recomToken)) {
                staItem.append("$rToken=").append(recomToken);
            }
            if (!TextUtils.isEmpty(xtoken)) {
                staItem.append("$xtoken=").append(xtoken);
            }
            addRecord(staItem.toString());
        }
    }

    private void addRecord(String str) {
        NetUtils.record(PAGE_ACTION, str);
    }

    public static class Builder {
        private String id, typeStr, sec, recomToken, simid;
        private String xtoken;

        public Builder addID(String id) {
            this.id = id;
            return this;
        }

        /**
         * A null enum stores "", so no type segment is written.
         */
        public Builder addType(StatisticUtil.StatisticPageType type) {
            this.typeStr = type != null ? type.toString() : "";
            return this;
        }

        public Builder addTypeStr(String typeStr) {
            this.typeStr = typeStr;
            return this;
        }

        public Builder addSec(String sec) {
            this.sec = sec;
            return this;
        }

        public Builder addSimId(String simid) {
            this.simid = simid;
            return this;
        }

        public Builder addRecomToken(String token) {
            this.recomToken = token;
            return this;
        }
        public Builder addXtoken(String xtoken) {
            this.xtoken = xtoken;
            return this;
        }

        public void start() {
            builder().runStatistics();
        }

        public DurationStatistic builder() {
            return new DurationStatistic(this);
        }

    }
}
