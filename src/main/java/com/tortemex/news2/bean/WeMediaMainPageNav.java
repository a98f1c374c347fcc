package com.tortemex.news2.bean;

import java.io.Serializable;

public class WeMediaMainPageNav implements Serializable {
    private String name;
    private String tag;
    private String url;

    public WeMediaMainPageNav(String name, String tag, String url) {
        this.name = name;
        this.tag = tag;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }

    public String getUrl() {
        return url;
    }
}
