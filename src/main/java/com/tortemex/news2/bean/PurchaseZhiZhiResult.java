package com.tortemex.news2.bean;

import java.io.Serializable;

public class PurchaseZhiZhiResult implements Serializable {
    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        public int balance;
        public String pid;
        public String programName;
        public int totalPrice;
    }
}
