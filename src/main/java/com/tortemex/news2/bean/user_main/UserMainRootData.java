/*
 * Wraps a user main page response made of a code, a message and a data object. The feeds inside
 * that data supply the page count and the item list that PageEntity paging reads.
 */
package com.tortemex.news2.bean.user_main;

import com.jaltavia.form.PageEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.AdapterItem2;

public class UserMainRootData implements AdapterItem2, PageEntity, Serializable {
    private String code;
    private String msg;
    private UserMainData data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public UserMainData getUserMainData() {
        return data;
    }

    @Override
    public int getPageSum() {
        // Missing data or missing feeds count as zero pages.
        if (data == null || data.getFeeds() == null) {
            return 0;
        } else {
            return data.getFeeds().getTotal_page();
        }
    }

    @Override
    public List<UserMainFeed> getData() {
        // Starts from an empty list so missing data yields an empty result. When feeds exist,
        // their getList value is returned as is and may itself be null.
        List<UserMainFeed> list = new ArrayList<>();
        if (data != null && data.getFeeds() != null) {
            list = data.getFeeds().getList();
        }
        return list;
    }

    @Override
    public int getAdapterType() {
        return 0;
    }
}
