package com.tortemex.news2.comment.new_comment;

import com.tortemex.news2.comment.CommentImgBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One comment of the new comment lists, as parsed by Gson from the comment list response. The
 * fields after "children" are set by the list pages, not by the server.
 */
public class CommentNewItemBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String comment_id;
    private String comment_contents;
    private String parents_comment_id;
    private String user_id;
    private String uname;
    private String faceurl;
    private String create_time;
    private String reply_uid;
    private String reply_uname;
    private ArrayList<CommentImgBean> pics;
    /** None given (a comment just sent, NormalCommentWriteFragment.send): it holds no side. */
    private Ext2 ext2 = new Ext2();
    private CommentsBean children;
    /** The comment's likes (the heart of a comment row shows them). */
    private String uptimes;

    private String fhtId;
    private String pageType;
    private String xToken;
    private String statisticId;
    private boolean firstChild;
    private boolean lastChild;
    private boolean hasMoreComment;

    /** The "hold" (stance) a comment takes in a debate: position "1" or "2" and its label. */
    public static class Ext2 implements Serializable {

        private static final long serialVersionUID = 1L;

        private String hold_position;
        private String hold_content;

        public String getHold_position() {
            return hold_position;
        }

        public String getHold_content() {
            return hold_content;
        }
    }

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public String getComment_contents() {
        return comment_contents;
    }

    public void setComment_contents(String comment_contents) {
        this.comment_contents = comment_contents;
    }

    public String getParents_comment_id() {
        return parents_comment_id;
    }

    public void setParents_comment_id(String parents_comment_id) {
        this.parents_comment_id = parents_comment_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getFaceurl() {
        return faceurl;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getReply_uid() {
        return reply_uid;
    }

    public void setReply_uid(String reply_uid) {
        this.reply_uid = reply_uid;
    }

    public void setReply_uname(String reply_uname) {
        this.reply_uname = reply_uname;
    }

    public ArrayList<CommentImgBean> getPics() {
        return pics;
    }

    public Ext2 getExt2() {
        return ext2;
    }

    public String getUptimes() {
        return uptimes;
    }

    public void setUptimes(String uptimes) {
        this.uptimes = uptimes;
    }

    public CommentsBean getChildren() {
        return children;
    }

    public void setFhtId(String fhtId) {
        this.fhtId = fhtId;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public void setxToken(String xToken) {
        this.xToken = xToken;
    }

    public String getStatisticId() {
        return statisticId;
    }

    public void setStatisticId(String statisticId) {
        this.statisticId = statisticId;
    }

    public boolean isFirstChild() {
        return firstChild;
    }

    public void setFirstChild(boolean firstChild) {
        this.firstChild = firstChild;
    }

    public void setLastChild(boolean lastChild) {
        this.lastChild = lastChild;
    }

    public void setHasMoreComment(boolean hasMoreComment) {
        this.hasMoreComment = hasMoreComment;
    }
}
