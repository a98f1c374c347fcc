package com.tortemex.news2.bean;

import java.io.Serializable;

public class BeautyTagBean implements Serializable {
    private String name;
    private String type;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
