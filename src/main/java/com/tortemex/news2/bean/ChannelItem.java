package com.tortemex.news2.bean;

import java.io.Serializable;

public class ChannelItem implements Serializable {
    private String desc;
    private String id;
    private String logo;
    private String name;

    public String getDesc() {
        return desc;
    }

    public String getId() {
        return id;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }
}
