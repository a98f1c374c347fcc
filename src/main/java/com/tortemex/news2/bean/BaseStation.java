package com.tortemex.news2.bean;

import java.io.Serializable;

public class BaseStation implements Serializable {
    public int cid;
    public int lac;
    public String mcc;
    public String mnc;
}
