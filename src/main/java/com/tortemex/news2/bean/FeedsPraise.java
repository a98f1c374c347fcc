package com.tortemex.news2.bean;

import java.io.Serializable;

public class FeedsPraise implements Serializable {
    private String guid;
    private String imgurl;
    private String introduction;
    private String nickname;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getNickname() {
        return nickname;
    }
}
