package com.tortemex.news2.bean;

import java.io.Serializable;

public class SnsConfig implements Serializable {
    private String dynLimitShare;

    public String getDynLimitShare() {
        return dynLimitShare;
    }
}
