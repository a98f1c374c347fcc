package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AudioData implements Serializable {
    private String isPlayingAudioId;
    private AudioProgramInfo programInfo;
    private String resourceListCount;
    private ArrayList<AudioRsource> resourcelist;

    public String getIsPlayingAudioId() {
        return isPlayingAudioId;
    }

    public void setIsPlayingAudioId(String isPlayingAudioId) {
        this.isPlayingAudioId = isPlayingAudioId;
    }

    public AudioProgramInfo getProgramInfo() {
        return programInfo;
    }

    public void setProgramInfo(AudioProgramInfo programInfo) {
        this.programInfo = programInfo;
    }

    public String getResourceListCount() {
        return resourceListCount;
    }

    public void setResourcelist(ArrayList<AudioRsource> resourcelist) {
        this.resourcelist = resourcelist;
    }
}
