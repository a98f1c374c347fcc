package com.tortemex.news2.bean;

import java.io.Serializable;

public class MiPushPayLoad implements Serializable {
    private String aid;
    private boolean empty;
    private String id;
    private String type;

    public String getAid() {
        return aid;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public boolean isEmpty() {
        return empty;
    }
}
