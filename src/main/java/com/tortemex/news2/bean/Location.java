package com.tortemex.news2.bean;

import java.io.Serializable;

public class Location implements Serializable {
    private String lat;
    private String lng;

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}
