package com.tortemex.news2.bean;

import java.io.Serializable;

public class MaxSecureVerifyTime implements Serializable {
    private int maxTimePerDay;

    public int getMaxTimePerDay() {
        return maxTimePerDay;
    }
}
