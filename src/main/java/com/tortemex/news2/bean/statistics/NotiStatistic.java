/*
 * Sends a notification-access statistic. The Builder collects an id, start builds an instance, and
 * runStatistics sends aid=<id> through NetUtils.record under the notiaccess action.
 */
package com.tortemex.news2.bean.statistics;

import android.text.TextUtils;

import com.tortemex.news2.util.StatisticUtil;

import unnamed.NetUtils;

public class NotiStatistic {
    private static final String PAGE_ACTION = StatisticUtil.StatisticRecordAction.notiaccess.toString();
    private final String aid;

    public static Builder newNotiStatistic(){
        return new Builder();
    }

    private NotiStatistic(Builder builder){
        this.aid = builder.aid;
    }

    public static class Builder{
        private String aid;

        public Builder addID(String id) {
            this.aid = id;
            return this;
        }

        public void start(){
            builder().runStatistics();
        }

        private NotiStatistic builder(){
            return new NotiStatistic(this);
        }
    }

    private void runStatistics(){
        // A null or empty id sends nothing, so calling start without addID is silent. Id 77
        // becomes the record aid=77.
        if(!TextUtils.isEmpty(this.aid)){
            StringBuilder sb = new StringBuilder();
            sb.append("aid=").append(this.aid);
            addRecord(sb.toString());
        }
    }

    private void addRecord(String record) {
        NetUtils.record(PAGE_ACTION, record);
    }
}
