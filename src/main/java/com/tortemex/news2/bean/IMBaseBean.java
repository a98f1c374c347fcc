package com.tortemex.news2.bean;

import java.io.Serializable;

public class IMBaseBean implements Serializable {
    public int code;
}
