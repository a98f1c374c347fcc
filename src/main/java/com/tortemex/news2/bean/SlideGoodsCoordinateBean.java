package com.tortemex.news2.bean;

import java.io.Serializable;

public class SlideGoodsCoordinateBean implements Serializable {
    private float XPercent;
    private int contentHeight;
    private int marginLeft;
    private int marginRight;
    private int marginTop;

    private float YPercent;

    /**
     * Places the point inside an image of realWidth x realHeight shown centred and scaled to fit
     * widthMax x heightMax. Without a usable size every margin is -1.
     */
    public void setData(int heightMax, int realWidth, int realHeight, int widthMax) {
        if (realWidth <= 0 || realHeight <= 0 || widthMax <= 0 || heightMax <= 0) {
            marginLeft = -1;
            marginRight = -1;
            marginTop = -1;
            contentHeight = heightMax;
            return;
        }
        float scale = Math.min((float) widthMax / realWidth, (float) heightMax / realHeight);
        int shownWidth = Math.round(realWidth * scale);
        int shownHeight = Math.round(realHeight * scale);
        int left = (widthMax - shownWidth) / 2;
        int top = (heightMax - shownHeight) / 2;
        marginLeft = left + Math.round(XPercent * shownWidth);
        marginRight = widthMax - marginLeft;
        marginTop = top + Math.round(YPercent * shownHeight);
        contentHeight = heightMax;
    }

    public float getXPercent() {
        return XPercent;
    }

    public int getContentHeight() {
        return contentHeight;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public int getMarginRight() {
        return marginRight;
    }

    public int getMarginTop() {
        return marginTop;
    }
}
