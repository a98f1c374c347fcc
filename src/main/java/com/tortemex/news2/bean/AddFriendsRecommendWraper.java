package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AddFriendsRecommendWraper implements Serializable {
    private int code;
    private DataWraper data;

    public int getCode() {
        return code;
    }

    public DataWraper getData() {
        return data;
    }

    public static class DataWraper implements Serializable {
        public ArrayList<AddFriendsItem> recommands;
    }
}
