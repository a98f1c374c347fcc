package com.tortemex.news2.bean;

import com.jaltavia.form.PageEntity;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PraiseListUnit implements PageEntity, Serializable {
    private ArrayList<FeedsPraise> fullList;
    private ArrayList<FeedsPraise> list;
    private int pageSum;
    private PraiseData praiseData;

    @Override
    public List<?> getData() {
        return praiseData == null ? null : praiseData.getList();
    }

    public ArrayList<FeedsPraise> getFullList() {
        return fullList;
    }

    public ArrayList<FeedsPraise> getList() {
        return list;
    }

    public int getPageSum() {
        return pageSum;
    }

    public PraiseData getPraiseData() {
        return praiseData;
    }

    public static class PraiseData implements Serializable {
        private ArrayList<FeedsPraise> list;
        private String tourists_count;

        public ArrayList<FeedsPraise> getList() {
            return list;
        }

        public String getTourists_count() {
            return tourists_count;
        }
    }
}
