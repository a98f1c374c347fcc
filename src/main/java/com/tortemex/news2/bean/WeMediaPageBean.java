package com.tortemex.news2.bean;

import com.jaltavia.form.PageEntity;
import java.io.Serializable;
import java.util.ArrayList;

public class WeMediaPageBean implements PageEntity, Serializable {
    private ArrayList<WeMediaItemBean> data;

    @Override
    public int getPageSum() {
        return 1;
    }

    public ArrayList<WeMediaItemBean> getData() {
        return data;
    }
}
