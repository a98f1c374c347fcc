package com.tortemex.news2.bean;

import com.jaltavia.form.PageEntity;
import java.io.Serializable;
import java.util.ArrayList;

public class FollowAndFansChannelInfo implements PageEntity, Serializable {
    private ArrayList<FollowItemBean> data;

    @Override
    public int getPageSum() {
        return 1;
    }

    public ArrayList<FollowItemBean> getData() {
        return data;
    }
}
