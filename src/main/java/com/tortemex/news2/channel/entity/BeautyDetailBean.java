package com.tortemex.news2.channel.entity;

import java.io.Serializable;

public class BeautyDetailBean implements Serializable {
    private BeautyItemBean beautyBean;

    public BeautyItemBean getBeautyBean() {
        return beautyBean;
    }
}
