package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MySubscriptionBean implements Serializable {
    private ArrayList<SubscriptionCategoryInfo> data;
    private RecSubchannelInfoDate recSubchannelInfoDate;

    public ArrayList<SubscriptionCategoryInfo> getData() {
        return data;
    }

    public RecSubchannelInfoDate getRecSubchannelInfoDate() {
        return recSubchannelInfoDate;
    }

    public static class RecSubchannelInfoDate implements Serializable {
        private int totalPage;

        public int getTotalPage() {
            return totalPage;
        }
    }
}
