package com.tortemex.news2.bean;

import java.io.Serializable;

public class SurveyHttpResult implements Serializable {
    private int ifsuccess;
    private String msg;

    public int getIfsuccess() {
        return ifsuccess;
    }

    public String getMsg() {
        return msg;
    }
}
