package com.tortemex.news2.bean;

import java.io.Serializable;

public class RedidentPushBean implements Serializable {
    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
