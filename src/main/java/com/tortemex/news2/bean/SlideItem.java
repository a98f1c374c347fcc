package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SlideItem implements Serializable {
    private String commentsall;
    private String description;
    private String documentId;
    private ArrayList<SlideGoodsBean> goods;
    private String image;
    private String source;
    private String thumbnail;
    private String title;
    private String updateTime;

    public String getCommentsall() {
        return commentsall;
    }

    public String getDescription() {
        return description;
    }

    public String getDocumentId() {
        return documentId;
    }

    public ArrayList<SlideGoodsBean> getGoods() {
        return goods;
    }

    public String getImage() {
        return image;
    }

    public String getSource() {
        return source;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdateTime() {
        return updateTime;
    }
}
