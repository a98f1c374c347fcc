package com.tortemex.news2.plutus.core.model.bean;

import java.io.Serializable;

public class AdMaterial implements Serializable {
    private AdAction adAction;
    private AdConditions adConditions;
    private String adId;
    private String advShowType;
    private String appAdvDescription;
    private AdIcon icon;
    private String imageURL;
    private boolean needGetMoreAd;
    private String[] photos;
    private String pid;
    private int showWeight;
    private String text;
    private String videoAdCheckDetailUrl;
    private int weight;

    public AdAction getAdAction() {
        return adAction;
    }

    public AdConditions getAdConditions() {
        return adConditions;
    }

    public String getAdId() {
        return adId;
    }

    public String getAdvShowType() {
        return advShowType;
    }

    public String getAppAdvDescription() {
        return appAdvDescription;
    }

    public AdIcon getIcon() {
        return icon;
    }

    public String getImageURL() {
        return imageURL;
    }

    public boolean isNeedGetMoreAd() {
        return needGetMoreAd;
    }

    public String[] getPhotos() {
        return photos;
    }

    public String getPid() {
        return pid;
    }

    public void resetMoreAd() {
        needGetMoreAd = false;
    }

    public int getShowWeight() {
        return showWeight;
    }

    public String getText() {
        return text;
    }

    public String getVideoAdCheckDetailUrl() {
        return videoAdCheckDetailUrl;
    }

    public int getWeight() {
        return weight;
    }

    public static class AdConditions implements Serializable {
        private int index;
        private String videoUrl;
        private String videotime;

        public int getIndex() {
            return index;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public String getVideotime() {
            return videotime;
        }
    }
}
