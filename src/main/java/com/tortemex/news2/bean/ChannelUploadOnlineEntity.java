package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ChannelUploadOnlineEntity implements Serializable {
    private ArrayList<ChannelUpload> defaultChannel;
    private ArrayList<ChannelUpload> more;

    public void setDefaultChannel(ArrayList<ChannelUpload> defaultChannel) {
        this.defaultChannel = defaultChannel;
    }

    public void setMore(ArrayList<ChannelUpload> more) {
        this.more = more;
    }
}
