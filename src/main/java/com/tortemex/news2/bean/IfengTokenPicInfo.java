package com.tortemex.news2.bean;

import java.io.Serializable;

public class IfengTokenPicInfo implements Serializable {
    private String gray;
    private String red;

    public String getGray() {
        return gray;
    }

    public String getRed() {
        return red;
    }
}
