package com.tortemex.news2.bean;

import java.io.Serializable;

public class UserMainInfo implements Serializable {
    private long birthday;
    private String fans_num;
    private String follow_num;
    private String follow_status;
    private String gender;
    private String guid;
    private String introduction;
    private String lev;
    private String location;
    private String nickname;
    private String profession;
    private String share_url;
    private String sub_id;
    private String sub_name;
    private String sub_type;
    private String title_1;
    private String userimg;

    public long getBirthday() {
        return birthday;
    }

    public String getFans_num() {
        return fans_num;
    }

    public String getFollow_num() {
        return follow_num;
    }

    public String getFollow_status() {
        return follow_status;
    }

    public String getGender() {
        return gender;
    }

    public String getGuid() {
        return guid;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getLev() {
        return lev;
    }

    public String getLocation() {
        return location;
    }

    public String getNickname() {
        return nickname;
    }

    public String getProfession() {
        return profession;
    }

    public String getShare_url() {
        return share_url;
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

    public String getUserimg() {
        return userimg;
    }
}
