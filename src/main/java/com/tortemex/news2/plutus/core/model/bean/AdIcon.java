package com.tortemex.news2.plutus.core.model.bean;

import java.io.Serializable;

public class AdIcon implements Serializable {
    private String buyer;
    private String showIcon;
    private String text;

    public String getBuyer() {
        return buyer;
    }

    public String getShowIcon() {
        return showIcon;
    }

    public String getText() {
        return text;
    }
}
