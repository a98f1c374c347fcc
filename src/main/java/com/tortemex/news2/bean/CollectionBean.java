package com.tortemex.news2.bean;

import java.io.Serializable;

public class CollectionBean implements Serializable {
    private int adapterType;
    private String ctime;
    private String date;
    private String docid;
    private String id;
    private String thumbnail;
    private String title;
    private String type;
    private String url;

    public CollectionBean() {
    }

    public CollectionBean(CollectionSyncBean bean) {
        this.docid = bean.getDocid();
        this.type = bean.getType();
        this.url = bean.getUrl();
        this.title = bean.getTitle();
        this.thumbnail = bean.getThumbnail();
        this.ctime = bean.getCreateTime();
    }

    public int getAdapterType() {
        return adapterType;
    }

    public String getCtime() {
        return ctime;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDocid() {
        return docid;
    }

    public String getId() {
        return id;
    }

    public void setRenderType(int renderType) {
        this.adapterType = renderType;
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
