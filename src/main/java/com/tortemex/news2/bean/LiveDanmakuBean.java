package com.tortemex.news2.bean;

import java.io.Serializable;
import org.json.JSONArray;

public class LiveDanmakuBean implements Serializable {
    private transient JSONArray data;
    private String t;

    public JSONArray getData() {
        return data;
    }

    public void setData(JSONArray data) {
        this.data = data;
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }
}
