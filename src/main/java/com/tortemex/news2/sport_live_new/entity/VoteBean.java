package com.tortemex.news2.sport_live_new.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class VoteBean implements Serializable {
    private String id;
    private ArrayList<VoteItem> list;
    private boolean valid;

    public void setId(String id) {
        this.id = id;
    }

    public ArrayList<VoteItem> getList() {
        return list;
    }

    public void setList(ArrayList<VoteItem> list) {
        this.list = list;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
