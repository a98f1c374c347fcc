package com.tortemex.news2.bean;

import java.io.Serializable;

public class CommentCount implements Serializable {
    private String joinCount;

    public String getJoinCount() {
        return joinCount;
    }
}
