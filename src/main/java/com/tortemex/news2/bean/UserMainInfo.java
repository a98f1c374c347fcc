package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * A user's page header: the fields a we-media user has, plus the user's own profile.
 */
public class UserMainInfo extends WeMediaUserInfoBean implements Serializable {
    private long birthday;
    private String follow_status;
    private String introduction;
    private String lev;
    private String location;
    private String profession;
    private String share_url;

    public long getBirthday() {
        return birthday;
    }

    public String getFollow_status() {
        return follow_status;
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

    public String getProfession() {
        return profession;
    }

    public String getShare_url() {
        return share_url;
    }
}
