package com.tortemex.news2.bean;

import java.io.Serializable;

public class UserFeedBackBean implements Serializable {
    private String new_flag;
    private boolean success;

    public String getNew_flag() {
        return new_flag;
    }

    public boolean isSuccess() {
        return success;
    }
}
