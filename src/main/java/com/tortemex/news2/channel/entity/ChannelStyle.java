package com.tortemex.news2.channel.entity;

import com.tortemex.news2.bean.DocSize;
import java.io.Serializable;
import java.util.ArrayList;

public class ChannelStyle implements Serializable {
    public static final ChannelStyle EMPTY_STYLE = new ChannelStyle();
    private String attribute;
    private String attributeStyle;
    private String attributeTag;
    private ArrayList<String> backreason;
    private String btn;
    private String defaultreason;
    private String floatType;
    private String headImageUrl;
    private ArrayList<String> images;
    private RecomReason recomReason;
    private int refreshInterval;
    private int slideCount;
    private DocSize sponsorSize;
    private String sponsorlogo;
    private String tag;
    private String type;
    private String view;
    private String viewType;

    public String getAttribute() {
        return attribute;
    }

    public String getAttributeStyle() {
        return attributeStyle;
    }

    public String getAttributeTag() {
        return attributeTag;
    }

    public ArrayList<String> getBackreason() {
        return backreason;
    }

    public String getBtn() {
        return btn;
    }

    public String getDefaultreason() {
        return defaultreason;
    }

    public String getFloatType() {
        return floatType;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public RecomReason getRecomReason() {
        return recomReason;
    }

    public int getRefreshInterval() {
        return refreshInterval;
    }

    public int getSlideCount() {
        return slideCount;
    }

    public DocSize getSponsorSize() {
        return sponsorSize;
    }

    public String getSponsorlogo() {
        return sponsorlogo;
    }

    public String getTag() {
        return tag;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getView() {
        return view;
    }

    public void setView(String view) {
        this.view = view;
    }

    public String getViewType() {
        return viewType;
    }
}
