package com.tortemex.news2.bean;

import com.tortemex.news2.channel.entity.Extension;
import java.io.Serializable;

public class LowerRightAdDataBean implements Serializable {
    private String adHighImgUrl;
    private boolean adIsClosed;
    private boolean adIsShow;
    private String adLowImgUrl;
    private long adShowTimeByLong;
    private long againTimeByLong;
    private Extension link;

    public String getAdHighImgUrl() {
        return adHighImgUrl;
    }

    public boolean isAdIsClosed() {
        return adIsClosed;
    }

    public boolean isAdIsShow() {
        return adIsShow;
    }

    public String getAdLowImgUrl() {
        return adLowImgUrl;
    }

    public long getAdShowTimeByLong() {
        return adShowTimeByLong;
    }

    public long getAgainTimeByLong() {
        return againTimeByLong;
    }

    public Extension getLink() {
        return link;
    }
}
