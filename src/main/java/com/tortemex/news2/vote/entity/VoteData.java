package com.tortemex.news2.vote.entity;

import java.io.Serializable;

public class VoteData implements Serializable {
    private Data data;
    private String ifsuccess;

    public Data getData() {
        return data;
    }

    public String getIfsuccess() {
        return ifsuccess;
    }
}
