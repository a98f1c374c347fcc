package com.tortemex.news2.bean;

import com.tortemex.news2.usercenter.bean.CreditBean;
import java.io.Serializable;

public class UserLoginInfo implements Serializable {
    private String createtime;
    private CreditBean credit;
    private String guid;
    private String jumpUrl;
    private String nickname;
    private int nicknameStatus;
    private String phone;
    private String showMessage;
    private String token;
    private String type;
    private String userimg;
    private String username;

    public String getCreatetime() {
        return createtime;
    }

    public CreditBean getCredit() {
        return credit;
    }

    public String getGuid() {
        return guid;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public int getNicknameStatus() {
        return nicknameStatus;
    }

    public String getPhone() {
        return phone;
    }

    public String getShowMessage() {
        return showMessage;
    }

    public String getToken() {
        return token;
    }

    public String getType() {
        return type;
    }

    public String getUserimg() {
        return userimg;
    }

    public String getUsername() {
        return username;
    }
}
