package com.tortemex.news2.bean;

import java.io.Serializable;

public class UserLoginBean implements Serializable {
    private UserLoginInfo userinfo;

    public UserLoginInfo getUserinfo() {
        return userinfo;
    }
}
