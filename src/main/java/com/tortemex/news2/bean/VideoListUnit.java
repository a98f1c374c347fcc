package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoListUnit implements Serializable {
    private ArrayList<VideoListItem> header;

    public ArrayList<VideoListItem> getHeader() {
        return header;
    }
}
