package com.tortemex.news2.bean;

import android.content.Context;
import java.io.Serializable;
import unnamed.ChannelItemBinder;

public class OfflineChannelItemBean implements Serializable {
    private Channel channel;
    private String commentsall;
    private String documentId;
    private int offlineFlag;
    private String offlineText;
    private String offlineTime;
    private String title;

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public String getCommentsall() {
        return commentsall;
    }

    public void setCommentsall(String commentsall) {
        this.commentsall = commentsall;
    }

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public int getTitleColor(Context context) {
        return ChannelItemBinder.getTitleColorFor(context, documentId);
    }

    public int getOfflineFlag() {
        return offlineFlag;
    }

    public void setOfflineFlag(int offlineFlag) {
        this.offlineFlag = offlineFlag;
    }

    public String getOfflineText() {
        return offlineText;
    }

    public void setOfflineText(String offlineText) {
        this.offlineText = offlineText;
    }

    public String getOfflineTime() {
        return offlineTime;
    }

    public void setOfflineTime(String offlineTime) {
        this.offlineTime = offlineTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
