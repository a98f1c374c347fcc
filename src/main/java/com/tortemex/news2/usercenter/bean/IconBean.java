/*
 * Holds four icon address strings, a day and a night icon each in a normal and an x2 variant. A
 * JSONObject can be turned into a bean through the static paserIconBean factory, and the plain
 * getters and setters cover everything else.
 */
package com.tortemex.news2.usercenter.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class IconBean implements Serializable{

    private static final long serialVersionUID = 1898851359130644635L;
    private String day_icon;
    private String night_icon;
    private String day_iconx2;
    private String night_iconx2;

    /**
     * A null json gives null rather than an empty bean, so callers must null-check the result.
     * optString gives an empty string, not null, for a missing key, so a JSON object with no icon
     * keys still yields a bean whose four fields are empty strings.
     */
    public static IconBean paserIconBean(JSONObject json) {
        IconBean iconBean = null;
        if (json != null) {
            iconBean = new IconBean();
            iconBean.setDay_icon(json.optString("day_icon"));
            iconBean.setDay_iconx2(json.optString("day_iconx2"));
            iconBean.setNight_icon(json.optString("night_icon"));
            iconBean.setNight_iconx2(json.optString("night_iconx2"));
        }
        return iconBean;
    }

    public String getNight_iconx2() {
        return night_iconx2;
    }

    public String getNight_icon() {
        return night_icon;
    }

    public String getDay_iconx2() {
        return day_iconx2;
    }

    public String getDay_icon() {
        return day_icon;
    }

    public void setDay_icon(String day_icon) {
        this.day_icon = day_icon;
    }

    public void setDay_iconx2(String day_iconx2) {
        this.day_iconx2 = day_iconx2;
    }

    public void setNight_icon(String night_icon) {
        this.night_icon = night_icon;
    }

    public void setNight_iconx2(String night_iconx2) {
        this.night_iconx2 = night_iconx2;
    }
}
