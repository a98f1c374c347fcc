package com.tortemex.news2.photo_text_live.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class PhotoTextNewItem implements Serializable {
    private ArrayList<PhotoTextNewBean> data;
    private ArrayList<PhotoTextNewBean> tops;

    public ArrayList<PhotoTextNewBean> getData() {
        return data;
    }

    public ArrayList<PhotoTextNewBean> getTops() {
        return tops;
    }
}
