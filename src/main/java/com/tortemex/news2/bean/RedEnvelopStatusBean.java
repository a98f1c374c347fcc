package com.tortemex.news2.bean;

import java.io.Serializable;

public class RedEnvelopStatusBean implements Serializable {
    private int code;
    private RedEnvelopStatusData data;

    public int getCode() {
        return code;
    }

    public RedEnvelopStatusData getData() {
        return data;
    }
}
