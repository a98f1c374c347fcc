package com.tortemex.news2.bean;

import java.io.Serializable;

public class FollowItemBean implements Serializable {
    private String adapterType;
    private String desc;
    private String id;
    private String logo;
    private String name;
    private String type;

    public void setAdapterType(String adapterType) {
        this.adapterType = adapterType;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * View type of the row: 1 for a fan, 0 for a followed user.
     */
    public int getAdapterType() {
        return "fans".equals(adapterType) ? 1 : 0;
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
}
