package com.tortemex.news2.bean;

import java.io.Serializable;

public class SearchSubscriptionItemNewBean implements Serializable {
    private String catetype;
    private boolean checked;
    private String desc;
    private String id;
    private String logo;
    private String name;
    private String type;

    public String getCatetype() {
        return catetype;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getDesc() {
        return desc;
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

    public String getType() {
        return type;
    }
}
