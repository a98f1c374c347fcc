package com.tortemex.news2.channel.entity;

import java.io.Serializable;

public class RecomReason implements Serializable {
    private String reasonName;
    private String reasonStyle;

    public String getReasonName() {
        return reasonName;
    }

    public String getReasonStyle() {
        return reasonStyle;
    }
}
