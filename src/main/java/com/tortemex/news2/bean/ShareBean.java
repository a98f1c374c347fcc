package com.tortemex.news2.bean;

import java.io.Serializable;

public class ShareBean implements Serializable {
    private String content;
    private String documentId;
    private String shareUrl;
    private String thumbnail;
    private String title;

    public String getContent() {
        return content;
    }

    public String getDocumentId() {
        return documentId;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
