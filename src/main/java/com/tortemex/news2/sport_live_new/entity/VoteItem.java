package com.tortemex.news2.sport_live_new.entity;

import java.io.Serializable;

public class VoteItem implements Serializable {
    private String id;
    private String num;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
