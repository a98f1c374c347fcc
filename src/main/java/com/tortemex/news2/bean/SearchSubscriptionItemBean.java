package com.tortemex.news2.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SearchSubscriptionItemBean implements Serializable {
    @SerializedName("id")
    private String cateid;
    @SerializedName("name")
    private String catename;
    private boolean checked;
    @SerializedName("desc")
    private String description;
    private String logo;
    private String notification;
    private String type;

    public String getCateid() {
        return cateid;
    }

    public String getCatename() {
        return catename;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getDescription() {
        return description;
    }

    public String getLogo() {
        return logo;
    }

    public String getNotification() {
        return notification;
    }

    public String getType() {
        return type;
    }
}
