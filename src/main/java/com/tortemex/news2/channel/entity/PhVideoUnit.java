package com.tortemex.news2.channel.entity;

import java.io.Serializable;

public class PhVideoUnit implements Serializable {
    private String channelName;
    private String columnid;
    private String comments;
    private String filesize;
    private String length;
    private String path;
    private String playTime;
    private String praise;
    private String shareNum;
    private String tread;
    private String videoDuration;

    public String getChannelName() {
        return channelName;
    }

    public String getColumnid() {
        return columnid;
    }

    public String getComments() {
        return comments;
    }

    public String getFilesize() {
        return filesize;
    }

    public String getLength() {
        return length;
    }

    public String getPath() {
        return path;
    }

    public String getPlayTime() {
        return playTime;
    }

    public String getPraise() {
        return praise;
    }

    public void setPraise(String praise) {
        this.praise = praise;
    }

    public String getShareNum() {
        return shareNum;
    }

    public String getTread() {
        return tread;
    }

    public void setTread(String tread) {
        this.tread = tread;
    }

    public String getVideoDuration() {
        return videoDuration;
    }
}
