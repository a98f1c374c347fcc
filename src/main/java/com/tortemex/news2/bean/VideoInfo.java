package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoInfo implements Serializable {
    private String adBtn;
    private String adClick;
    private String adFrom;
    private String adImg;
    private int adPos;
    private String adStart;
    private String adText;
    private int adapterType;
    private String columnId;
    private String columnName;
    private String commentsUrl;
    private boolean complete;
    private String desc;
    private String fileSize;
    private String guid;
    private String imgURL;
    private String isFrom;
    private String length;
    private String miniProgramPath;
    private String miniProgramStatus;
    private String oid;
    private String pageMonitorClose;
    private String pageMonitorOpen;
    private String path;
    private String pid;
    private String playTimes;
    private String praise;
    private int previewlength;
    private String rToken;
    private String refType;
    private long seekTime;
    private String shareTitle;
    private String shareUrl;
    private String showType;
    private String simId;
    private String staticId;
    private String statisticID;
    private String thumbnail;
    private String title;
    private String tread;
    private String type;
    private String url;
    private ArrayList<VideoAdData> videoAds;
    private ArrayList<String> videoBegins;
    private ArrayList<String> videoEnds;
    private VideoEventBean videoEventBean;
    private String videoType;
    private String videoUrl;
    private WeMedia weMedia;
    private String wemediaDeclare;
    private String wemediaDesc;
    private String wemediaForbidFollow;
    private String wemediaHeadPic;
    private String wemediaHonorImg;
    private String wemediaId;
    private String wemediaName;
    private String wemediaType;
    private String wemediaforbidJump;
    private String xtoken;

    public void copy(VideoInfo p0) {
    }

    public String getAdBtn() {
        return adBtn;
    }

    public String getAdClick() {
        return adClick;
    }

    public String getAdFrom() {
        return adFrom;
    }

    public String getAdImg() {
        return adImg;
    }

    public int getAdPos() {
        return adPos;
    }

    public String getAdStart() {
        return adStart;
    }

    public String getAdText() {
        return adText;
    }

    public int getAdapterType() {
        return adapterType;
    }

    public String getColumnId() {
        return columnId;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getCommentsUrl() {
        return commentsUrl;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getGuid() {
        return guid;
    }

    public String getImgURL() {
        return imgURL;
    }

    public String getIsFrom() {
        return isFrom;
    }

    public String getLength() {
        return length;
    }

    public String getMiniProgramPath() {
        return miniProgramPath;
    }

    public String getOid() {
        return oid;
    }

    public String getPageMonitorClose() {
        return pageMonitorClose;
    }

    public String getPageMonitorOpen() {
        return pageMonitorOpen;
    }

    public String getPath() {
        return path;
    }

    public String getPid() {
        return pid;
    }

    public String getPlayTimes() {
        return playTimes;
    }

    public int getPreviewlength() {
        return previewlength;
    }

    public String getRefType() {
        return refType;
    }

    public long getSeekTime() {
        return seekTime;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getShowType() {
        return showType;
    }

    public String getSimId() {
        return simId;
    }

    public String getStaticId() {
        return staticId;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public ArrayList<VideoAdData> getVideoAds() {
        return videoAds;
    }

    public ArrayList<String> getVideoBegins() {
        return videoBegins;
    }

    public ArrayList<String> getVideoEnds() {
        return videoEnds;
    }

    public VideoEventBean getVideoEventBean() {
        return videoEventBean;
    }

    public String getVideoType() {
        return videoType;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public WeMedia getWeMedia() {
        return weMedia;
    }

    public String getWemediaDeclare() {
        return wemediaDeclare;
    }

    public String getWemediaDesc() {
        return wemediaDesc;
    }

    public String getWemediaForbidFollow() {
        return wemediaForbidFollow;
    }

    public String getWemediaHeadPic() {
        return wemediaHeadPic;
    }

    public String getWemediaHonorImg() {
        return wemediaHonorImg;
    }

    public String getWemediaId() {
        return wemediaId;
    }

    public String getWemediaName() {
        return wemediaName;
    }

    public String getWemediaType() {
        return wemediaType;
    }

    public String getWemediaforbidJump() {
        return wemediaforbidJump;
    }

    public String getXtoken() {
        return xtoken;
    }

    public String getrToken() {
        return rToken;
    }

    public boolean isComplete() {
        return complete;
    }

    public String isMiniProgramStatus() {
        return miniProgramStatus;
    }

    public void setAdClick(String adClick) {
        this.adClick = adClick;
    }

    public void setAdFrom(String adFrom) {
        this.adFrom = adFrom;
    }

    public void setAdImg(String adImg) {
        this.adImg = adImg;
    }

    public void setAdPos(int adPos) {
        this.adPos = adPos;
    }

    public void setAdStart(String adStart) {
        this.adStart = adStart;
    }

    public void setAdText(String adText) {
        this.adText = adText;
    }

    public void setAdapterType(int adapterType) {
        this.adapterType = adapterType;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public void setCommentsUrl(String commentsUrl) {
        this.commentsUrl = commentsUrl;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setImgURL(String imgURL) {
        this.imgURL = imgURL;
    }

    public void setIsFrom(String isFrom) {
        this.isFrom = isFrom;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public void setPageMonitorClose(String pageMonitorClose) {
        this.pageMonitorClose = pageMonitorClose;
    }

    public void setPageMonitorOpen(String pageMonitorOpen) {
        this.pageMonitorOpen = pageMonitorOpen;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setPlayTimes(String playTimes) {
        this.playTimes = playTimes;
    }

    public void setPraise(String praise) {
        this.praise = praise;
    }

    public void setRefType(String refType) {
        this.refType = refType;
    }

    public void setSeekTime(long seekTime) {
        this.seekTime = seekTime;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public void setSimId(String simId) {
        this.simId = simId;
    }

    public void setStatisticID(String statisticID) {
        this.statisticID = statisticID;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTread(String tread) {
        this.tread = tread;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVideoAds(ArrayList<VideoAdData> videoAds) {
        this.videoAds = videoAds;
    }

    public void setVideoBegins(ArrayList<String> videoBegins) {
        this.videoBegins = videoBegins;
    }

    public void setVideoEnds(ArrayList<String> videoEnds) {
        this.videoEnds = videoEnds;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setWeMedia(WeMedia weMedia) {
        this.weMedia = weMedia;
    }

    public void setWemediaDesc(String wemediaDesc) {
        this.wemediaDesc = wemediaDesc;
    }

    public void setWemediaHeadPic(String wemediaHeadPic) {
        this.wemediaHeadPic = wemediaHeadPic;
    }

    public void setWemediaId(String wemediaId) {
        this.wemediaId = wemediaId;
    }

    public void setWemediaName(String wemediaName) {
        this.wemediaName = wemediaName;
    }

    public void setWemediaType(String wemediaType) {
        this.wemediaType = wemediaType;
    }

    public void setXtoken(String xtoken) {
        this.xtoken = xtoken;
    }

    public void setrToken(String rToken) {
        this.rToken = rToken;
    }

    public static class WeMedia implements Serializable {
        private String id;
        private String name;
        private String type;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }
    }
}
