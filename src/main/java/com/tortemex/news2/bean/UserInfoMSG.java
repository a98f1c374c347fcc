package com.tortemex.news2.bean;

import java.io.Serializable;

public class UserInfoMSG implements Serializable {
    private String l;
    private String t;
    private String u;

    public String getL() {
        return l;
    }

    public String getT() {
        return t;
    }

    public String getU() {
        return u;
    }
}
