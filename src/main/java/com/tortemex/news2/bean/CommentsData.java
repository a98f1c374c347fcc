package com.tortemex.news2.bean;

import java.io.Serializable;

public class CommentsData implements Serializable {
    private AllComments comments;
    private String count;
    private String join_count;

    public AllComments getComments() {
        return comments;
    }

    public String getCount() {
        return count;
    }

    public String getJoin_count() {
        return join_count;
    }

    public void setComments(AllComments comments) {
        this.comments = comments;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setJoin_count(String join_count) {
        this.join_count = join_count;
    }
}
