package com.tortemex.news2.bean;

import java.io.Serializable;

public class CheckTokenBean implements Serializable {
    private int code;
    private CheckTokenDataBean data;
    private String message;
    private String msgcode;

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(CheckTokenDataBean data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMsgcode(String msgcode) {
        this.msgcode = msgcode;
    }
}
