package com.tortemex.news2.bean;

import java.io.Serializable;

public class FmChannelDataListBean implements Serializable {
    private boolean batchedPurchaseOnly;
    private String id;
    private String isEnd;
    private String programDetails;
    private String programFinalPrice;
    private String programImg;
    private String programName;
    private String resourceFinalPrice;
    private String resourcesCount;

    public boolean isBatchedPurchaseOnly() {
        return batchedPurchaseOnly;
    }

    public String getId() {
        return id;
    }

    public String getIsEnd() {
        return isEnd;
    }

    public String getProgramDetails() {
        return programDetails;
    }

    public String getProgramFinalPrice() {
        return programFinalPrice;
    }

    public String getProgramImg() {
        return programImg;
    }

    public String getProgramName() {
        return programName;
    }

    public String getResourceFinalPrice() {
        return resourceFinalPrice;
    }

    public String getResourcesCount() {
        return resourcesCount;
    }
}
