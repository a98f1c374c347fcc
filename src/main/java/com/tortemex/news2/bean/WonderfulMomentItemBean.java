package com.tortemex.news2.bean;

import com.tortemex.news2.channel.entity.ChannelStyle;
import com.tortemex.news2.channel.entity.Extension;
import java.io.Serializable;

public class WonderfulMomentItemBean implements Serializable {
    private int adapterType;
    private String commentsall;
    private Extension link;
    private ChannelStyle style;
    private String thumbnail;
    private String title;
    private String updateTime;

    public int getAdapterType() {
        return adapterType;
    }

    public String getCommentsall() {
        return commentsall;
    }

    public Extension getLink() {
        return link;
    }

    public ChannelStyle getStyle() {
        return style;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdateTime() {
        return updateTime;
    }
}
