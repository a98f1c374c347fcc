package com.tortemex.news2.bean;

import com.tortemex.news2.plutus.core.model.bean.AdAction;
import java.io.Serializable;

public class RecommendItem implements Serializable {
    private String adId;
    private String adSpread;
    private String adUrl;
    private String async_click;
    private AdAction link;
    private String links;
    private String pid;
    private String thumbnail;
    private String title;
    private String type;
    private String xtoken;

    public String getAdId() {
        return adId;
    }

    public String getAdSpread() {
        return adSpread;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public String getAsync_click() {
        return async_click;
    }

    public AdAction getLink() {
        return link;
    }

    public String getLinks() {
        return links;
    }

    public String getPid() {
        return pid;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getXtoken() {
        return xtoken;
    }
}
