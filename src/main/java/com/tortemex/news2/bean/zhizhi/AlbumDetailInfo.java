package com.tortemex.news2.bean.zhizhi;

import java.io.Serializable;

public class AlbumDetailInfo implements Serializable {
    private String descH5Url;
    private String free;
    private String host;
    private String hostPoster;
    private String isBuy;
    private String platform;
    private String posterUrl;
    private String programH5Url;
    private String programId;
    private String shareUrl;
    private String title;
    private String updateTime;

    public String getDescH5Url() {
        return descH5Url;
    }

    public String getFree() {
        return free;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getHostPoster() {
        return hostPoster;
    }

    public void setHostPoster(String hostPoster) {
        this.hostPoster = hostPoster;
    }

    public String getIsBuy() {
        return isBuy;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public String getProgramH5Url() {
        return programH5Url;
    }

    public String getProgramId() {
        return programId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public String getShareUrl() {
        return shareUrl;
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
}
