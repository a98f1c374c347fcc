package com.tortemex.news2.bean;

import com.tortemex.news2.channel.entity.ChannelItemBean;
import java.io.Serializable;
import java.util.ArrayList;

public class WriterChannelUnit implements Serializable {
    private ArrayList<ChannelItemBean> item;
    private ArrayList<WriterItemBean> items;
    private int pageSum;

    public ArrayList<ChannelItemBean> getItem() {
        return item;
    }

    public ArrayList<WriterItemBean> getItems() {
        return items;
    }

    public int getPageSum() {
        return pageSum;
    }
}
