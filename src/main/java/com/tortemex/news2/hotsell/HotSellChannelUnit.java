package com.tortemex.news2.hotsell;

import com.tortemex.news2.channel.entity.ChannelItemBean;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of a hot-sell (热卖) channel as the server sends it: its goods items and the page count.
 */
public class HotSellChannelUnit implements Serializable {
    private ArrayList<ChannelItemBean> item;
    private int pageSum;

    public ArrayList<ChannelItemBean> getItem() {
        return item;
    }

    public int getPageSum() {
        return pageSum;
    }
}
