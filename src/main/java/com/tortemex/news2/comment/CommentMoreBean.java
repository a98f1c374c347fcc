package com.tortemex.news2.comment;

import java.io.Serializable;

/**
 * Model of the "more comments" row of a comment list: which comment's replies (or which further
 * siblings) are still to load, and at which level the row is indented.
 */
public class CommentMoreBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String comment_id;
    private String comment_root_id;
    private String quote_id;
    private int comment_level;
    private int comment_num;
    private boolean is_last_child;
    private boolean is_load_more_child;

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public String getComment_root_id() {
        return comment_root_id;
    }

    public void setComment_root_id(String comment_root_id) {
        this.comment_root_id = comment_root_id;
    }

    public String getQuote_id() {
        return quote_id;
    }

    public void setQuote_id(String quote_id) {
        this.quote_id = quote_id;
    }

    public int getComment_level() {
        return comment_level;
    }

    public void setComment_level(int comment_level) {
        this.comment_level = comment_level;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public boolean is_last_child() {
        return is_last_child;
    }

    public void setIs_last_child(boolean is_last_child) {
        this.is_last_child = is_last_child;
    }

    public boolean is_load_more_child() {
        return is_load_more_child;
    }

    public void setIs_load_more_child(boolean is_load_more_child) {
        this.is_load_more_child = is_load_more_child;
    }
}
