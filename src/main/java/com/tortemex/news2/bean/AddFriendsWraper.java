package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AddFriendsWraper implements Serializable {
    private DataWraper data;

    public DataWraper getData() {
        return data;
    }

    /**
     * A response is usable when it carries its data part.
     */
    public boolean isValidate() {
        return data != null;
    }

    public static class DataWraper implements Serializable {
        public ArrayList<AddFriendsItem> friends;
    }
}
