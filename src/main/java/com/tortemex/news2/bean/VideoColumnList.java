package com.tortemex.news2.bean;

import com.jaltavia.form.PageEntity;
import java.io.Serializable;
import java.util.ArrayList;

public class VideoColumnList implements PageEntity, Serializable {
    private ArrayList<VideoColumnItem> data;
    private ArrayList<VideoColumnItem> videoList;

    @Override
    public int getPageSum() {
        return 1;
    }

    public ArrayList<VideoColumnItem> getData() {
        return data;
    }

    public ArrayList<VideoColumnItem> getVideoList() {
        return videoList;
    }
}
