package com.tortemex.news2.bean;

import com.google.gson.Gson;
import com.tortemex.news2.channel.entity.ChannelListUnits;
import java.io.Serializable;

public class VideoListChannelUnits implements Serializable {
    public static ChannelListUnits parserVideoListChannelUnits(String json) {
        return new Gson().fromJson(json, ChannelListUnits.class);
    }
}
