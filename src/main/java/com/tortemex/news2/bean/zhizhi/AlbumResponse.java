package com.tortemex.news2.bean.zhizhi;

import java.io.Serializable;

public class AlbumResponse implements Serializable {
    private String data;

    public String getData() {
        return data;
    }
}
