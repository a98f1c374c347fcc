package com.tortemex.news2.bean;

import java.io.Serializable;

public class SearchSubscriptionItemBean implements Serializable {
    private String cateid;
    private String catename;
    private boolean checked;
    private String description;
    private String logo;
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

    public String getType() {
        return type;
    }
}
