package com.tortemex.news2.bean;

import java.io.Serializable;

public class VideoAdUnit implements Serializable {
    private String adID;
    private VideoAdData data;

    public String getAdID() {
        return adID;
    }

    public void setAdID(String adID) {
        this.adID = adID;
    }

    public VideoAdData getData() {
        return data;
    }
}
