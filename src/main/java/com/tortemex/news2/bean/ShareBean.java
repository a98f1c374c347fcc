package com.tortemex.news2.bean;

import java.io.Serializable;

public class ShareBean implements Serializable {
    private String content;
    private String documentId;
    private String shareUrl;
    private String thumbnail;
    private String title;

    public ShareBean() {
    }

    public ShareBean(String shareUrl, String title, String content, String thumbnail, String documentId) {
        this.shareUrl = shareUrl;
        this.title = title;
        this.content = content;
        this.thumbnail = thumbnail;
        this.documentId = documentId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDocumentId() {
        return documentId;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
