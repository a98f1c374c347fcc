package com.tortemex.news2.bean;

import java.io.Serializable;

public class RedEnvelopHourReward implements Serializable {
    private String img_complete;
    private String img_processing;
    private String point;

    public String getImg_complete() {
        return img_complete;
    }

    public String getImg_processing() {
        return img_processing;
    }

    public String getPoint() {
        return point;
    }
}
