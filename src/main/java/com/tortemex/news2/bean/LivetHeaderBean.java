package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class LivetHeaderBean implements Serializable {
    private ArrayList<LiveChannelItem> liveChannelList;

    public ArrayList<LiveChannelItem> getLiveChannelList() {
        return liveChannelList;
    }
}
