package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AllComments implements Serializable {
    private ArrayList<Comment> hottest;
    private ArrayList<Comment> newest;

    public ArrayList<Comment> getHottest() {
        return hottest;
    }

    public ArrayList<Comment> getNewest() {
        return newest;
    }
}
