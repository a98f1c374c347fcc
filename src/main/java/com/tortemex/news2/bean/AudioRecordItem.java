package com.tortemex.news2.bean;

import java.io.Serializable;

public class AudioRecordItem implements Serializable {
    private String audioId;
    private int audioPage;
    private String audioThumbnail;
    private long lastListenPosition;
    private String lastListenedAudioId;
    private String lastListenedAudioTitle;
    private String lastUpdateTime;
    private String programDetail;
    private String programId;
    private String programTitle;

    public void setAudioId(String audioId) {
        this.audioId = audioId;
    }

    public void setAudioPage(int audioPage) {
        this.audioPage = audioPage;
    }

    public String getAudioThumbnail() {
        return audioThumbnail;
    }

    public void setAudioThumbnail(String audioThumbnail) {
        this.audioThumbnail = audioThumbnail;
    }

    public long getLastListenPosition() {
        return lastListenPosition;
    }

    public void setLastListenPosition(long lastListenPosition) {
        this.lastListenPosition = lastListenPosition;
    }

    public String getLastListenedAudioId() {
        return lastListenedAudioId;
    }

    public String getLastListenedAudioTitle() {
        return lastListenedAudioTitle;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    /** The episode last listened to (the history row reopens it): the same field getLastListenedAudioId reads. */
    public void setListeningAudioId(String listeningAudioId) {
        this.lastListenedAudioId = listeningAudioId;
    }

    public void setListeningAudioTitle(String listeningAudioTitle) {
        this.lastListenedAudioTitle = listeningAudioTitle;
    }

    public void setProgramDetail(String programDetail) {
        this.programDetail = programDetail;
    }

    public String getProgramId() {
        return programId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public String getProgramTitle() {
        return programTitle;
    }

    public void setProgramTitle(String programTitle) {
        this.programTitle = programTitle;
    }
}
