package com.tortemex.news2.bean;

import java.io.Serializable;

public class GoodsCode implements Serializable {
    private String code;
    private String id;

    public String getCode() {
        return code;
    }

    public String getId() {
        return id;
    }
}
