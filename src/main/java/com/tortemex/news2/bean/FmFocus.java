package com.tortemex.news2.bean;

import java.io.Serializable;

public class FmFocus implements Serializable {
    private String bannerTitle;
    private String image;

    public String getBannerTitle() {
        return bannerTitle;
    }

    public String getImage() {
        return image;
    }
}
