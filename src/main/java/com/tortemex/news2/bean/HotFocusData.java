/*
 * Serializable holder for one page of hot-focus content: a total page count, a banner, share info
 * and a list of channel items. Every field can be null; HotFocusInfo performs the null checks when
 * reading through it.
 */
package com.tortemex.news2.bean;

import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.io.Serializable;
import java.util.ArrayList;

public final class HotFocusData implements Serializable {
    /**
     * Boxed Integer, so a missing count stays null; HotFocusInfo.getTotalPage turns null into 0.
     */
    private Integer totalPage;//总页数
    private HotFocusBanner banner;//焦点图
    private HotFocusShareInfo shareInfo;
    private ArrayList<ChannelItemBean> list;

    public final Integer getTotalPage() {
        return totalPage;
    }

    public final void setTotalPage(Integer totalPage) {
        this.totalPage = totalPage;
    }

    public final HotFocusBanner getBanner() {
        return banner;
    }

    public final void setBanner(HotFocusBanner banner) {
        this.banner = banner;
    }

    public final HotFocusShareInfo getShareInfo() {
        return shareInfo;
    }

    public final void setShareInfo(HotFocusShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    public final ArrayList<ChannelItemBean> getList() {
        return list;
    }

    public final void setList(ArrayList<ChannelItemBean> list) {
        this.list = list;
    }
}
