package com.tortemex.news2.bean;

import java.io.Serializable;

public class HotFocusShareInfo implements Serializable {
    private String desc;
    private String thumbnail;
    private String weburl;

    public String getDesc() {
        return desc;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getWeburl() {
        return weburl;
    }
}
