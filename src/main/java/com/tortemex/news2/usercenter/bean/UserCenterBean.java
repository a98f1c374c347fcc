package com.tortemex.news2.usercenter.bean;

import java.io.Serializable;

public class UserCenterBean implements Serializable {
    private int contentType;
    private String createTime;
    private UserCenterData data;

    public int getContentType() {
        return contentType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public UserCenterData getData() {
        return data;
    }
}
