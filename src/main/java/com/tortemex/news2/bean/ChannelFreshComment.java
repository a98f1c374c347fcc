/*
 * Holds one comment record that Gson fills from JSON, using the comment_id, like, comment_contents
 * and nickname keys plus the unannotated guid field. Only the like count has a setter, and its
 * getter normalises the value.
 */
package com.tortemex.news2.bean;

import android.text.TextUtils;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Description: 评论结构
 */
public class ChannelFreshComment implements Serializable {

    private static final long serialVersionUID = -7688155197709293084L;

    public String getCommentID() {
        return mCommentID;
    }

    public String getCommentGuid() {
        return guid;
    }

    public String getNickname() {
        return mNickname;
    }

    public void setPraiseOrTrampleCount(String praiseOrTrampleCount) {
        mPraiseOrTrampleCount = praiseOrTrampleCount;
    }

    public String getPraiseOrTrampleCount() {
        // Null or empty becomes "0"; anything else is trimmed, so " 15 " gives "15".
        return TextUtils.isEmpty(mPraiseOrTrampleCount) ? "0" : mPraiseOrTrampleCount.trim();
    }

    public String getCommentContent() {
        return mCommentContent;
    }

    @SerializedName("comment_id")
    private String mCommentID;

    /**
     * Has no SerializedName, so Gson matches it by the field name "guid".
     */
    private String guid;

    @SerializedName("like")
    private String mPraiseOrTrampleCount;

    @SerializedName("comment_contents")
    private String mCommentContent;

    @SerializedName("nickname")
    private String mNickname;

}
