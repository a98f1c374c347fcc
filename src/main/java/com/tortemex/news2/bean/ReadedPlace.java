package com.tortemex.news2.bean;

import java.io.Serializable;

public class ReadedPlace implements Serializable {
    private String percentage;

    public String getPercentage() {
        return percentage;
    }
}
