package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SlideBody implements Serializable {
    private String documentId;
    private ArrayList<SlideItem> slides;
    private SubscribeBean subscribe;

    public String getDocumentId() {
        return documentId;
    }

    public ArrayList<SlideItem> getSlides() {
        return slides;
    }

    public SubscribeBean getSubscribe() {
        return subscribe;
    }
}
