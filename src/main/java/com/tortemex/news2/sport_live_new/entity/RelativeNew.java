package com.tortemex.news2.sport_live_new.entity;

import java.io.Serializable;

public class RelativeNew implements Serializable {
    private String id;
    private String title;
    private String type;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }
}
