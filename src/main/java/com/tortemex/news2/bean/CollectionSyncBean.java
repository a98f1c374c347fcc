package com.tortemex.news2.bean;

import java.io.Serializable;

public class CollectionSyncBean implements Serializable {
    private String createTime;
    private String docid;
    private String thumbnail;
    private String title;
    private String type;
    private String url;

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getCreateTime() {
        return createTime;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public static Builder writeCollectItem() {
        return new Builder();
    }

    public static class Builder {
        private final CollectionSyncBean bean = new CollectionSyncBean();

        public Builder id(String id) {
            bean.docid = id;
            return this;
        }

        public Builder type(String type) {
            bean.type = type;
            return this;
        }

        public Builder url(String url) {
            bean.url = url;
            return this;
        }

        public Builder title(String title) {
            bean.title = title;
            return this;
        }

        public Builder thumbnail(String thumbnail) {
            bean.thumbnail = thumbnail;
            return this;
        }

        public Builder createTime(String createTime) {
            bean.createTime = createTime;
            return this;
        }

        public CollectionSyncBean write() {
            return bean;
        }
    }
}
