package com.tortemex.news2.bean;

import java.io.Serializable;

public class DynamicChannel implements Serializable {
    private Channel channel;
    private int position;

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
