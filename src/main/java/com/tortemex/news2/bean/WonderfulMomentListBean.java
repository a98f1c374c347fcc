package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class WonderfulMomentListBean implements Serializable {
    private ArrayList<WonderfulMomentItemBean> item;
    private int pageSum;

    public ArrayList<WonderfulMomentItemBean> getItem() {
        return item;
    }

    public int getPageSum() {
        return pageSum;
    }
}
