package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class RecSearchResult implements Serializable {
    private ArrayList<String> tag;

    public ArrayList<String> getTag() {
        return tag;
    }
}
