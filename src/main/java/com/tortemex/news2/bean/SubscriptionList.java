package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SubscriptionList implements Serializable {
    private int count;
    private ArrayList<SubscriptionCategoryInfo> list;
    private String status;

    public int getCount() {
        return count;
    }

    public ArrayList<SubscriptionCategoryInfo> getList() {
        return list;
    }

    public String getStatus() {
        return status;
    }
}
