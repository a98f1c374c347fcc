/*
 * Sends a keylist record to the app's page recorder. A Builder collects a payload, either a raw
 * string or a map turned into JSON and URL-encoded. runStatistics then formats the payload with
 * the current page name. Nothing is recorded when the payload is empty or null.
 */
package com.tortemex.news2.bean.statistics;

import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.net.URLEncoder;
import java.util.Map;

import com.google.gson.Gson;
import unnamed.StatisticHelper;

public class KeyListStatistic {

    /**
     * Example: page name p and data d format to p#keylist#mobile=d.
     */
    private static final String KEYLIST_STATISTIC_FORMAT = "%s#keylist#mobile=%s";
    private String data;

    @NBSInstrumented
    public static class Builder {

        private String data;

        public Builder addData(String data) {
            this.data = data;
            return Builder.this;
        }

        public Builder addData(Map<String, String> data) {
            // A null or empty map leaves any earlier data unchanged.
            if (data != null && !data.isEmpty()) {
                try {
                    Gson jsonHelper = new Gson();
                    // jsonHelper is always a Gson here, so the map is serialized through
                    // NBSGsonInstrumentation.toJson.
                    String json = !(jsonHelper instanceof Gson) ? jsonHelper.toJson(data)
                            : NBSGsonInstrumentation.toJson(jsonHelper, data);
                    // If serialization or encoding throws, the exception is swallowed and data
                    // keeps its previous value.
                    this.data = URLEncoder.encode(json, "utf-8");
                } catch (Exception e) {
                }
            }
            return Builder.this;
        }

        public KeyListStatistic build() {
            return new KeyListStatistic(Builder.this);
        }

        public String getData() {
            return this.data;
        }

        public void setData(String data) {
            this.data = data;
        }

    }

    public KeyListStatistic(Builder builder) {
        this.data = builder.getData();
    }


    public void runStatistics() {
        if (!TextUtils.isEmpty(data)) {
            IfengNewsApp.getInstance().getPageRecorder().addRecord(String.format(KEYLIST_STATISTIC_FORMAT, StatisticHelper.getPageName(), data));
        }
    }

}
