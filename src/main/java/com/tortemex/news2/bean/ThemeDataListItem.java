package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ThemeDataListItem implements Serializable {
    private Credit credit;
    private ThemeDataListItemData data;
    private String guid;
    private PraiseListUnit like_list;
    private String nickname;
    private ArrayList<ReplyBean> reply_list;
    private String share_url;
    private String type;
    private String userimg;

    public Credit getCredit() {
        return credit;
    }

    public ThemeDataListItemData getData() {
        return data;
    }

    public String getGuid() {
        return guid;
    }

    public PraiseListUnit getLike_list() {
        return like_list;
    }

    public String getNickname() {
        return nickname;
    }

    public ArrayList<ReplyBean> getReply_list() {
        return reply_list;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getType() {
        return type;
    }

    public String getUserimg() {
        return userimg;
    }
}
