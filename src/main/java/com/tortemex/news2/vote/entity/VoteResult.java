package com.tortemex.news2.vote.entity;

import java.io.Serializable;

public class VoteResult implements Serializable {
    private String data;
    private String ifsuccess;
    private String msg;
    private String status;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getIfsuccess() {
        return ifsuccess;
    }

    public String getMsg() {
        return msg;
    }

    public String getStatus() {
        return status;
    }
}
