package com.tortemex.news2.bean;

import java.io.Serializable;

public class UserCheckingStatusCode implements Serializable {
    private boolean introduction_status;
    private boolean nickname_status;
    private boolean userimg_status;

    public boolean isIntroduction_status() {
        return introduction_status;
    }

    public boolean isNickname_status() {
        return nickname_status;
    }

    public boolean isUserimg_status() {
        return userimg_status;
    }
}
