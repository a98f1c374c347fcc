package com.tortemex.news2.bean;

import java.io.Serializable;

public class AdSubscriptionBean implements Serializable {
    private String content;
    private String documentId;
    private long time;
    private String title;
    private String type;

    public AdSubscriptionBean() {
    }

    public AdSubscriptionBean(String documentId, String type, String title, String content, long time) {
        this.documentId = documentId;
        this.type = type;
        this.title = title;
        this.content = content;
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public String getDocumentId() {
        return documentId;
    }

    public long getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }
}
