package com.tortemex.news2.bean;

import java.io.Serializable;

public class BottomNavBean implements Serializable {
    private ChannelDetailBean channelDetail;
    private String navBeforeIcon;
    private String navClickIcon;
    private String navId;
    private String navImg;
    private String navTitle;
    private String navType;
    private String showType;

    public ChannelDetailBean getChannelDetail() {
        return channelDetail;
    }

    public String getNavBeforeIcon() {
        return navBeforeIcon;
    }

    public String getNavClickIcon() {
        return navClickIcon;
    }

    public String getNavId() {
        return navId;
    }

    public String getNavImg() {
        return navImg;
    }

    public String getNavTitle() {
        return navTitle;
    }

    public String getNavType() {
        return navType;
    }

    public String getShowType() {
        return showType;
    }

    public static class ChannelDetailBean implements Serializable {
        private String api;
        private String type;

        public String getApi() {
            return api;
        }

        public String getType() {
            return type;
        }
    }
}
