package com.tortemex.news2.bean;

import com.jaltavia.form.PageEntity;
import java.io.Serializable;
import java.util.ArrayList;

public class AudioDetailItem implements PageEntity, Serializable {
    private AudioData audioData;
    private boolean batchedPurchaseOnly;
    private ArrayList<AudioRsource> data;
    private int pageSum;
    private String programId;
    private String programInfoDescription;
    private String programName;
    private String programShareUrl;
    private String programSubscribedCount;
    private String programThumbnail;
    private PurchaseInfo purchaseInfo;
    private ArrayList<AudioRsource> recommendAudioList;
    private int singlePriceFen;

    public AudioData getAudioData() {
        return audioData;
    }

    public void setAudioData(AudioData audioData) {
        this.audioData = audioData;
    }

    public boolean isBatchedPurchaseOnly() {
        return batchedPurchaseOnly;
    }

    public ArrayList<AudioRsource> getData() {
        return data;
    }

    public void setData(ArrayList<AudioRsource> data) {
        this.data = data;
    }

    /**
     * A detail is usable once it lists at least one programme.
     */
    public boolean isDetailItemValuable() {
        return data != null && !data.isEmpty();
    }

    public int getPageSum() {
        return pageSum;
    }

    public void setPageSum(int pageSum) {
        this.pageSum = pageSum;
    }

    public String getProgramId() {
        return programId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public String getProgramInfoDescription() {
        return programInfoDescription;
    }

    public String getProgramName() {
        return programName;
    }

    public String getProgramShareUrl() {
        return programShareUrl;
    }

    public String getProgramSubscribedCount() {
        return programSubscribedCount;
    }

    public String getProgramThumbnail() {
        return programThumbnail;
    }

    public PurchaseInfo getPurchaseInfo() {
        return purchaseInfo;
    }

    public ArrayList<AudioRsource> getRecommendAudioList() {
        return recommendAudioList;
    }

    public void setRecommendAudioList(ArrayList<AudioRsource> recommendAudioList) {
        this.recommendAudioList = recommendAudioList;
    }

    public int getSinglePriceFen() {
        return singlePriceFen;
    }

    public void updatePurchaseInfo(PurchaseInfo purchaseInfo) {
        this.purchaseInfo = purchaseInfo;
    }

    public static class PurchaseInfo implements Serializable {
    }
}
