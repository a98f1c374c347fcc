package com.tortemex.news2.channel.entity;

import com.tortemex.news2.advertise.AdClickPositionRecorder;
import com.tortemex.news2.bean.CollectionBean;
import java.io.Serializable;
import java.util.ArrayList;

public class Extension implements Cloneable, Serializable {
    private boolean ADType;
    private AdClickPositionRecorder adClickPositionRecorder;
    private ArrayList<String> adpvurl;
    private String android_downloadurl;
    private String appdownload;
    private String appname;
    private ArrayList<String> async_click;
    private ArrayList<String> async_download;
    private ArrayList<String> async_downloadCompletedurl;
    private String category;
    private String color;
    private String columnId;
    private String commentsAll;
    private String content;
    private boolean directToComment;
    private String documentId;
    private String dplUrl;
    private String guid;
    private boolean hotSell;
    private String introduction;
    private String loadingurl;
    private String m3u8;
    private String mCommentID;
    private String mCommentURL;
    private String mIsWebLive;
    private String mLocalID;
    private String mLocalType;
    private String mPlayState;
    private String mRNum;
    private String mShowType;
    private String mSimID;
    private String mTag;
    private String mUserID;
    private int mVideoSeconds;
    private String mVideoType;
    private String mp4;
    private String oid;
    private String openType;
    private String origin;
    private String pagemonitor_close;
    private String pagemonitor_open;
    private String path;
    private String pid;
    private ArrayList<ChannelItemBean> playingVideos;
    private String praisecount;
    private ArrayList<String> pvurl;
    private String reftype;
    private String rtsp;
    private String stopimageURL;
    private String stoptext;
    private String thumbnail;
    private String title;
    private String topicSportsAd;
    private String topicUrl;
    private String type;
    private String url;
    private String userName;
    private String vid;
    private String videoAdLength;
    private ArrayList<String> video_begin;
    private ArrayList<String> video_end;
    private String videopage;
    private String videourl;
    private String weburl;

    public Extension() {
    }

    public Extension(CollectionBean bean) {
        this.type = bean.getType();
        this.url = bean.getUrl();
        this.documentId = bean.getDocid();
        this.title = bean.getTitle();
        this.thumbnail = bean.getThumbnail();
    }

    @Override
    public Extension clone() throws CloneNotSupportedException {
        return (Extension) super.clone();
    }

    public boolean isADType() {
        return ADType;
    }

    public void setADType(boolean ADType) {
        this.ADType = ADType;
    }

    public void setAdClickPositionRecorder(AdClickPositionRecorder adClickPositionRecorder) {
        this.adClickPositionRecorder = adClickPositionRecorder;
    }

    public void addPlayingVideoItem(ChannelItemBean item) {
        if (playingVideos == null) {
            playingVideos = new ArrayList<ChannelItemBean>();
        }
        playingVideos.add(item);
    }

    public ArrayList<String> getAdpvurl() {
        return adpvurl;
    }

    public String getAndroid_downloadurl() {
        return android_downloadurl;
    }

    public String getAppdownload() {
        return appdownload;
    }

