package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class NeighborsInfos implements Serializable {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private ArrayList<Location> location;

        public ArrayList<Location> getLocation() {
            return location;
        }
    }
}
