package com.tortemex.news2.bean;

import java.io.Serializable;

public class LocalChannelBean implements Serializable {
    private String channelName;
    private String channelType;
    private LocalChannelData data;
    private String id;
    private String skipChannelId;
    private boolean success;

    public String getChannelName() {
        return channelName;
    }

    public String getChannelType() {
        return channelType;
    }

    public LocalChannelData getData() {
        return data;
    }

    public String getId() {
        return id;
    }

    public String getSkipChannelId() {
        return skipChannelId;
    }

    public boolean isSuccess() {
        return success;
    }
}
