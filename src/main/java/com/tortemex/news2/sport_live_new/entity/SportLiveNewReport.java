package com.tortemex.news2.sport_live_new.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class SportLiveNewReport implements Serializable {
    private String icon;
    private ArrayList<RelativeNew> relateNews;

    public String getIcon() {
        return icon;
    }

    public ArrayList<RelativeNew> getRelateNews() {
        return relateNews;
    }
}
