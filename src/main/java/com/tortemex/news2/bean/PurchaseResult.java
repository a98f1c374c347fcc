package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PurchaseResult implements Serializable {
    private int balance;
    private int code;
    private String need;
    private String programName;
    private int purchasableFMCount;
    private ArrayList<String> purchasableFMIds;
    private int totalPriceFen;

    public int getBalance() {
        return balance;
    }

    public int getCode() {
        return code;
    }

    public String getNeed() {
        return need;
    }

    public String getProgramName() {
        return programName;
    }

    public int getPurchasableFMCount() {
        return purchasableFMCount;
    }

    public ArrayList<String> getPurchasableFMIds() {
        return purchasableFMIds;
    }

    public int getTotalPriceFen() {
        return totalPriceFen;
    }
}
