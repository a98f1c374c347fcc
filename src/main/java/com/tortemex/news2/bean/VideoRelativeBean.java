package com.tortemex.news2.bean;

import com.tortemex.news2.channel.entity.ChannelItemBean;
import java.io.Serializable;
import java.util.ArrayList;

public class VideoRelativeBean implements Serializable {
    private ArrayList<ChannelItemBean> relativeVideoInfo;

    public ArrayList<ChannelItemBean> getRelativeVideoInfo() {
        return relativeVideoInfo;
    }
}
