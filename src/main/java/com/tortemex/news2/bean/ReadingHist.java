package com.tortemex.news2.bean;

import java.io.Serializable;

public class ReadingHist implements Serializable {
    private String articleId;
    private String dateTag;
    private String linkedUrl;
    private String mTitle;
    private String src;
    private String title;
    private String type;

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getDateTag() {
        return dateTag;
    }

    public String getLinkedUrl() {
        return linkedUrl;
    }

    public void setLinkedUrl(String linkedUrl) {
        this.linkedUrl = linkedUrl;
    }

    public String getmTitle() {
        return mTitle;
    }

    public String getSrc() {
        return src;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
