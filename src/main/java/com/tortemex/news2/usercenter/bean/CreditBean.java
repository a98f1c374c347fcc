package com.tortemex.news2.usercenter.bean;

import java.io.Serializable;

public class CreditBean implements Serializable {
    private String lev;
    private String realTitle;
    private String title_1;

    public String getLev() {
        return lev;
    }

    public String getRealTitle() {
        return realTitle;
    }

    public String getTitle_1() {
        return title_1;
    }
}
