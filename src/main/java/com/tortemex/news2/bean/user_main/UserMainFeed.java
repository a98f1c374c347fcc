/*
 * Represents one feed entry on a user's main page, such as a liked or commented item. It holds
 * identifiers, text, thumbnail, a video unit, a link and like state. Most fields are read-only,
 * but the like count, liked flag and initial value have setters so they can be changed in place
 * after loading. As an AdapterItem2 it always reports adapter type 0.
 */
package com.tortemex.news2.bean.user_main;

import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.entity.PhVideoUnit;

import java.io.Serializable;

import unnamed.AdapterItem2;

public class UserMainFeed implements AdapterItem2, Serializable {
    private String guid;
    private String type;  //点赞的类型和消息类型一致
    private String comment_id;
    private String comment_contents;
    private String add_time;
    /**
     * Unlike add_time, which is text, the creation time is stored as an int.
     */
    private int create_time;
    private String title;  //点赞的目的文本标题
    private String thumbnail; //点赞的图片
    private String share_url;
    private PhVideoUnit phvideo;
    private String commentsUrl;
    private Extension link;
    private int like; // 点赞数
    private boolean isLike = false;
    private int initValue;  //点赞加1时间源 初始值
    private String docId;

    public String getGuid() {
        return guid;
    }

    public String getType() {
        return type;
    }

    public String getComment_id() {
        return comment_id;
    }

    public String getComment_contents() {
        return comment_contents;
    }

    public String getAdd_time() {
        return add_time;
    }

    public int getCreate_time() {
        return create_time;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getCommentsUrl() {
        return commentsUrl;
    }

    public Extension getLink() {
        return link;
    }

    /**
     * Reads the like field; the accessor names use LikeNum while the field is named like.
     */
    public int getLikeNum() {
        return like;
    }

    public void setLikeNum(int like) {
        this.like = like;
    }

    public String getShare_url() {
        return share_url;
    }

    /**
     * isLike starts false and changes only through setLike.
     */
    public boolean isLike() {
        return isLike;
    }

    public void setLike(boolean like) {
        isLike = like;
    }

    /**
     * When no video unit is stored, returns a fresh empty PhVideoUnit without saving it, so each
     * such call builds a new object and edits to it are lost.
     */
    public PhVideoUnit getPhvideo() {
        return phvideo == null ? new PhVideoUnit() : phvideo;
    }

    public int getInitValue() {
        return initValue;
    }

    public void setInitValue(int initValue) {
        this.initValue = initValue;
    }

    public String getDocId() {
        return docId;
    }

    /**
     * Returns 0 for every entry, whatever its type field says.
     */
    @Override
    public int getAdapterType() {
        return 0;
    }
}
