package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class DistributionInfo implements Serializable {
    private int includeDis;
    private ArrayList<String> value;

    public int getIncludeDis() {
        return includeDis;
    }

    public ArrayList<String> getValue() {
        return value;
    }
}
