package com.tortemex.news2.bean;

import com.jaltavia.form.PageEntity;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WonderfulMomentListUnits extends ArrayList<WonderfulMomentListBean> implements PageEntity, Serializable {
    @Override
    public int getPageSum() {
        return isEmpty() || get(0) == null ? 0 : get(0).getPageSum();
    }

    @Override
    public List<?> getData() {
        return isEmpty() || get(0) == null ? null : get(0).getItem();
    }
}
