package com.tortemex.news2.bean;

import java.io.Serializable;

public class VideoEventBean implements Serializable {
    private String eventImg;
    private String eventLinkType;
    private String eventLinkUrl;
    private String isAuth;
    private String staticId;

    public String getEventImg() {
        return eventImg;
    }

    public String getEventLinkType() {
        return eventLinkType;
    }

    public String getEventLinkUrl() {
        return eventLinkUrl;
    }

    public String getIsAuth() {
        return isAuth;
    }

    public String getStaticId() {
        return staticId;
    }
}
