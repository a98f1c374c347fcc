package com.tortemex.news2.bean;

import java.io.Serializable;

public class WriterItemBean implements Serializable {
    private String cateid;
    private String img;
    private String introduction;
    private String title;

    public String getCateid() {
        return cateid;
    }

    public String getImg() {
        return img;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getTitle() {
        return title;
    }
}
