package com.tortemex.news2.bean;

import java.io.Serializable;

public class FollowedRecommendBean implements Serializable {
    private String desc;
    private String guid;
    private String nickname;
    private String orderNum;
    private String userimg;

    public String getDesc() {
        return desc;
    }

    public String getGuid() {
        return guid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getUserimg() {
        return userimg;
    }
}
