package com.tortemex.news2.bean;

import java.io.Serializable;

public class BaiduFuzzyMatchResultData implements Serializable {
    private Location location;

    public Location getLocation() {
        return location;
    }
}
