package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchSubscriptionList implements Serializable {
    private ArrayList<SearchSubscriptionItemBean> data;

    public ArrayList<SearchSubscriptionItemBean> getData() {
        return data;
    }
}
