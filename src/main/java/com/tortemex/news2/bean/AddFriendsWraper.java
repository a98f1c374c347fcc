package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AddFriendsWraper implements Serializable {
    private DataWraper data;
    private boolean validate;

    public DataWraper getData() {
        return data;
    }

    public boolean isValidate() {
        return validate;
    }

    public static class DataWraper implements Serializable {
        public ArrayList<AddFriendsItem> friends;
    }
}
