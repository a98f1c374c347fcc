package com.tortemex.news2.bean;

import com.jaltavia.form.PageEntity;
import java.io.Serializable;
import java.util.ArrayList;

public class FollowAndFansChannelInfo implements PageEntity, Serializable {
    private ArrayList<FollowItemBean> data;

    @Override
    public int getPageSum() {
        // The answer holds no page count: 0 has the list ask on until a page comes back empty
        return 0;
    }

    public ArrayList<FollowItemBean> getData() {
        return data;
    }
}
