package com.tortemex.news2.bean;

import android.text.TextUtils;
import com.tortemex.news2.comment.CommentItemBean;
import java.io.Serializable;
import java.util.ArrayList;

public class Comment implements Serializable {
    private boolean clicked;
    private String commentUrl;
    private String comment_contents;
    private String comment_id;
    private ArrayList<CommentItemBean> comments;
    private long currentTime;
    private String docId;
    private String ext2;
    private String guid;
    private String ip_from;
    private boolean isFirst;
    private ArrayList<ParentComment> parent;
    private String replyNickName;
    private boolean sendComment;
    private String uname;
    private boolean uped;
    private String uptimes;
    private String userFace;

    public boolean isClicked() {
        return clicked;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }

    public void setCommentUrl(String commentUrl) {
        this.commentUrl = commentUrl;
    }

    public String getComment_contents() {
        return comment_contents;
    }

    public void setComment_contents(String comment_contents) {
        this.comment_contents = comment_contents;
    }

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public void setComments(ArrayList<CommentItemBean> comments) {
        this.comments = comments;
    }

    /**
     * 0 when other is the same text posted on the same document, otherwise 1.
     */
    public int compareTo(Comment other) {
        if (other != null && TextUtils.equals(docId, other.docId)
                && TextUtils.equals(comment_contents, other.comment_contents)) {
            return 0;
        }
        return 1;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getExt2() {
        return ext2;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getIp_from() {
        return ip_from;
    }

    public void setIp_from(String ip_from) {
        this.ip_from = ip_from;
    }

    public void setIsFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }

    public ArrayList<ParentComment> getParent() {
        return parent;
    }

    public void setParent(ArrayList<ParentComment> parent) {
        this.parent = parent;
    }

    public String getReplyNickName() {
        return replyNickName;
    }

    public void setReplyNickName(String replyNickName) {
        this.replyNickName = replyNickName;
    }

    public boolean isSendComment() {
        return sendComment;
    }

    public void setSendComment(boolean sendComment) {
        this.sendComment = sendComment;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public boolean isUped() {
        return uped;
    }

    public void setUped(boolean uped) {
        this.uped = uped;
    }

    public String getUptimes() {
        return uptimes;
    }

    public void setUptimes(String uptimes) {
        this.uptimes = uptimes;
    }

    public String getUserFace() {
        return userFace;
    }

    public void setUserFace(String userFace) {
        this.userFace = userFace;
    }
}
