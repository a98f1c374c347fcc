package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SurveyUnit implements Serializable {
    private Data data;
    private int ifsuccess;

    public Data getData() {
        return data;
    }

    public int getIfsuccess() {
        return ifsuccess;
    }

    public static class Data implements Serializable {
        private ArrayList<SurveyResult> result;
        private SurveyInfo surveyinfo;

        public ArrayList<SurveyResult> getResult() {
            return result;
        }

        public SurveyInfo getSurveyinfo() {
            return surveyinfo;
        }
    }
}
