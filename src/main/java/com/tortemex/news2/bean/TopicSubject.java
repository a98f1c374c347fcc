package com.tortemex.news2.bean;

import com.tortemex.news2.channel.entity.ChannelItemBean;
import java.io.Serializable;
import java.util.ArrayList;
import unnamed.NavTag;

public class TopicSubject implements Serializable {
    private TopicContent content;
    private String navTitle;
    private ArrayList<ChannelItemBean> podItems;
    private String recoverurl;
    private String shareThumbnail;
    private int startPosition;
    private ArrayList<NavTag> tags;
    private String topicId;
    private String view;

    public TopicContent getContent() {
        return content;
    }

    public String getNavTitle() {
        return navTitle;
    }

    public ArrayList<ChannelItemBean> getPodItems() {
        return podItems;
    }

    public String getRecoverurl() {
        return recoverurl;
    }

    public String getShareThumbnail() {
        return shareThumbnail;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public void setTags(ArrayList<NavTag> tags) {
        this.tags = tags;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getView() {
        return view;
    }
}
