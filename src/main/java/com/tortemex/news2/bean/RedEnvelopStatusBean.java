package com.tortemex.news2.bean;

import java.io.Serializable;

public class RedEnvelopStatusBean implements Serializable {
    private String code;
    private RedEnvelopStatusData data;

    public String getCode() {
        return code;
    }

    public RedEnvelopStatusData getData() {
        return data;
    }
}
