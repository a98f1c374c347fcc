package com.tortemex.news2.usercenter.bean;

import java.io.Serializable;

public class PacketContent implements Serializable {
    private int code;
    private RedPacketInfo data;
    private String msg;

    public int getCode() {
        return code;
    }

    public RedPacketInfo getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }
}
