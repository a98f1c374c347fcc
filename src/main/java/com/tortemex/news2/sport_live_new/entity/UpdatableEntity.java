package com.tortemex.news2.sport_live_new.entity;

import java.io.Serializable;

public class UpdatableEntity implements Serializable {
    private String number;

    public String getNumber() {
        return number;
    }
}
