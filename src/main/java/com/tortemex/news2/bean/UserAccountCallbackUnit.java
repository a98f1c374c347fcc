package com.tortemex.news2.bean;

import java.io.Serializable;

public class UserAccountCallbackUnit implements Serializable {
    private int code;
    private UserData data;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public UserData getData() {
        return data;
    }

    public void setData(UserData data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
