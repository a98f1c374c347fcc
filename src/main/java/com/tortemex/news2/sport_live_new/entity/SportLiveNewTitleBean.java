package com.tortemex.news2.sport_live_new.entity;

import java.io.Serializable;

public class SportLiveNewTitleBean implements Serializable {
    private String chatRoomId;
    private Extra extra;
    private String leftName;
    private String liveAddScore;
    private String liveAddTime;
    private String matchType;
    private String re_title;
    private String rightName;
    private String title;

    public String getChatRoomId() {
        return chatRoomId;
    }

    public Extra getExtra() {
        return extra;
    }

    public String getLeftName() {
        return leftName;
    }

    public String getLiveAddScore() {
        return liveAddScore;
    }

    public String getLiveAddTime() {
        return liveAddTime;
    }

    public String getMatchType() {
        return matchType;
    }

    public String getRe_title() {
        return re_title;
    }

    public String getRightName() {
        return rightName;
    }

    public String getTitle() {
        return title;
    }

    public static class Extra implements Serializable {
        private String videoLive;

        public String getVideoLive() {
            return videoLive;
        }
    }
}
