package com.tortemex.news2.bean;

import java.io.Serializable;

public class SubSearchCategoryInfo implements Serializable {
    private String cateid;
    private String catename;
    private String description;
    private String notification;
    private String type;

    public String getCateid() {
        return cateid;
    }

    public String getCatename() {
        return catename;
    }

    public String getDescription() {
        return description;
    }

    public String getNotification() {
        return notification;
    }

    public String getType() {
        return type;
    }
}
