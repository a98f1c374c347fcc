package com.tortemex.news2.bean;

import android.text.TextUtils;
import java.io.Serializable;

public class SubscribeBean implements Serializable {
    private String cateid;
    private String catename;
    private String description;
    private String honorImg;
    private String logo;
    private String type;

    public String getCateid() {
        return cateid;
    }

    public String getCatename() {
        return catename;
    }

    public String getDescription() {
        return description;
    }

    public String getHonorImg() {
        return honorImg;
    }

    public String getLogo() {
        return logo;
    }

    public static SubscribeBean nullObject() {
        return new SubscribeBean();
    }

    public boolean showLogo() {
        return !TextUtils.isEmpty(logo);
    }

    public String getType() {
        return type;
    }
}
