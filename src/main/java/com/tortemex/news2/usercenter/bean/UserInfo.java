package com.tortemex.news2.usercenter.bean;

import java.io.Serializable;

public class UserInfo implements Serializable {
    private String nickname;
    private String userimg;

    public String getNickname() {
        return nickname;
    }

    public String getUserimg() {
        return userimg;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setUserimg(String userimg) {
        this.userimg = userimg;
    }
}
