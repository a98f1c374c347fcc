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
    private boolean miniProgramStatus;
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

    public String getAdBtn() {
        return adBtn;
    }

    public String getAdClick() {
        return adClick;
    }

    public void setAdClick(String adClick) {
        this.adClick = adClick;
    }

    public String getAdFrom() {
        return adFrom;
    }

    public void setAdFrom(String adFrom) {
        this.adFrom = adFrom;
    }

    public String getAdImg() {
        return adImg;
    }

    public void setAdImg(String adImg) {
        this.adImg = adImg;
    }

    public int getAdPos() {
        return adPos;
    }

    public void setAdPos(int adPos) {
        this.adPos = adPos;
    }

    public String getAdStart() {
        return adStart;
    }

    public void setAdStart(String adStart) {
        this.adStart = adStart;
    }

    public String getAdText() {
        return adText;
    }

    public void setAdText(String adText) {
        this.adText = adText;
    }

    public int getAdapterType() {
        return adapterType;
    }

    public void setAdapterType(int adapterType) {
        this.adapterType = adapterType;
    }

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getCommentsUrl() {
        return commentsUrl;
    }

    public void setCommentsUrl(String commentsUrl) {
        this.commentsUrl = commentsUrl;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    /**
     * Takes over every value of other.
     */
    public void copy(VideoInfo other) {
        this.adBtn = other.adBtn;
        this.adClick = other.adClick;
        this.adFrom = other.adFrom;
        this.adImg = other.adImg;
        this.adPos = other.adPos;
        this.adStart = other.adStart;
        this.adText = other.adText;
        this.adapterType = other.adapterType;
        this.columnId = other.columnId;
        this.columnName = other.columnName;
        this.commentsUrl = other.commentsUrl;
        this.complete = other.complete;
        this.desc = other.desc;
        this.fileSize = other.fileSize;
        this.guid = other.guid;
        this.imgURL = other.imgURL;
        this.isFrom = other.isFrom;
        this.length = other.length;
        this.miniProgramPath = other.miniProgramPath;
        this.miniProgramStatus = other.miniProgramStatus;
        this.oid = other.oid;
        this.pageMonitorClose = other.pageMonitorClose;
        this.pageMonitorOpen = other.pageMonitorOpen;
        this.path = other.path;
        this.pid = other.pid;
        this.playTimes = other.playTimes;
        this.praise = other.praise;
        this.previewlength = other.previewlength;
        this.rToken = other.rToken;
        this.refType = other.refType;
        this.seekTime = other.seekTime;
        this.shareTitle = other.shareTitle;
        this.shareUrl = other.shareUrl;
        this.showType = other.showType;
        this.simId = other.simId;
        this.staticId = other.staticId;
        this.statisticID = other.statisticID;
        this.thumbnail = other.thumbnail;
        this.title = other.title;
        this.tread = other.tread;
        this.type = other.type;
        this.url = other.url;
        this.videoAds = other.videoAds;
        this.videoBegins = other.videoBegins;
        this.videoEnds = other.videoEnds;
        this.videoEventBean = other.videoEventBean;
        this.videoType = other.videoType;
        this.videoUrl = other.videoUrl;
        this.weMedia = other.weMedia;
        this.wemediaDeclare = other.wemediaDeclare;
        this.wemediaDesc = other.wemediaDesc;
        this.wemediaForbidFollow = other.wemediaForbidFollow;
        this.wemediaHeadPic = other.wemediaHeadPic;
        this.wemediaHonorImg = other.wemediaHonorImg;
        this.wemediaId = other.wemediaId;
        this.wemediaName = other.wemediaName;
        this.wemediaType = other.wemediaType;
        this.wemediaforbidJump = other.wemediaforbidJump;
        this.xtoken = other.xtoken;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getDesc() {
        return desc;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getImgURL() {
        return imgURL;
    }

    public void setImgURL(String imgURL) {
        this.imgURL = imgURL;
    }

    public String getIsFrom() {
        return isFrom;
    }

    public void setIsFrom(String isFrom) {
        this.isFrom = isFrom;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getMiniProgramPath() {
        return miniProgramPath;
    }

    public boolean isMiniProgramStatus() {
        return miniProgramStatus;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getPageMonitorClose() {
        return pageMonitorClose;
    }

    public void setPageMonitorClose(String pageMonitorClose) {
        this.pageMonitorClose = pageMonitorClose;
    }

    public String getPageMonitorOpen() {
        return pageMonitorOpen;
    }

    public void setPageMonitorOpen(String pageMonitorOpen) {
        this.pageMonitorOpen = pageMonitorOpen;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getPlayTimes() {
        return playTimes;
    }

    public void setPlayTimes(String playTimes) {
        this.playTimes = playTimes;
    }

    public void setPraise(String praise) {
        this.praise = praise;
    }

    public int getPreviewlength() {
        return previewlength;
    }

    public String getrToken() {
        return rToken;
    }

    public void setrToken(String rToken) {
        this.rToken = rToken;
    }

    public String getRefType() {
        return refType;
    }

    public void setRefType(String refType) {
        this.refType = refType;
    }

    public long getSeekTime() {
        return seekTime;
    }

    public void setSeekTime(long seekTime) {
        this.seekTime = seekTime;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public String getSimId() {
        return simId;
    }

    public void setSimId(String simId) {
        this.simId = simId;
    }

    public String getStaticId() {
        return staticId;
    }

    public void setStatisticID(String statisticID) {
        this.statisticID = statisticID;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getTitle() {
        return title;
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ArrayList<VideoAdData> getVideoAds() {
        return videoAds;
    }

    public void setVideoAds(ArrayList<VideoAdData> videoAds) {
        this.videoAds = videoAds;
    }

    public ArrayList<String> getVideoBegins() {
        return videoBegins;
    }

    public void setVideoBegins(ArrayList<String> videoBegins) {
        this.videoBegins = videoBegins;
    }

    public ArrayList<String> getVideoEnds() {
        return videoEnds;
    }

    public void setVideoEnds(ArrayList<String> videoEnds) {
        this.videoEnds = videoEnds;
    }

    public VideoEventBean getVideoEventBean() {
        return videoEventBean;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public WeMedia getWeMedia() {
        return weMedia;
    }

    public void setWeMedia(WeMedia weMedia) {
        this.weMedia = weMedia;
    }

    public String getWemediaDeclare() {
        return wemediaDeclare;
    }

    public String getWemediaDesc() {
        return wemediaDesc;
    }

    public void setWemediaDesc(String wemediaDesc) {
        this.wemediaDesc = wemediaDesc;
    }

    public String getWemediaForbidFollow() {
        return wemediaForbidFollow;
    }

    public String getWemediaHeadPic() {
        return wemediaHeadPic;
    }

    public void setWemediaHeadPic(String wemediaHeadPic) {
        this.wemediaHeadPic = wemediaHeadPic;
    }

    public String getWemediaHonorImg() {
        return wemediaHonorImg;
    }

    public String getWemediaId() {
        return wemediaId;
    }

    public void setWemediaId(String wemediaId) {
        this.wemediaId = wemediaId;
    }

    public String getWemediaName() {
        return wemediaName;
    }

    public void setWemediaName(String wemediaName) {
        this.wemediaName = wemediaName;
    }

    public String getWemediaType() {
        return wemediaType;
    }

    public void setWemediaType(String wemediaType) {
        this.wemediaType = wemediaType;
    }

    public String getWemediaforbidJump() {
        return wemediaforbidJump;
    }

    public String getXtoken() {
        return xtoken;
    }

    public void setXtoken(String xtoken) {
        this.xtoken = xtoken;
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
