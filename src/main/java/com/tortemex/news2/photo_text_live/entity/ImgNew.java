package com.tortemex.news2.photo_text_live.entity;

import java.io.Serializable;

public class ImgNew implements Serializable {
    private String o_src;
    private String src;

    public String getO_src() {
        return o_src;
    }

    public String getSrc() {
        return src;
    }
}
