package com.tortemex.news2.bean;

import com.jaltavia.form.PageEntity;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CollectionUnit implements PageEntity, Serializable {
    private ArrayList<CollectionBean> aggregateList;
    private int count;
    private ArrayList<CollectionBean> list;
    private ArrayList<CollectionBean> list_24;
    private int page;
    private int pageSize;
    private int pageSum;

    @Override
    public int getPageSum() {
        return pageSum;
    }

    @Override
    public List<?> getData() {
        return list;
    }

    public ArrayList<CollectionBean> getAggregateList() {
        return aggregateList;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<CollectionBean> getList() {
        return list;
    }

    public void setList(ArrayList<CollectionBean> list) {
        this.list = list;
    }

    public void setList_24(ArrayList<CollectionBean> list_24) {
        this.list_24 = list_24;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPageSum(int pageSum) {
        this.pageSum = pageSum;
    }
}
