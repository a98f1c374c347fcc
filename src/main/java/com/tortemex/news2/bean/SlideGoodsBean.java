package com.tortemex.news2.bean;

import java.io.Serializable;

public class SlideGoodsBean implements Serializable {
    private SlideGoodsCoordinateBean coordinate;

    public SlideGoodsCoordinateBean getCoordinate() {
        return coordinate;
    }
}
