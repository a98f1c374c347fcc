package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchSubscriptionNewList implements Serializable {
    private ArrayList<SearchSubscriptionItemNewBean> data;

    public ArrayList<SearchSubscriptionItemNewBean> getData() {
        return data;
    }
}
