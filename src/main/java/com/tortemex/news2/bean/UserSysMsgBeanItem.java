package com.tortemex.news2.bean;

import java.io.Serializable;

public class UserSysMsgBeanItem implements Serializable {
    private String comment_id;
    private String content;
    private long ctime;
    private String id;
    private String imgurl;
    private String nickname;
    private String pcomment_id;
    private String pcomments_url;
    private String pcontent;
    private String status;
    private String thumbUp;
    private int type;

    public String getComment_id() {
        return comment_id;
    }

    public String getContent() {
        return content;
    }

    public long getCtime() {
        return ctime;
    }

    public String getId() {
        return id;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPcomment_id() {
        return pcomment_id;
    }

    public String getPcomments_url() {
        return pcomments_url;
    }

    public String getPcontent() {
        return pcontent;
    }

    public String getStatus() {
        return status;
    }

    public String getThumbUp() {
        return thumbUp;
    }

    public int getType() {
        return type;
    }
}
