package com.tortemex.news2.vote.entity;

import com.tortemex.news2.sport_live_new.entity.SportLiveNewTitleBean;
import java.io.Serializable;

public class VoteResult implements Serializable {
    private SportLiveNewTitleBean data;
    private int ifsuccess;
    private String msg;
    private String status;

    public SportLiveNewTitleBean getData() {
        return data;
    }

    public void setData(SportLiveNewTitleBean data) {
        this.data = data;
    }

    public int getIfsuccess() {
        return ifsuccess;
    }

    public String getMsg() {
        return msg;
    }

    public String getStatus() {
        return status;
    }
}
