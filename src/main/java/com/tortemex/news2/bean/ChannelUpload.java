package com.tortemex.news2.bean;

import java.io.Serializable;

public class ChannelUpload implements Serializable {
    private String choicename;
    private String choicetype;
    private String from;
    private String id;
    private String name;
    private String type;

    public void setChoicename(String choicename) {
        this.choicename = choicename;
    }

    public void setChoicetype(String choicetype) {
        this.choicetype = choicetype;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }
}
