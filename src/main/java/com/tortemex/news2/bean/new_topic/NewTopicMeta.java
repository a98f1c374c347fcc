/*
 * Describes a topic page as a whole through getters only: identifiers, titles and sharing text,
 * web and share URLs, banner and thumbnail images, slide and ad item lists, and ad data. Nothing
 * in the class assigns any field, so every getter returns null until the fields are filled from
 * outside the class. A JSON parser that uses reflection is one way to fill them.
 */
package com.tortemex.news2.bean.new_topic;

import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.io.Serializable;
import java.util.List;

public class NewTopicMeta implements Serializable {
    /**
     * Expiry time is kept as raw text; no parsing or format check happens here.
     */
    private String expireTime;
    private String documentId;
    private String commentsUrl;
    private String staticId;
    private String online;
    private String id;
    private String type;
    private String title;
    private String shareTitle;
    private String introduction;

    private String wwwUrl;
    private String shareUrl;
    private String bannerImg;

    /**
     * Both lists are handed out directly, not copied, and may be null, so a caller's changes to
     * them alter this object.
     */
    private List<ChannelItemBean> slide;
    private List<ChannelItemBean> ad;
    private String thumbnail;

    //广告相关数据
    private NewTopicAdDataBean adData;

    public String getExpireTime() {
        return expireTime;
    }

    public String getDocumentId() {
        return documentId;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getWwwUrl() {
        return wwwUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getBannerImg() {
        return bannerImg;
    }

    public String getCommentsUrl() {
        return commentsUrl;
    }

    public String getOnline() {
        return online;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getStaticId() {
        return staticId;
    }

    public List<ChannelItemBean> getAd() {
        return ad;
    }

    public List<ChannelItemBean> getSlide() {
        return slide;
    }

    public NewTopicAdDataBean getAdData() {
        return adData;
    }
}
