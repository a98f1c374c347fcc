package com.tortemex.news2.sport_live_new.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class SportLiveNewForChatItems implements Serializable {
    private ArrayList<SportLiveNewForChatItem> data;

    public ArrayList<SportLiveNewForChatItem> getData() {
        return data;
    }
}
