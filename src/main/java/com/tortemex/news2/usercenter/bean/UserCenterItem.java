package com.tortemex.news2.usercenter.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserCenterItem implements Serializable {
    private ArrayList<UserCenterBean> data;
    private List<UserCenterBean> dataList;
    private UserInfo userInfo;

    public ArrayList<UserCenterBean> getData() {
        return data;
    }

    public void setDataList(List<UserCenterBean> dataList) {
        this.dataList = dataList;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
