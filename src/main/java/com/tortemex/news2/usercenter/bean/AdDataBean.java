/*
 * Holds one entry of the user-center ad list as plain serializable state, with a getter and setter
 * for each field and no logic of its own. Each entry carries display text, an IconBean of image
 * addresses, a sort value and several flags, and UserCenterAdBean groups these entries into a
 * list.
 */
package com.tortemex.news2.usercenter.bean;

import java.io.Serializable;

public class AdDataBean implements Serializable {

    /**
     * Fixed explicitly so that serialized copies stay readable while the field set remains
     * compatible; changing it makes earlier serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = -2282601738906745954L;
    private String action_id;
    private String name;
    /**
     * Nested serializable object, so serializing an entry also serializes its icon; it stays null
     * until setIcon is called.
     */
    private IconBean icon;
    private String title;
    private String notice;
    private String notice_color;
    private String android_url;
    private int sort;
    /**
     * Primitive, so it reads false until setNeedsUserLogin is called.
     */
    private boolean needsUserLogin;
    /**
     * Starts false, and only setLast changes it.
     */
    private boolean isLast = false;
    /**
     * Starts at 0 and is read and written as a raw int with no range check.
     */
    private int isDuiba = 0;

    /**
     * These ints default to 0 when never set; nothing here checks or converts them.
     */
    private int red_dot;
    private int icon_id_day;
    private int icon_id_night;

    public String getAction_id() {
        return action_id;
    }

    public void setAction_id(String action_id) {
        this.action_id = action_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public IconBean getIcon() {
        return icon;
    }

    public void setIcon(IconBean icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getNotice_color() {
        return notice_color;
    }

    public void setNotice_color(String notice_color) {
        this.notice_color = notice_color;
    }

    public String getAndroid_url() {
        return android_url;
    }

    public void setAndroid_url(String android_url) {
        this.android_url = android_url;
    }

    public boolean isNeedsUserLogin(){
        return needsUserLogin;
    }

    public void setNeedsUserLogin(boolean needsUserLogin){
        this.needsUserLogin = needsUserLogin;
    }

    public int getRed_dot() {
        return red_dot;
    }

    public void setRed_dot(int red_dot) {
        this.red_dot = red_dot;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getIcon_id_day() {
        return icon_id_day;
    }

    public void setIcon_id_day(int icon_id_day) {
        this.icon_id_day = icon_id_day;
    }

    public int getIcon_id_night() {
        return icon_id_night;
    }

    public void setIcon_id_night(int icon_id_night) {
        this.icon_id_night = icon_id_night;
    }

    public boolean isLast() {
        return isLast;
    }

    /**
     * The getter is isLast() and the setter is setLast(), so bean-style tools that pair accessors
     * by name see this property as "last".
     */
    public void setLast(boolean last) {
        isLast = last;
    }

    public int getIsDuiba() {
        return isDuiba;
    }

    public void setIsDuiba(int isDuiba) {
        this.isDuiba = isDuiba;
    }
}
