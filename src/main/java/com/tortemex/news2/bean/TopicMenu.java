package com.tortemex.news2.bean;

import java.io.Serializable;

public class TopicMenu implements Serializable {
    private String txt;
    private String url;

    public String getTxt() {
        return txt;
    }

    public String getUrl() {
        return url;
    }
}
