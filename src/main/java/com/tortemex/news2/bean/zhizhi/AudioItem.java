package com.tortemex.news2.bean.zhizhi;

import java.io.Serializable;

public class AudioItem implements Serializable {
    private String albumId;
    private String albumName;
    private boolean cachePause;
    private boolean cached;
    private boolean caching;
    private String channelPoster;
    private boolean checked;
    private String content;
    private String createTime;
    private String descH5Url;
    private String duration;
    private String focusPoster;
    private int free;
    private String id;
    private int isBuy;
    private boolean isCachePause;
    private boolean isCaching;
    private boolean isLoading;
    private boolean isPause;
    private boolean isPlaying;
    private boolean loading;
    private boolean pause;
    private String platform;
    private boolean playing;
    private String posterUrl;
    private String programId;
    private String resourceId;
    private String shareUrl;
    private String title;
    private String updateTime;
    private String videoUrl;

    public String getAlbumId() {
        return albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public boolean isCachePause() {
        return cachePause;
    }

    public boolean isCached() {
        return cached;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public boolean isCaching() {
        return caching;
    }

    public String getChannelPoster() {
        return channelPoster;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDescH5Url() {
        return descH5Url;
    }

    public void setDescH5Url(String descH5Url) {
        this.descH5Url = descH5Url;
    }

    public String getDuration() {
        return duration;
    }

    public String getFocusPoster() {
        return focusPoster;
    }

    public int getFree() {
        return free;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIsBuy() {
        return isBuy;
    }

    public void setIsCachePause(boolean isCachePause) {
        this.isCachePause = isCachePause;
        this.cachePause = isCachePause;
    }

    public void setIsCaching(boolean isCaching) {
        this.isCaching = isCaching;
        this.caching = isCaching;
    }

    public void setIsLoading(boolean isLoading) {
        this.isLoading = isLoading;
        this.loading = isLoading;
    }

    public void setIsPause(boolean isPause) {
        this.isPause = isPause;
        this.pause = isPause;
    }

    public void setIsPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
        this.playing = isPlaying;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isPause() {
        return pause;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public boolean isPlaying() {
        return playing;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public String getProgramId() {
        return programId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
