package com.tortemex.news2.usercenter.bean;

import java.io.Serializable;

public class UserInfo implements Serializable {
    private String deviceId;
    private String guid;
    private String nickname;
    private String os;
    private String token;
    private String userimg;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserimg() {
        return userimg;
    }

    public void setUserimg(String userimg) {
        this.userimg = userimg;
    }
}
