package com.tortemex.news2.bean;

import java.io.Serializable;

public class SlideGoodsCoordinateBean implements Serializable {
    private String XPercent;
    private String contentHeight;
    private int data;
    private String marginLeft;
    private String marginRight;
    private String marginTop;

    public String getContentHeight() {
        return contentHeight;
    }

    public String getMarginLeft() {
        return marginLeft;
    }

    public String getMarginRight() {
        return marginRight;
    }

    public String getMarginTop() {
        return marginTop;
    }

    public String getXPercent() {
        return XPercent;
    }

    public void setData(int data) {
        this.data = data;
    }
}
