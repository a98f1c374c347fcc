package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoBody implements Serializable {
    private String android_downloadurl;
    private String duration;
    private String guid;
    private ArrayList<VideoRelation> relation;

    public String getAndroid_downloadurl() {
        return android_downloadurl;
    }

    public String getDuration() {
        return duration;
    }

    public String getGuid() {
        return guid;
    }

    public ArrayList<VideoRelation> getRelation() {
        return relation;
    }
}
