package com.tortemex.news2.bean;

import java.io.Serializable;

public class WeMediaUserInfoBean implements Serializable {
    private String desc;
    private String fans_num;
    private String follow_num;
    private String followid;
    private String gender;
    private String guid;
    private String headImage;
    private String id;
    private String logo;
    private String name;
    private String nickname;
    private String shareDesc;
    private String shareLogo;
    private String shareTitle;
    private String shareUrl;
    private String sub_id;
    private String sub_name;
    private String sub_type;
    private String title_1;
    private String type;
    private String userimg;

    public String getDesc() {
        return desc;
    }

    public String getFans_num() {
        return fans_num;
    }

    public String getFollow_num() {
        return follow_num;
    }

    public String getFollowid() {
        return followid;
    }

    public String getGender() {
        return gender;
    }

    public String getGuid() {
        return guid;
    }

    public String getHeadImage() {
        return headImage;
    }

    public String getId() {
        return id;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public String getShareLogo() {
        return shareLogo;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getSub_id() {
        return sub_id;
    }

    public String getSub_name() {
        return sub_name;
    }

    public String getSub_type() {
        return sub_type;
    }

    public String getTitle_1() {
        return title_1;
    }

    public String getType() {
        return type;
    }

    public String getUserimg() {
        return userimg;
    }
}
