/*
 * Reports one user interaction event. Callers chain addID and addType on a Builder, then call
 * start, which builds an instance and sends a single record through StatisticHelper under a fixed
 * action tag. A record goes out only when a type is set; the id is optional.
 */
package com.tortemex.news2.bean.statistics;

import android.text.TextUtils;

import com.tortemex.news2.util.StatisticUtil;

import unnamed.StatisticHelper;

/**
 * @describe 不同页交互事件上报
 */
public class DWActionStatistic {

    /**
     * Fixed tag under which every record from this class is filed.
     */
    private final String PAGE_ACTION = "dwact";

    private String id;
    private String type;

    public static Builder newActionStatistic() {
        return new Builder();
    }

    public static class Builder {
        private String id;
        private String type;

        /**
         * 设置item的id
         */
        public Builder addID(String id) {
            this.id = id;
            return Builder.this;
        }

        /**
         * 设置item的id
         */
        public Builder addID(StatisticUtil.DwActionID id) {
            // A null enum sets the id to an empty string, which runStatistics then treats as
            // absent.
            this.id = id != null ? id.toString() : "";
            return Builder.this;
        }

        /**
         * 类型标记
         */
        public Builder addType(String type) {
            this.type = type;
            return Builder.this;
        }

        /**
         * 类型标记
         */
        public Builder addType(StatisticUtil.StatisticRecordAction type) {
            // A null enum gives an empty type, which makes runStatistics send nothing.
            this.type = type != null ? type.toString() : "";
            return Builder.this;
        }


        /**
         * Builds and reports in one step; call builder() instead to keep the instance without
         * reporting.
         */
        public void start() {
            builder().runStatistics();
        }

        public DWActionStatistic builder() {
            return new DWActionStatistic(this);
        }

    }

    private DWActionStatistic(Builder builder) {
        this.id = builder.id;
        this.type = builder.type;
    }


    /*id上报格式 type=outenter$id=company*/
    public void runStatistics() {
        if (TextUtils.isEmpty(type)) {
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        // Example: type outenter with id company gives type=outenter$id=company, while an empty id
        // gives only type=outenter.
        stringBuilder.append("type=").append(type);
        if (!TextUtils.isEmpty(id)) {
            stringBuilder.append("$id=").append(id);
        }
        addRecord(stringBuilder.toString());
    }

    // 行为统计
    private void addRecord(String pageTag) {
        StatisticHelper.record(PAGE_ACTION, pageTag);
    }

}
