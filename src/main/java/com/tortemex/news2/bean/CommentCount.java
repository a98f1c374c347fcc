package com.tortemex.news2.bean;

import java.io.Serializable;

/** A document's comment count as /comment/count gives it: "join_count", the people who joined in. */
public class CommentCount implements Serializable {
    private String join_count;

    public String getJoinCount() {
        return join_count;
    }
}
