package com.tortemex.news2.bean;

import java.io.Serializable;

public class FollowItemBean implements Serializable {
    private String adapterType;
    private String desc;
    private String id;
    private String logo;
    private String name;
    private String type;

    public String getAdapterType() {
        return adapterType;
    }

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

    public String getType() {
        return type;
    }

    public void setAdapterType(String adapterType) {
        this.adapterType = adapterType;
    }
}
