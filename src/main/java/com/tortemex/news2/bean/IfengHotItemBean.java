package com.tortemex.news2.bean;

import com.tortemex.news2.channel.entity.Extension;
import java.io.Serializable;

public class IfengHotItemBean implements Serializable {
    private String documentId;
    private Extension link;
    private String recomToken;
    private String reftype;
    private String xtoken;

    public String getDocumentId() {
        return documentId;
    }

    public Extension getLink() {
        return link;
    }

    public String getRecomToken() {
        return recomToken;
    }

    public String getReftype() {
        return reftype;
    }

    public String getXtoken() {
        return xtoken;
    }
}
