package com.tortemex.news2.bean;

import java.io.Serializable;

public class VideoRelativeInfo implements Serializable {
    private String GUID;

    public String getGUID() {
        return GUID;
    }
}
