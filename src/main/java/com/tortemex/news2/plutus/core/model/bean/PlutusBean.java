package com.tortemex.news2.plutus.core.model.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PlutusBean implements Serializable {
    private ArrayList<AdMaterial> adMaterials;
    private String adPositionId;
    private long cacheTime;
    private ArrayList<AdMaterial> filteredAdMaterial;

    public ArrayList<AdMaterial> getAdMaterials() {
        return adMaterials;
    }

    public void setAdMaterials(ArrayList<AdMaterial> adMaterials) {
        this.adMaterials = adMaterials;
    }

    public String getAdPositionId() {
        return adPositionId;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public ArrayList<AdMaterial> getFilteredAdMaterial() {
        return filteredAdMaterial;
    }

    /**
     * True when the cache written at lastModified is older than cacheTime seconds.
     */
    public boolean isOverdueAd(long lastModified) {
        return System.currentTimeMillis() - lastModified >= cacheTime * 1000;
    }
}
