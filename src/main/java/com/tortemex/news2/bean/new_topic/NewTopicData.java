/*
 * Holds one topic entry's display fields with read-only getters. It also carries either a list of
 * channel items or a theme body, depending on the subtype. Only getLink guards against null: on
 * first call it creates an empty Extension and stores it, so later calls return that same object.
 */
package com.tortemex.news2.bean.new_topic;

import com.tortemex.news2.bean.talktheme.TalkThemePageBean;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;

import java.io.Serializable;
import java.util.List;

public class NewTopicData implements Serializable {
    private String content;
    private String name;
    private String avatar;
    private String role;
    private String title;
    private String summary;

    private String moment;
    private Extension link;
    //私专子类型数据
    private List<ChannelItemBean> items;
    //主题之声子类型数据
    private TalkThemePageBean.TakThemeBodyBean theme;

    public Extension getLink() {
        if (link == null) {
            link = new Extension();
        }
        return link;
    }

    public String getMoment() {
        return moment;
    }

    public String getSummary() {
        return summary;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getRole() {
        return role;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the stored list itself, which stays null unless filled from outside the class, so
     * callers must check before iterating.
     */
    public List<ChannelItemBean> getItems() {
        return items;
    }

    public TalkThemePageBean.TakThemeBodyBean getTheme() {
        return theme;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }
}
