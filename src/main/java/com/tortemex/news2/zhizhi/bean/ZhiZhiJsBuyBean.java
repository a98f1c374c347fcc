package com.tortemex.news2.zhizhi.bean;

import java.io.Serializable;

public class ZhiZhiJsBuyBean implements Serializable {
    public String id;
    public String programName;
    public int totalPrice;
}
