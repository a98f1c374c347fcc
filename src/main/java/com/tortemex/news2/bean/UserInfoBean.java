package com.tortemex.news2.bean;

import java.io.Serializable;

public class UserInfoBean implements Serializable {
    private String IMEI;
    private String IMSI;
    private String SIM;
    private String commid;
    private String device;
    private String lang;
    private String statid;

    public void setIMEI(String IMEI) {
        this.IMEI = IMEI;
    }

    public void setIMSI(String IMSI) {
        this.IMSI = IMSI;
    }

    public void setSIM(String SIM) {
        this.SIM = SIM;
    }

    public void setCommid(String commid) {
        this.commid = commid;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setStatid(String statid) {
        this.statid = statid;
    }
}
