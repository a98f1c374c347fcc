package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SurveyInfo implements Serializable {
    private String isactive;
    private ArrayList<String> questionids;

    public String getIsactive() {
        return isactive;
    }

    public void setIsactive(String isactive) {
        this.isactive = isactive;
    }

    public ArrayList<String> getQuestionids() {
        return questionids;
    }
}
