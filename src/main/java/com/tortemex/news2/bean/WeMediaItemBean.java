package com.tortemex.news2.bean;

import com.tortemex.news2.channel.entity.Extension;
import java.io.Serializable;
import java.util.ArrayList;
import unnamed.AdapterItem2;

public class WeMediaItemBean implements AdapterItem2, Serializable {
    private String allTotal;
    private String appCount;
    private String bs;
    private String documentId;
    private boolean like;
    private Extension link;
    private String mobileCount;
    private boolean not;
    private String praise;
    private String recomToken;
    private String reftype;
    private ArrayList<ReplyBean> reply_list;
    private String share_url;
    private String simId;
    private String staticId;
    private String summary;
    private String thumbnail;
    private String title;
    private String type;
    private String unlike;
    private String xtoken;

    public String getAllTotal() {
        return allTotal;
    }

    public String getAppCount() {
        return appCount;
    }

    public String getBs() {
        return bs;
    }

    public String getDocumentId() {
        return documentId;
    }

    @Override
    public int getAdapterType() {
        return 0;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public Extension getLink() {
        return link;
    }

    public String getMobileCount() {
        return mobileCount;
    }

    public void setNot(boolean not) {
        this.not = not;
    }

    public String getPraise() {
        return praise;
    }

    public String getRecomToken() {
        return recomToken;
    }

    public String getReftype() {
        return reftype;
    }

    public ArrayList<ReplyBean> getReply_list() {
        return reply_list;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getSimId() {
        return simId;
    }

    public String getStaticId() {
        return staticId;
    }

    public String getSummary() {
        return summary;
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

    public String getUnlike() {
        return unlike;
    }

    public String getXtoken() {
        return xtoken;
    }
}
