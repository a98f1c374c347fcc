package com.tortemex.news2.bean;

import com.jaltavia.form.PageEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchSubscriptionList implements PageEntity, Serializable {
    private int totalPage;
    private ArrayList<SearchSubscriptionItemBean> data;

    /** The page count the answer gives (totalPage), 0 when it gives none. */
    @Override
    public int getPageSum() {
        return totalPage;
    }

    @Override
    public ArrayList<SearchSubscriptionItemBean> getData() {
        return data;
    }
}
