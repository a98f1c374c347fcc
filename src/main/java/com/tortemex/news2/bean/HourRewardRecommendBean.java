package com.tortemex.news2.bean;

import com.tortemex.news2.channel.entity.ChannelStyle;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.entity.PhVideoUnit;
import java.io.Serializable;

public class HourRewardRecommendBean implements Serializable {
    private String adError;
    private String adFrom;
    private String adId;
    private String adPositionId;
    private String commentsUrl;
    private String documentId;
    private String id;
    private String isSDK;
    private Extension link;
    private PhVideoUnit phvideo;
    private String pid;
    private String reftype;
    private String simId;
    private ChannelStyle style;
    private SubscribeBean subscribe;
    private String thirdAdId;
    private String thirdPid;
    private String thumbnail;
    private String thumbnailpic;
    private String title;
    private String type;

    public String getAdError() {
        return adError;
    }

    public String getAdFrom() {
        return adFrom;
    }

    public String getAdId() {
        return adId;
    }

    public String getAdPositionId() {
        return adPositionId;
    }

    public String getCommentsUrl() {
        return commentsUrl;
    }

    public String getDocumentId() {
        return documentId;
    }

    public String getId() {
        return id;
    }

    public String getIsSDK() {
        return isSDK;
    }

    public Extension getLink() {
        return link;
    }

    public PhVideoUnit getPhvideo() {
        return phvideo;
    }

    public String getPid() {
        return pid;
    }

    public String getReftype() {
        return reftype;
    }

    public String getSimId() {
        return simId;
    }

    public ChannelStyle getStyle() {
        return style;
    }

    public SubscribeBean getSubscribe() {
        return subscribe;
    }

    public String getThirdAdId() {
        return thirdAdId;
    }

    public String getThirdPid() {
        return thirdPid;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getThumbnailpic() {
        return thumbnailpic;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }
}
