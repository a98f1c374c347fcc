package com.tortemex.news2.photo_text_live.entity;

import java.io.Serializable;

public class PhotoLiveVoteItem implements Serializable {
    private String count;
    private String item_id;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getItem_id() {
        return item_id;
    }
}
