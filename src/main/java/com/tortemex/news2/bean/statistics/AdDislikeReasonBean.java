package com.tortemex.news2.bean.statistics;

import java.io.Serializable;

public class AdDislikeReasonBean implements Serializable {
    private String value;

    public String getValue() {
        return value;
    }
}
