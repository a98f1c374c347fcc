package com.tortemex.news2.bean;

import android.content.Context;
import com.tortemex.news2.channel.entity.ChannelStyle;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.plutus.core.model.bean.AdIcon;
import java.io.Serializable;
import java.util.ArrayList;
import unnamed.ChannelItemBinder;

public class VideoListItem implements Serializable {
    private String abstractDesc;
    private boolean ad;
    private String adId;
    private String adVideoUrl;
    private int adapterType;
    private ArrayList<String> adpvurl;
    private String advShowType;
    private String appDownloadUrl;
    private String appSource;
    private ArrayList<String> async_click;
    private ArrayList<String> async_download;
    private String bs;
    private String chViceo;
    private String documentId;
    private ArrayList<String> downloadCompletedurl;
    private String fullTitle;
    private AdIcon icon;
    private String id;
    private String image;
    private Extension link;
    private MemberItem memberItem;
    private String memberType;
    private boolean needMoreAd;
    private String pid;
    private ArrayList<String> pvUrls;
    private String recomToken;
    private String reftype;
    private String sImage;
    private String showType;
    private String simid;
    private String staticId;
    private ChannelStyle style;
    private String title;
    private String type;
    private String videoAdCheckDetailUrl;
    private String videoAdLength;
    private String videoAdStatisticUrl;
    private String xtoken;

    public String getAbstractDesc() {
        return abstractDesc;
    }

    public boolean isAd() {
        return ad;
    }

    public void setAd(boolean ad) {
        this.ad = ad;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getAdVideoUrl() {
        return adVideoUrl;
    }

    public void setAdVideoUrl(String adVideoUrl) {
        this.adVideoUrl = adVideoUrl;
    }

    public int getAdapterType() {
        return adapterType;
    }

    public ArrayList<String> getAdpvurl() {
        return adpvurl;
    }

    public void setAdpvurl(ArrayList<String> adpvurl) {
        this.adpvurl = adpvurl;
    }

    public String getAdvShowType() {
        return advShowType;
    }

    public void setAdvShowType(String advShowType) {
        this.advShowType = advShowType;
    }

    public String getAppDownloadUrl() {
        return appDownloadUrl;
    }

    public void setAppDownloadUrl(String appDownloadUrl) {
        this.appDownloadUrl = appDownloadUrl;
    }

    public String getAppSource() {
        return appSource;
    }

    public void setAppSource(String appSource) {
        this.appSource = appSource;
    }

    public ArrayList<String> getAsync_click() {
        return async_click;
    }

    public void setAsync_click(ArrayList<String> async_click) {
        this.async_click = async_click;
    }

    public ArrayList<String> getAsync_download() {
        return async_download;
    }

    public void setAsync_download(ArrayList<String> async_download) {
        this.async_download = async_download;
    }

    public String getBs() {
        return bs;
    }

    public String getChViceo() {
        return chViceo;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public ArrayList<String> getDownloadCompletedurl() {
        return downloadCompletedurl;
    }

    public void setDownloadCompletedurl(ArrayList<String> downloadCompletedurl) {
        this.downloadCompletedurl = downloadCompletedurl;
    }

    public String getFullTitle() {
        return fullTitle;
    }

    public int getTitleColor(Context context) {
        return ChannelItemBinder.getTitleColorFor(context, documentId);
    }

    public AdIcon getIcon() {
        return icon;
    }

    public void setIcon(AdIcon icon) {
        this.icon = icon;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Extension getLink() {
        return link;
    }

    public void setLink(Extension link) {
        this.link = link;
    }

    public MemberItem getMemberItem() {
        return memberItem;
    }

    public String getMemberType() {
        return memberType;
    }

    public boolean isNeedMoreAd() {
        return needMoreAd;
    }

    public void setNeedMoreAd(boolean needMoreAd) {
        this.needMoreAd = needMoreAd;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public ArrayList<String> getPvUrls() {
        return pvUrls;
    }

    public void setPvUrls(ArrayList<String> pvUrls) {
        this.pvUrls = pvUrls;
    }

    public String getRecomToken() {
        return recomToken;
    }

    public String getReftype() {
        return reftype;
    }

    public String getsImage() {
        return sImage;
    }

    public String getShowType() {
        return showType;
    }

    public String getSimid() {
        return simid;
    }

    public String getStaticId() {
        return staticId;
    }

    public ChannelStyle getStyle() {
        return style;
    }

    public void setStyle(ChannelStyle style) {
        this.style = style;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVideoAdCheckDetailUrl() {
        return videoAdCheckDetailUrl;
    }

    public void setVideoAdCheckDetailUrl(String videoAdCheckDetailUrl) {
        this.videoAdCheckDetailUrl = videoAdCheckDetailUrl;
    }

    public String getVideoAdLength() {
        return videoAdLength;
    }

    public void setVideoAdLength(String videoAdLength) {
        this.videoAdLength = videoAdLength;
    }

    public String getVideoAdStatisticUrl() {
        return videoAdStatisticUrl;
    }

    public void setVideoAdStatisticUrl(String videoAdStatisticUrl) {
        this.videoAdStatisticUrl = videoAdStatisticUrl;
    }

    public String getXtoken() {
        return xtoken;
    }

    public static class MemberItem implements Serializable {
        private String columnName;
        private String commentsAll;
        private String createDate;
        private int duration;
        private String guid;

        public String getColumnName() {
            return columnName;
        }

        public String getCommentsAll() {
            return commentsAll;
        }

        public String getCreateDate() {
            return createDate;
        }

        public int getDuration() {
            return duration;
        }

        public String getGuid() {
            return guid;
        }
    }
}
