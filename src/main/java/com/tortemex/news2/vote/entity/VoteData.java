package com.tortemex.news2.vote.entity;

import java.io.Serializable;

public class VoteData implements Serializable {
    private Data data;
    private int ifsuccess;

    public Data getData() {
        return data;
    }

    public int getIfsuccess() {
        return ifsuccess;
    }
}
