package com.tortemex.news2.bean;

import com.jaltavia.form.PageEntity;
import java.io.Serializable;
import java.util.ArrayList;

public class FmChannelListBean implements PageEntity, Serializable {
    private String code;
    private ArrayList<FmChannelDataListBean> data;

    @Override
    public int getPageSum() {
        return 1;
    }

    public String getCode() {
        return code;
    }

    public ArrayList<FmChannelDataListBean> getData() {
        return data;
    }
}
