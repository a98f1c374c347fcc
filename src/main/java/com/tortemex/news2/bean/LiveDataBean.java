package com.tortemex.news2.bean;

import com.google.gson.Gson;
import java.io.Serializable;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

public class LiveDataBean implements Serializable {
    public ArrayList<LiveItemBean> parse(JSONArray data) {
        ArrayList<LiveItemBean> items = new ArrayList<LiveItemBean>();
        if (data == null) {
            return items;
        }
        Gson gson = new Gson();
        for (int i = 0; i < data.length(); i++) {
            JSONObject object = data.optJSONObject(i);
            if (object != null) {
                items.add(gson.fromJson(object.toString(), LiveItemBean.class));
            }
        }
        return items;
    }
}
