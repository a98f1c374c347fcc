package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FmChannelUnits implements Serializable {
    private ArrayList<FmChannelUnit> data;

    public ArrayList<FmChannelUnit> getData() {
        return data;
    }
}
