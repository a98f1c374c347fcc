package com.tortemex.news2.bean;

import java.io.Serializable;

public class FmCardItem implements Serializable {
    private String id;
    private String image;
    private String listenNumShow;
    private String programName;
    private String title;

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getListenNumShow() {
        return listenNumShow;
    }

    public String getProgramName() {
        return programName;
    }

    public String getTitle() {
        return title;
    }
}
