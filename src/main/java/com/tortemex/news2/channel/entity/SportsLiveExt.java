package com.tortemex.news2.channel.entity;

import java.io.Serializable;

public class SportsLiveExt implements Serializable {
    private String leftLogo;
    private String leftName;
    private String leftScore;
    private String matchid;
    private String rightLogo;
    private String rightName;
    private String rightScore;
    private String showScore;
    private String tag;
    private String typeName;

    public String getLeftLogo() {
        return leftLogo;
    }

    public String getLeftName() {
        return leftName;
    }

    public String getLeftScore() {
        return leftScore;
    }

    public void setLeftScore(String leftScore) {
        this.leftScore = leftScore;
    }

    public String getMatchid() {
        return matchid;
    }

    public String getRightLogo() {
        return rightLogo;
    }

    public String getRightName() {
        return rightName;
    }

    public String getRightScore() {
        return rightScore;
    }

    public void setRightScore(String rightScore) {
        this.rightScore = rightScore;
    }

    public String getShowScore() {
        return showScore;
    }

    public String getTag() {
        return tag;
    }

    public String getTypeName() {
        return typeName;
    }
}
