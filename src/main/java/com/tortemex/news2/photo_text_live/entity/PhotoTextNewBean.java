package com.tortemex.news2.photo_text_live.entity;

import android.text.TextUtils;
import com.tortemex.news2.R;
import java.io.Serializable;
import java.util.ArrayList;
import unnamed.Pair;

public class PhotoTextNewBean implements Serializable {
    private ArrayList<AudioNew> audio;
    private String content;
    private String create_date;
    private String host_avatar;
    private String host_name;
    private String host_type;
    private String id;
    private ArrayList<ImgNew> img;
    private String lr_id;
    private PhotoTextNewBean reply;
    private String rltId;
    private String timeLine;
    private String title;
    private int titleColor;
    private String title_link;
    private boolean top;
    private ArrayList<VideoNew> video;
    private PhotoTextVoteInfo vote;

    public ArrayList<AudioNew> getAudio() {
        return audio;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_date() {
        return create_date;
    }

    /**
     * The label of the poster's role and the head drawable shown for it.
     */
    public Pair<String, Integer> getType() {
        return new Pair<String, Integer>(host_type, R.drawable.user_head_icon_default);
    }

    public boolean hasAudio() {
        return audio != null && !audio.isEmpty();
    }

    public boolean hasVideo() {
        return video != null && !video.isEmpty();
    }

    public String getHost_avatar() {
        return host_avatar;
    }

    public String getHost_name() {
        return host_name;
    }

    /**
     * The poster's role as a number (4 marks a wall post); 0 when the role is missing or no number.
     */
    public int getHost_type() {
        try {
            return Integer.parseInt(host_type);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ArrayList<ImgNew> getImg() {
        return img;
    }

    /**
     * A timeline entry carries only its time text.
     */
    public boolean isTimeLine() {
        return !TextUtils.isEmpty(timeLine);
    }

    public String getLr_id() {
        return lr_id;
    }

    public void setLr_id(String lr_id) {
        this.lr_id = lr_id;
    }

    public PhotoTextNewBean getReply() {
        return reply;
    }

    public String getRltId() {
        return rltId;
    }

    public void setRltId(String rltId) {
        this.rltId = rltId;
    }

    public String getTimeLine() {
        return timeLine;
    }

    public String getTitle() {
        return title;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public String getTitle_link() {
        return title_link;
    }

    public boolean isTop() {
        return top;
    }

    public ArrayList<VideoNew> getVideo() {
        return video;
    }

    public PhotoTextVoteInfo getVote() {
        return vote;
    }

    public void setVote(PhotoTextVoteInfo vote) {
        this.vote = vote;
    }
}
