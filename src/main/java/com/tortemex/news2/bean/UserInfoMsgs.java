package com.tortemex.news2.bean;

import java.io.Serializable;

public class UserInfoMsgs implements Serializable {
    private String empty;

    public String isEmpty() {
        return empty;
    }
}
