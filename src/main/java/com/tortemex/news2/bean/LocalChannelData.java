package com.tortemex.news2.bean;

import com.tortemex.news2.channel.entity.ChannelListUnit;
import java.io.Serializable;

public class LocalChannelData implements Serializable {
    private ChannelListUnit focus;
    private ChannelListUnit list;
    private ChannelListUnit top;

    public ChannelListUnit getFocus() {
        return focus;
    }

    public ChannelListUnit getList() {
        return list;
    }

    public ChannelListUnit getTop() {
        return top;
    }
}
