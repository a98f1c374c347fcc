package com.lorvatec.monitor.model;

import java.io.Serializable;

public class NetworkData implements Serializable {
    private String changeTime;
    private String networkType;

    public String getChangeTime() {
        return changeTime;
    }

    public void setChangeTime(String changeTime) {
        this.changeTime = changeTime;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }
}
