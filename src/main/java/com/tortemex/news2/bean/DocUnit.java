package com.tortemex.news2.bean;

import java.io.Serializable;

public class DocUnit implements Serializable {
    private DocBody body;
    private String commentAll;
    private String disclaimer;
    private String documentIdfromMeta;
    private Meta meta;

    public DocBody getBody() {
        return body;
    }

    public String getCommentAll() {
        return commentAll;
    }

    public String getDisclaimer() {
        return disclaimer;
    }

    public String getDocumentIdfromMeta() {
        return documentIdfromMeta;
    }

    public Meta getMeta() {
        return meta;
    }

    public static class Meta implements Serializable {
        private String documentId;
        private String o;
        private String recoveryurl;

        public String getDocumentId() {
            return documentId;
        }

        public String getO() {
            return o;
        }

        public String getRecoveryurl() {
            return recoveryurl;
        }
    }
}
