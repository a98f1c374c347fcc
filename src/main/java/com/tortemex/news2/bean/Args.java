package com.tortemex.news2.bean;

import java.io.Serializable;

public class Args implements Serializable {
    private String XToken;
    private String videoId;

    public String getVideoId() {
        return videoId;
    }

    public String getXToken() {
        return XToken;
    }

    public void setXToken(String XToken) {
        this.XToken = XToken;
    }
}
