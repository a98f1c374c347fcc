package com.tortemex.news2.bean;

import java.io.Serializable;

public class UserCheckingState implements Serializable {
    private UserCheckingStatusCode data;

    public UserCheckingStatusCode getData() {
        return data;
    }
}
