package com.tortemex.news2.bean;

import java.io.Serializable;

public class FreshNewsData implements Serializable {
    private RedPackBean redPack;
    private UserMainInfo userInfo;

    public RedPackBean getRedPack() {
        return redPack;
    }

    public UserMainInfo getUserInfo() {
        return userInfo;
    }
}
