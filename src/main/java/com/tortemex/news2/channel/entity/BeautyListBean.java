/*
 * Holds one page of a beauty list: paging metadata, a tag list and the picture items. It
 * implements PageEntity so that paging code can read the page size and the items.
 */
package com.tortemex.news2.channel.entity;

import com.tortemex.news2.bean.BeautyTagBean;
import com.jaltavia.form.PageEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 美图列表，包括分页信息、标签列表和美图条目
 */
public class BeautyListBean implements PageEntity, Serializable {
    private static final long serialVersionUID = 2720189201454302129L;
    private BeautyMeta meta;
    private List<BeautyTagBean> list;
    private List<BeautyItemBean> body;

    class BeautyMeta implements Serializable {
        private static final long serialVersionUID = -4449006603107664378L;
        private int pageSize;
        private long expiredTime;

        private BeautyMeta() {}
    }

    public int getPageSize() {
        // Returns 0 when meta is missing or the size is negative.
        return meta != null && meta.pageSize >= 0 ? meta.pageSize : 0;
    }

    public long getExpiredtime() {
        // Uses the same guard for the expiry time: a missing meta or a negative value returns 0.
        return meta != null && meta.expiredTime >= 0l ? meta.expiredTime : 0;
    }

    public List<BeautyItemBean> getBeautyListItems() {
        // Returns a new empty list when body is missing, so items added to that result are not
        // kept in this bean.
        return body != null ? body : new ArrayList<BeautyItemBean>();
    }

    @Override
    public int getPageSum() {
        // Gives the same value as getPageSize: 0 when meta is missing or the size is not positive.
        return meta == null || meta.pageSize <= 0 ? 0 : meta.pageSize;
    }

    @Override
    public List<?> getData() {
        return getBeautyListItems();
    }

    /**
     * Returned as stored and may be null, unlike getBeautyListItems.
     */
    public List<BeautyTagBean> getList() {
        return list;
    }

    public void setList(List<BeautyTagBean> list) {
        this.list = list;
    }
}
