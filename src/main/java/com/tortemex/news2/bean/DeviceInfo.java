package com.tortemex.news2.bean;

import java.io.Serializable;

public class DeviceInfo implements Serializable {
    private String av;
    private String deviceId;
    private String df;
    private String gv;
    private String os;
    private String proid;
    private String publishid;
    private String screen;
    private String uid;
    private String vt;

    public void setAv(String av) {
        this.av = av;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDf(String df) {
        this.df = df;
    }

    public void setGv(String gv) {
        this.gv = gv;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setProid(String proid) {
        this.proid = proid;
    }

    public void setPublishid(String publishid) {
        this.publishid = publishid;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVt(String vt) {
        this.vt = vt;
    }
}
