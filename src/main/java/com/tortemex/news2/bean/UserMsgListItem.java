package com.tortemex.news2.bean;

import java.io.Serializable;

public class UserMsgListItem implements Serializable {
    private boolean valuedLiveMessage;

    public boolean isValuedLiveMessage() {
        return valuedLiveMessage;
    }
}
