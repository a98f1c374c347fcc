package com.tortemex.news2.bean;

import java.io.Serializable;

public class VideoBody implements Serializable {
    private String android_downloadurl;
    private String duration;
    private String guid;
    private String relation;

    public String getAndroid_downloadurl() {
        return android_downloadurl;
    }

    public String getDuration() {
        return duration;
    }

    public String getGuid() {
        return guid;
    }

    public String getRelation() {
        return relation;
    }
}
