package com.tortemex.news2.bean;

import java.io.Serializable;

public class AddDanmakuBean implements Serializable {
    private int code;
    private String data;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }
}
