package com.tortemex.news2.bean;

import com.jaltavia.form.PageEntity;
import java.io.Serializable;
import java.util.ArrayList;

public class FmChannelListBean implements PageEntity, Serializable {
    private int code;
    private ArrayList<FmChannelDataListBean> data;
    private int pageSum;

    @Override
    public int getPageSum() {
        return pageSum;
    }

    public int getCode() {
        return code;
    }

    public ArrayList<FmChannelDataListBean> getData() {
        return data;
    }
}
