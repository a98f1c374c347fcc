package com.tortemex.news2.bean;

import java.io.Serializable;

public class ThemeInfo implements Serializable {
    private String desc;
    private String discussNum;
    private String orderNum;

    public String getDesc() {
        return desc;
    }

    public String getDiscussNum() {
        return discussNum;
    }

    public String getOrderNum() {
        return orderNum;
    }
}
