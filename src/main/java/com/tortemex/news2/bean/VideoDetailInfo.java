package com.tortemex.news2.bean;

import java.io.Serializable;

public class VideoDetailInfo implements Serializable {
    private String GUID;
    private String columnId;
    private String commentsUrl;
    private String imgURL;
    private String largeImgURL;
    private String playTime;
    private String praise;
    private String shareURL;
    private String smallImgURL;
    private String title;
    private String tread;
    private String videoLength;
    private String videoUrl;
    private VideoInfo.WeMedia weMedia;

    public String getGUID() {
        return GUID;
    }

    public String getColumnId() {
        return columnId;
    }

    public String getCommentsUrl() {
        return commentsUrl;
    }

    public String getImgURL() {
        return imgURL;
    }

    public String getLargeImgURL() {
        return largeImgURL;
    }

    public String getPlayTime() {
        return playTime;
    }

    public String getPraise() {
        return praise;
    }

    public String getShareURL() {
        return shareURL;
    }

    public String getSmallImgURL() {
        return smallImgURL;
    }

    public String getTitle() {
        return title;
    }

    public String getTread() {
        return tread;
    }

    public String getVideoLength() {
        return videoLength;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public VideoInfo.WeMedia getWeMedia() {
        return weMedia;
    }
}
