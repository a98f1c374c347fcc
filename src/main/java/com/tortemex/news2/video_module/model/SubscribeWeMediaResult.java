package com.tortemex.news2.video_module.model;

import java.io.Serializable;

public class SubscribeWeMediaResult implements Serializable {
    private String result;

    public String getResult() {
        return result;
    }
}
