package com.tortemex.news2.sport_live_new.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class SportLiveNewForLiveItems implements Serializable {
    private ArrayList<SportLiveNewForLiveItem> data;

    public ArrayList<SportLiveNewForLiveItem> getData() {
        return data;
    }
}
