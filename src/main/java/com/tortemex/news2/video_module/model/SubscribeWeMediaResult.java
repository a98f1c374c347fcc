package com.tortemex.news2.video_module.model;

import java.io.Serializable;

public class SubscribeWeMediaResult implements Serializable {
    private int result;

    public int getResult() {
        return result;
    }
}
