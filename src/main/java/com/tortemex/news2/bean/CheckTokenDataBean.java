package com.tortemex.news2.bean;

import java.io.Serializable;

public class CheckTokenDataBean implements Serializable {
    private String guid;
    private String realNameStatus;
    private String res;

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setRealNameStatus(String realNameStatus) {
        this.realNameStatus = realNameStatus;
    }

    public void setRes(String res) {
        this.res = res;
    }
}
