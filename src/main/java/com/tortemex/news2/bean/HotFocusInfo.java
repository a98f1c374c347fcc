/*
 * Wraps a response of code, msg and HotFocusData and exposes its item list and page count through
 * PageEntity. Most accessors walk data and then shareInfo and return null as soon as a link is
 * missing, while getData returns an empty list and getTotalPage returns 0 instead. isAvail
 * combines the status fields with a non-empty item list.
 */
package com.tortemex.news2.bean;

import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.jaltavia.form.PageEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class HotFocusInfo implements PageEntity, Serializable {
    /**
     * Starts at -1 so a response that never sets a code fails isAvail.
     */
    private Integer code = -1;
    private String msg;
    private HotFocusData data;

    public final Integer getCode() {
        return code;
    }

    public final void setCode(Integer code) {
        this.code = code;
    }

    public final String getMsg() {
        return msg;
    }

    public final void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Returns the raw HotFocusData; getData is taken by PageEntity for the item list.
     */
    public final HotFocusData getData_2() {
        return data;
    }

    public final void setData(HotFocusData data) {
        this.data = data;
    }

    public final HotFocusBanner getBanner() {
        HotFocusData data = this.data;
        return data != null ? data.getBanner() : null;
    }

    public final ArrayList<ChannelItemBean> getHotFocusData() {
        HotFocusData data = this.data;
        return data != null ? data.getList() : null;
    }

    public final String getShareDesc() {
        HotFocusData data = this.data;
        if (data == null) {
            return null;
        }
        HotFocusShareInfo shareInfo = data.getShareInfo();
        if (shareInfo != null) {
            return shareInfo.getDesc();
        }
        return null;
    }

    public final String getShareWebUrl() {
        HotFocusData data = this.data;
        if (data == null) {
            return null;
        }
        HotFocusShareInfo shareInfo = data.getShareInfo();
        if (shareInfo != null) {
            return shareInfo.getWeburl();
        }
        return null;
    }

    public final String getShareThumbUrl() {
        HotFocusData data = this.data;
        if (data == null) {
            return null;
        }
        HotFocusShareInfo shareInfo = data.getShareInfo();
        if (shareInfo != null) {
            return shareInfo.getThumbnail();
        }
        return null;
    }

    public final int getTotalPage() {
        HotFocusData data = this.data;
        if (data != null) {
            Integer totalPage = data.getTotalPage();
            if (totalPage != null) {
                return totalPage.intValue();
            }
        }
        return 0;
    }

    @Override
    public List<ChannelItemBean> getData() {
        ArrayList<ChannelItemBean> hotFocusData = getHotFocusData();
        if (hotFocusData == null) {
            hotFocusData = new ArrayList<>();
        }
        return hotFocusData;
    }

    @Override
    public int getPageSum() {
        return getTotalPage();
    }

    public final boolean isAvail() {
        Integer num = code;
        // Requires code exactly 0, msg exactly "OK" (case-sensitive) and at least one item; e.g.
        // code 0 with msg "ok" gives false.
        return num != null && num.intValue() == 0 && "OK".equals(msg) && !getData().isEmpty();
    }
}
