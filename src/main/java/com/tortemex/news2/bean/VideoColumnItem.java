package com.tortemex.news2.bean;

import java.io.Serializable;

public class VideoColumnItem implements Serializable {
    private String bs;
    private String columnId;
    private String commentsUrl;
    private long duration;
    private String guid;
    private String image;
    private String name;
    private String playTime;
    private String praise;
    private String recomToken;
    private String reftype;
    private String shareUrl;
    private String simid;
    private String staticId;
    private String tread;
    private String videoURLLow;
    private VideoInfo.WeMedia weMedia;

    public String getBs() {
        return bs;
    }

    public String getColumnId() {
        return columnId;
    }

    public String getCommentsUrl() {
        return commentsUrl;
    }

    public long getDuration() {
        return duration;
    }

    public String getGuid() {
        return guid;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getPlayTime() {
        return playTime;
    }

    public String getPraise() {
        return praise;
    }

    public String getRecomToken() {
        return recomToken;
    }

    public String getReftype() {
        return reftype;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getSimid() {
        return simid;
    }

    public String getStaticId() {
        return staticId;
    }

    public String getTread() {
        return tread;
    }

    public String getVideoURLLow() {
        return videoURLLow;
    }

    public VideoInfo.WeMedia getWeMedia() {
        return weMedia;
    }
}
