package com.tortemex.news2.bean;

import java.io.Serializable;

public class UserData implements Serializable {
    private boolean authcode;
    private String guid;
    private String image;
    private String mobile;
    private String nickname;
    private String nicknameStatus;
    private String token;
    private String userDesc;
    private String username;

    public void setAuthcode(boolean authcode) {
        this.authcode = authcode;
    }

    public String getGuid() {
        return guid;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public String getNicknameStatus() {
        return nicknameStatus;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserDesc() {
        return userDesc;
    }

    public String getUsername() {
        return username;
    }
}
