package com.tortemex.news2.usercenter.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SnsBindState implements Serializable {
    private ArrayList<Account> data;

    public ArrayList<Account> getData() {
        return data;
    }

    public static class Account implements Serializable {
        private boolean bind;
        private String name;
        private String type;

        public boolean isBind() {
            return bind;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }
    }
}
