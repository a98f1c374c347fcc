package com.tortemex.news2.bean;

import java.io.Serializable;

public class LiveChannelItem implements Serializable {
    private String channelId;
    private String channelName;
    private String channelThumbnailUrl;

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getChannelThumbnailUrl() {
        return channelThumbnailUrl;
    }
}
