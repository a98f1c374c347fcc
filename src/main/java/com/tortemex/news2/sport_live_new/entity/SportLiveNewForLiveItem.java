package com.tortemex.news2.sport_live_new.entity;

import com.tortemex.news2.channel.entity.Extension;
import java.io.Serializable;
import unnamed.AudioPlayerManager;

public class SportLiveNewForLiveItem implements AudioPlayerManager.Playable, Serializable {
    private String audioDurationSecs;
    private ChatInfo chatinfo;
    private String content;
    private SportLiveEvent event;
    private String id;
    private String leftscore;
    private Extension link;
    private String liverimg;
    private String livername;
    private String picurl;
    private String playUrl;
    private String rightscore;
    private float scale;
    private SportLiveNewReport sportLiveNewReport;
    private int state;
    private String style;
    private String time;
    private String type;
    private String updateTime;
    private String videoThumbnailUrl;
    private String videoUrl;
    private VoteBean vote;

    public String getAudioDurationSecs() {
        return audioDurationSecs;
    }

    public ChatInfo getChatinfo() {
        return chatinfo;
    }

    public String getContent() {
        return content;
    }

    public SportLiveEvent getEvent() {
        return event;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLeftscore() {
        return leftscore;
    }

    public Extension getLink() {
        return link;
    }

    public String getLiverimg() {
        return liverimg;
    }

    public String getLivername() {
        return livername;
    }

    public String getPicurl() {
        return picurl;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public String getRightscore() {
        return rightscore;
    }

    public float getScale() {
        return scale;
    }

    public SportLiveNewReport getSportLiveNewReport() {
        return sportLiveNewReport;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getStyle() {
        return style;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getVideoThumbnailUrl() {
        return videoThumbnailUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public VoteBean getVote() {
        return vote;
    }

    public void setVote(VoteBean vote) {
        this.vote = vote;
    }

    public static class ChatInfo implements Serializable {
        private String content;
        private String toname;
        private String uname;
        private String userimg;

        public String getContent() {
            return content;
        }

        public String getToname() {
            return toname;
        }

        public String getUname() {
            return uname;
        }

        public String getUserimg() {
            return userimg;
        }
    }
}
