package com.tortemex.news2.bean;

import java.io.Serializable;

public class VideoRelation implements Serializable {
    private String guid;
    private String mp4Url;
    private String staticId;
    private String thumbnail;
    private String title;

    public String getGuid() {
        return guid;
    }

    public String getMp4Url() {
        return mp4Url;
    }

    public String getStaticId() {
        return staticId;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }
}
