package com.tortemex.news2.bean;

import java.io.Serializable;

public class SurveyHttpResult implements Serializable {
    private String ifsuccess;
    private String msg;

    public String getIfsuccess() {
        return ifsuccess;
    }

    public String getMsg() {
        return msg;
    }
}
