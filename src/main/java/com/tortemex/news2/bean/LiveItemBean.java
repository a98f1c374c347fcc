package com.tortemex.news2.bean;

import java.io.Serializable;

public class LiveItemBean implements Serializable {
    private String color;
    private String content;
    private String id;

    public String getColor() {
        return color;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getId() {
        return id;
    }
}
