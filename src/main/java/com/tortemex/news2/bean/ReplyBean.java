package com.tortemex.news2.bean;

import java.io.Serializable;

public class ReplyBean implements Serializable {
    private Credit credit;
    private FreshNewsFeedData data;
    private String guid;
    private boolean like;
    private String nickname;
    private boolean not;
    private String userimg;

    public Credit getCredit() {
        return credit;
    }

    public FreshNewsFeedData getData() {
        return data;
    }

    public String getGuid() {
        return guid;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public String getNickname() {
        return nickname;
    }

    public boolean isNot() {
        return not;
    }

    public void setNot(boolean not) {
        this.not = not;
    }

    public String getUserimg() {
        return userimg;
    }
}
