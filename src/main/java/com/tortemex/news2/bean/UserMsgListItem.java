package com.tortemex.news2.bean;

import java.io.Serializable;

public class UserMsgListItem implements Serializable {
    private String valuedLiveMessage;

    public String isValuedLiveMessage() {
        return valuedLiveMessage;
    }
}
