package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SplashAdAction implements Serializable {
    private String adId;
    private String adStartTime;
    private ArrayList<String> async_click;
    private ArrayList<String> async_downloadCompletedurl;
    private String path;
    private ArrayList<String> pvurl;
    private String userName;

    public String getAdId() {
        return adId;
    }

    public String getAdStartTime() {
        return adStartTime;
    }

    public ArrayList<String> getAsync_click() {
        return async_click;
    }

    public ArrayList<String> getAsync_downloadCompletedurl() {
        return async_downloadCompletedurl;
    }

    public String getPath() {
        return path;
    }

    public ArrayList<String> getPvurl() {
        return pvurl;
    }

    public String getUserName() {
        return userName;
    }
}
