package com.tortemex.news2.bean;

import android.content.Context;
import com.tortemex.news2.channel.entity.Extension;
import java.io.Serializable;
import java.util.ArrayList;
import unnamed.ChannelItemBinder;

public class ListItem implements Serializable {
    private String commentsall;
    private String ctime;
    private String documentId;
    private ArrayList<Extension> links;
    private String recomToken;
    private String reftype;
    private String subSrc;
    private String subscriptionChannelRef;
    private String thumbnail;
    private String title;
    private String type;
    private String updateTime;
    private String xtoken;

    public String getCommentsall() {
        return commentsall;
    }

    public String getCtime() {
        return ctime;
    }

    public String getDocumentId() {
        return documentId;
    }

    public int getSmallIconResId(Context context) {
        return "video".equals(type) ? ChannelItemBinder.getPlayIconRes(context) : -1;
    }

    public int getTitleColor(Context context) {
        return ChannelItemBinder.getTitleColorFor(context, documentId);
    }

    public ArrayList<Extension> getLinks() {
        return links;
    }

    public String getRecomToken() {
        return recomToken;
    }

    public String getReftype() {
        return reftype;
    }

    public String getSubSrc() {
        return subSrc;
    }

    public String getSubscriptionChannelRef() {
        return subscriptionChannelRef;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getXtoken() {
        return xtoken;
    }
}
