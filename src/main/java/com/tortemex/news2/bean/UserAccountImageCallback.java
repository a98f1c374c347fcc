package com.tortemex.news2.bean;

import java.io.Serializable;

public class UserAccountImageCallback implements Serializable {
    private String err;
    private String imgurl;

    public String getErr() {
        return err;
    }

    public String getImgurl() {
        return imgurl;
    }
}
