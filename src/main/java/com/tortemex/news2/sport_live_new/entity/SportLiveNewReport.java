package com.tortemex.news2.sport_live_new.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class SportLiveNewReport implements Serializable {
    private int icon;
    private ArrayList<RelativeNew> relateNews;

    public int getIcon() {
        return icon;
    }

    public ArrayList<RelativeNew> getRelateNews() {
        return relateNews;
    }
}
