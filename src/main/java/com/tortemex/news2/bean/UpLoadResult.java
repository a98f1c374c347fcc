package com.tortemex.news2.bean;

import java.io.Serializable;

public class UpLoadResult implements Serializable {
    private String err;
    private String url;

    public String getErr() {
        return err;
    }

    public String getUrl() {
        return url;
    }
}
