/*
 * Holds one third-party ad's data as plain Serializable properties with getters and setters: lists
 * of image, click and exposure URLs, plus title, description, ad id, style type, client and curl
 * text.
 */
package com.tortemex.news2.bean.thirdAd.bean;

import java.io.Serializable;
import java.util.List;

public class ThirdAdData implements Serializable {

    /**
     * Public key constant whose value is "data"; no code in this class reads it.
     */
    public static final String KEY_DATA = "data";

    /**
     * The three list fields keep whatever reference the setter receives, and the getters return
     * that same List object. A caller that changes a returned list therefore changes this ad's
     * data.
     */
    private List<String> mThumbUrls;

    private List<String> mClickUrls;

    private List<String> mExposeUrls;

    private String mTitle;

    private String mDescription;

    private String mAdId;

    private String mStyleType;

    private String mClient;

    private String mCurl;

     public List<String> getThumbUrls() {
        return mThumbUrls;
    }

    public void setThumbUrls(List<String> mThumbUrls) {
        this.mThumbUrls = mThumbUrls;
    }

    public List<String> getClickUrls() {
        return mClickUrls;
    }

    public void setClickUrls(List<String> mClickUrls) {
        this.mClickUrls = mClickUrls;
    }

    public List<String> getExposeUrls() {
        return mExposeUrls;
    }

    public void setExposeUrls(List<String> mExposeUrls) {
        this.mExposeUrls = mExposeUrls;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public String getAdId() {
        return mAdId;
    }

    public void setAdId(String mAdId) {
        this.mAdId = mAdId;
    }

    public String getStyleType() {
        return mStyleType;
    }

    public void setStyleType(String mStyleType) {
        this.mStyleType = mStyleType;
    }

    public String getClient() {
        return mClient;
    }

    public void setClient(String mClient) {
        this.mClient = mClient;
    }

    /**
     * The accessors for mCurl keep the m prefix in their names, unlike the other properties here.
     */
    public String getmCurl() {
        return mCurl;
    }

    public void setmCurl(String mCurl) {
        this.mCurl = mCurl;
    }
}
