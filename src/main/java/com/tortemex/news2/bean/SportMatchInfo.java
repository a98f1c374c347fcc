package com.tortemex.news2.bean;

import java.io.Serializable;

public class SportMatchInfo implements Serializable {
    private String leftScore;
    private String rightScore;

    public String getLeftScore() {
        return leftScore;
    }

    public String getRightScore() {
        return rightScore;
    }
}
