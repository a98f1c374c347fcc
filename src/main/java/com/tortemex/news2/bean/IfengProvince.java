package com.tortemex.news2.bean;

import java.io.Serializable;

public class IfengProvince implements Serializable {
    private String id;
    private String isFocusAlgor;
    private String isUpDown;
    private String key;
    private String name;
    private String type;
    private boolean valid;
    private boolean value;

    public String getId() {
        return id;
    }

    public String getIsFocusAlgor() {
        return isFocusAlgor;
    }

    public String getIsUpDown() {
        return isUpDown;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public boolean isValid() {
        return valid;
    }

    public boolean isValue() {
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
