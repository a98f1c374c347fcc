/*
 * Serializable holder for a community user's profile fields, exposed only through getters, with no
 * setters or value-taking constructor in the class.
 */
package com.tortemex.news2.channel.entity;

import java.io.Serializable;

public class CommunityUserInfo implements Serializable {

    /**
     * Fixed serialization id for stored instances.
     */
    private static final long serialVersionUID = -7509258224404684187L;
    private String nickname;
    private String guid;
    private String lev;
    private String using_age;
    private String location;
    private String distance;
    private String device_type;
    private String add_time;
    private String userimg;
    private String title_1;

    public String getNickname() {
        return nickname;
    }

    public String getGuid() {
        return guid;
    }

    public String getLev() {
        return lev;
    }

    public String getTitle_1() {
        return title_1;
    }

    public String getUsing_age() {
        return using_age;
    }

    public String getLocation() {
        return location;
    }

    public String getDistance() {
        return distance;
    }

    /**
     * Returns the device_type field under a different name.
     */
    public String getDeviceInfo() {
        return device_type;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getUserimg() {
        return userimg;
    }


}
