package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoDetailBean implements Serializable {
    private ArrayList<VideoDetailInfo> singleVideoInfo;

    public ArrayList<VideoDetailInfo> getSingleVideoInfo() {
        return singleVideoInfo;
    }
}
