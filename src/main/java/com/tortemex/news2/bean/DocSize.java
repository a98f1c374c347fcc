package com.tortemex.news2.bean;

import java.io.Serializable;

public class DocSize implements Serializable {
    private String height;
    private String width;

    public String getHeight() {
        return height;
    }

    public String getWidth() {
        return width;
    }
}
