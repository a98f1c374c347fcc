package com.tortemex.news2.bean;

import com.jaltavia.form.PageEntity;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of an account's list tab: WeMediaListFragment shows its rows with ChannelItemAdapter,
 * so they are channel items.
 */
public class WeMediaPageBean implements PageEntity, Serializable {
    private ArrayList<ChannelItemBean> data;

    @Override
    public int getPageSum() {
        // The answer holds no page count: 0 has the list ask on until a page comes back empty
        return 0;
    }

    public ArrayList<ChannelItemBean> getData() {
        return data;
    }
}
