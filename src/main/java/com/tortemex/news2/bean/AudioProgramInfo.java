package com.tortemex.news2.bean;

import java.io.Serializable;

public class AudioProgramInfo implements Serializable {
    private String author;
    private String programId;
    private String programImg;
    private String programName;
    private int programStatus;
    private boolean purchased;
    private float resourceFinalPrice;
    private String shareUrl;

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public String getProgramImg() {
        return programImg;
    }

    public void setProgramImg(String programImg) {
        this.programImg = programImg;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public int getProgramStatus() {
        return programStatus;
    }

    public boolean isPurchased() {
        return purchased;
    }

    public float getResourceFinalPrice() {
        return resourceFinalPrice;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
