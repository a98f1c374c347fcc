package com.tortemex.news2.comment.new_comment;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of the new comment list (or the replies under one comment), parsed by Gson.
 */
public class CommentsBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private ArrayList<CommentNewItemBean> comments;
    /** Of a comment's replies: how many it has in all, the listed ones and those past them. */
    private int comment_num;

    public ArrayList<CommentNewItemBean> getComments() {
        return comments;
    }

    public int getComment_num() {
        return comment_num;
    }
}
