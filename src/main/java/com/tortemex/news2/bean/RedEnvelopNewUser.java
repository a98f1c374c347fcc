package com.tortemex.news2.bean;

import java.io.Serializable;

public class RedEnvelopNewUser implements Serializable {
    private String amount;

    public String getAmount() {
        return amount;
    }
}
