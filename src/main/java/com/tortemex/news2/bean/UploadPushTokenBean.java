package com.tortemex.news2.bean;

import java.io.Serializable;

public class UploadPushTokenBean implements Serializable {
    private String errCode;

    public String getErrCode() {
        return errCode;
    }
}
