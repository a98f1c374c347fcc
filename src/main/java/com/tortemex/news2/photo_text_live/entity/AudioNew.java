package com.tortemex.news2.photo_text_live.entity;

import java.io.Serializable;

public class AudioNew implements Serializable {
    private String duration;
    private String playUrl;
    private int state;

    public String getDuration() {
        return duration;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
