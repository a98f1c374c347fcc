package com.tortemex.news2.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchSubList implements Serializable {
    private ArrayList<SearchSubscriptionItemBean> data;
    @SerializedName("totalPage")
    private String totalpage;

    public ArrayList<SearchSubscriptionItemBean> getData() {
        return data;
    }

    public String getTotalpage() {
        return totalpage;
    }
}