    public String getAppname() {
        return appname;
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

    public void setAsync_downloadCompletedurl(ArrayList<String> async_downloadCompletedurl) {
        this.async_downloadCompletedurl = async_downloadCompletedurl;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getColor() {
        return color;
    }

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public String getCommentsAll() {
        return commentsAll;
    }

    public void setCommentsAll(String commentsAll) {
        this.commentsAll = commentsAll;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isDirectToComment() {
        return directToComment;
    }

    public void setDirectToComment(boolean directToComment) {
        this.directToComment = directToComment;
    }

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public String getDplUrl() {
        return dplUrl;
    }

    public void setDplUrl(String dplUrl) {
        this.dplUrl = dplUrl;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public boolean isHotSell() {
        return hotSell;
    }

    public void setHotSell(boolean hotSell) {
        this.hotSell = hotSell;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getLoadingurl() {
        return loadingurl;
    }

    public String getM3u8() {
        return m3u8;
    }

    public void setmCommentID(String mCommentID) {
        this.mCommentID = mCommentID;
    }

    public String getmCommentURL() {
        return mCommentURL;
    }

    public void setmCommentURL(String mCommentURL) {
        this.mCommentURL = mCommentURL;
    }

    public String getmIsWebLive() {
        return mIsWebLive;
    }

    public void setmIsWebLive(String mIsWebLive) {
        this.mIsWebLive = mIsWebLive;
    }

    public String getmLocalID() {
        return mLocalID;
    }

    public void setmLocalID(String mLocalID) {
        this.mLocalID = mLocalID;
    }

    public String getmLocalType() {
        return mLocalType;
    }

    public void setmLocalType(String mLocalType) {
        this.mLocalType = mLocalType;
    }

    public String getmPlayState() {
        return mPlayState;
    }

    public void setmPlayState(String mPlayState) {
        this.mPlayState = mPlayState;
    }

    public String getmRNum() {
        return mRNum;
    }

    public void setmRNum(String mRNum) {
        this.mRNum = mRNum;
    }

    public String getmShowType() {
        return mShowType;
    }

    public void setmShowType(String mShowType) {
        this.mShowType = mShowType;
    }

    public String getmSimID() {
        return mSimID;
    }

    public void setmSimID(String mSimID) {
        this.mSimID = mSimID;
    }

    public void setmTag(String mTag) {
        this.mTag = mTag;
    }

    public String getmUserID() {
        return mUserID;
    }

    public void setmUserID(String mUserID) {
        this.mUserID = mUserID;
    }

    public void setmVideoSeconds(int mVideoSeconds) {
        this.mVideoSeconds = mVideoSeconds;
    }

    public void setmVideoType(String mVideoType) {
        this.mVideoType = mVideoType;
    }

    public String getMp4() {
        return mp4;
    }

    public void setMp4(String mp4) {
        this.mp4 = mp4;
    }

    public String getOid() {
        return oid;
    }

    public String getOpenType() {
        return openType;
    }

    public void setOpenType(String openType) {
        this.openType = openType;
    }

    public String getOrigin() {
        return origin;
    }

    public String getPagemonitor_close() {
        return pagemonitor_close;
    }

    public String getPagemonitor_open() {
        return pagemonitor_open;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPid() {
        return pid;
    }

    public ArrayList<ChannelItemBean> getPlayingVideos() {
        return playingVideos;
    }

    public String getPraisecount() {
        return praisecount;
    }

    public ArrayList<String> getPvurl() {
        return pvurl;
    }

    public void setPvurl(ArrayList<String> pvurl) {
        this.pvurl = pvurl;
    }

    public void setReftype(String reftype) {
        this.reftype = reftype;
    }

    public void replacePlayingVideoItem(ChannelItemBean item) {
        playingVideos = new ArrayList<ChannelItemBean>();
        playingVideos.add(item);
    }

    public String getRtsp() {
        return rtsp;
    }

    public String getStopimageURL() {
        return stopimageURL;
    }

    public String getStoptext() {
        return stoptext;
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

    public String getTopicSportsAd() {
        return topicSportsAd;
    }

    public String getTopicUrl() {
        return topicUrl;
    }

    public void setTopicUrl(String topicUrl) {
        this.topicUrl = topicUrl;
    }

    public String getType() {
        return type;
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

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getVideoAdLength() {
        return videoAdLength;
    }

    public ArrayList<String> getVideo_begin() {
        return video_begin;
    }

    public ArrayList<String> getVideo_end() {
        return video_end;
    }

    public String getVideopage() {
        return videopage;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public String getWeburl() {
        return weburl;
    }

    public void setWeburl(String weburl) {
        this.weburl = weburl;
    }
}
