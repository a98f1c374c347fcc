package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;
import unnamed.AdapterItem2;

public class FreshNewsFeed implements AdapterItem2, Serializable {
    private Credit credit;
    private FreshNewsFeedData data;
    private String gender;
    private String guid;
    private PraiseListUnit like_list;
    private String nickname;
    private ArrayList<ReplyBean> reply_list;
    private String share_url;
    private String type;
    private String userimg;
    private String using_age;

    public Credit getCredit() {
        return credit;
    }

    public FreshNewsFeedData getData() {
        return data;
    }

    public String getGender() {
        return gender;
    }

    @Override
    public int getAdapterType() {
        return 0;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public boolean isInLikeList(String uid) {
        if (like_list == null || like_list.getFullList() == null || uid == null) {
            return false;
        }
        for (FeedsPraise praise : like_list.getFullList()) {
            if (praise != null && uid.equals(praise.getGuid())) {
                return true;
            }
        }
        return false;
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

    public String getUsing_age() {
        return using_age;
    }
}
