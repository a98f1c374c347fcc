package com.tortemex.news2.bean;

import java.io.Serializable;

public class SurveyItem implements Serializable {
    private String nump;

    public String getNump() {
        return nump;
    }
}
