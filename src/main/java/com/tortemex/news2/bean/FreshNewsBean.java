package com.tortemex.news2.bean;

import com.jaltavia.form.PageEntity;
import java.io.Serializable;
import java.util.ArrayList;
import unnamed.AdapterItem2;

public class FreshNewsBean implements PageEntity, AdapterItem2, Serializable {
    private ArrayList<FreshNewsFeed> data;
    private FreshNewsData freshNewsData;

    @Override
    public int getPageSum() {
        // The answer holds no page count: 0 has the list ask on until a page comes back empty
        return 0;
    }

    public ArrayList<FreshNewsFeed> getData() {
        return data;
    }

    public FreshNewsData getFreshNewsData() {
        return freshNewsData;
    }

    @Override
    public int getAdapterType() {
        return 0;
    }
}
