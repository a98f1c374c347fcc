package com.tortemex.news2.channel.entity;

import java.io.Serializable;

public class RecommendChannel implements Serializable {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
