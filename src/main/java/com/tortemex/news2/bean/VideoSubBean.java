package com.tortemex.news2.bean;

import android.content.Context;
import java.io.Serializable;
import unnamed.ChannelItemBinder;

public class VideoSubBean implements Serializable {
    private String columnName;
    private int duration;
    private String guid;
    private String image;
    private String recomToken;
    private String reftype;
    private String seTitle;
    private String subSrc;
    private String subscriptionChannelRef;
    private String xtoken;

    public String getColumnName() {
        return columnName;
    }

    public int getDuration() {
        return duration;
    }

    public int getTitleColor(Context context) {
        return ChannelItemBinder.getTitleColorFor(context, guid);
    }

    public String getGuid() {
        return guid;
    }

    public String getImage() {
        return image;
    }

    public String getRecomToken() {
        return recomToken;
    }

    public String getReftype() {
        return reftype;
    }

    public String getSeTitle() {
        return seTitle;
    }

    public String getSubSrc() {
        return subSrc;
    }

    public String getSubscriptionChannelRef() {
        return subscriptionChannelRef;
    }

    public String getXtoken() {
        return xtoken;
    }
}
