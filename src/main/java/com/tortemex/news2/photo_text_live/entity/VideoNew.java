package com.tortemex.news2.photo_text_live.entity;

import java.io.Serializable;

public class VideoNew implements Serializable {
    private String img;
    private String src;

    public String getImg() {
        return img;
    }

    public String getSrc() {
        return src;
    }
}
