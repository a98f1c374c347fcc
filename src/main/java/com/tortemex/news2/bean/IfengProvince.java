package com.tortemex.news2.bean;

import android.text.TextUtils;
import java.io.Serializable;

public class IfengProvince implements Serializable {
    private String id;
    private int isFocusAlgor;
    private int isUpDown;
    private String key;
    private String name;
    private String type;

    public String getId() {
        return id;
    }

    public int getIsFocusAlgor() {
        return isFocusAlgor;
    }

    public int getIsUpDown() {
        return isUpDown;
    }

    /**
     * A usable entry names both its id and its name.
     */
    public boolean isValue() {
        return !TextUtils.isEmpty(id) && !TextUtils.isEmpty(name);
    }

    public void setKey(String key) {
        this.key = key;
    }

    /** The letter group this entry opens, or null for the rest of the group. */
    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
