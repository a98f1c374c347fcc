package com.tortemex.news2.plutus.advertsdk.params;

import java.io.Serializable;

/**
 * The exposures of one ad counted before they are reported: ad id, position id, the first and
 * last exposure time (epoch seconds) and how many there were.
 */
public class IFPreCatchTask implements Serializable {

    private static final long serialVersionUID = 1L;

    private String adid;
    private String pid;
    private int startTime;
    private int endTime;
    private int value;

    public String getAdid() {
        return adid;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
