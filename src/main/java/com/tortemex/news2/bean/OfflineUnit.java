package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class OfflineUnit implements Serializable {
    private ArrayList<DocUnit> newItems;

    public ArrayList<DocUnit> getNewItems() {
        return newItems;
    }
}
