package com.tortemex.news2.usercenter.bean;

import java.io.Serializable;

public class UserMessageBean implements Serializable {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private int count;

        public int getCount() {
            return count;
        }
    }
}
