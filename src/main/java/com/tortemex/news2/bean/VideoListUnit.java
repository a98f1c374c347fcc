package com.tortemex.news2.bean;

import java.io.Serializable;

public class VideoListUnit implements Serializable {
    private String header;

    public String getHeader() {
        return header;
    }
}
