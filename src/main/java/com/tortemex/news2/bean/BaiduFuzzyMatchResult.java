package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class BaiduFuzzyMatchResult implements Serializable {
    private ArrayList<BaiduFuzzyMatchResultData> result;

    public ArrayList<BaiduFuzzyMatchResultData> getResult() {
        return result;
    }

    public void setResult(ArrayList<BaiduFuzzyMatchResultData> result) {
        this.result = result;
    }
}
