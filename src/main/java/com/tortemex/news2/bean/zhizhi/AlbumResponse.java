package com.tortemex.news2.bean.zhizhi;

import java.io.Serializable;

public class AlbumResponse implements Serializable {
    private AlbumData data;

    public AlbumData getData() {
        return data;
    }
}
