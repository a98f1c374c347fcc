package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FmChannelBean implements Serializable {
    private ArrayList<FmFocus> focus;

    public ArrayList<FmFocus> getFocus() {
        return focus;
    }
}
