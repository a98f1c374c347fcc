/*
 * Holds every unit parsed for one channel as an ordered list, plus per-channel state for refresh
 * timing, the last bottom advert id and preloading. Lookups scan units by type: the first unit
 * typed "list" supplies the data and server time, the first unit alone supplies the page count and
 * widget items, and named units are found case-insensitively. The has* flags are only filled in
 * when checkData is called after the units are added.
 */
package com.tortemex.news2.channel.entity;

import android.text.TextUtils;

import com.jaltavia.form.PageEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 频道数据实体，解析json后，全部存储在本类里
 */
public class ChannelListUnits extends ArrayList<ChannelListUnit> implements PageEntity, Serializable {

    /**
     * Fixed serialization id; changing it breaks reading back instances stored under the old one.
     */
    private static final long serialVersionUID = -7015788276614396691L;

    private long expired;
    /**
     * Zero means no pending refresh; showCheckNews is true only when it is above zero.
     */
    private int mDownTime;
    private String mLastDownAdvId;
    private boolean hasHeadView = false;
    private boolean hasTyLive = false;
    private boolean hasFinancialEmergency = false;
    private boolean hasSportsTopic = false;
    public static final String TYPE_LIVE_TRAILER = "zbtrailer";

    public long getExpired() {
        return expired;
    }

    public void resetDownRefreshTime() {
        mDownTime = 0;
    }

    public void initDownRefreshTime(int time) {
        // Clamps negatives, so initDownRefreshTime(-5) stores 0 and showCheckNews then returns
        // false.
        mDownTime = time < 0 ? 0 : time;
    }

    public int getDownRefreshTime() {
        return mDownTime;
    }

    public boolean showCheckNews() {
        return mDownTime > 0;
    }

    public String getLastDownAdvId() {
        return mLastDownAdvId;
    }

    public void recordLastDownAdvId(String lastDownAdvId) {
        mLastDownAdvId = lastDownAdvId;
    }

    public Date getServerTimeDate() {
        ChannelListUnit unit = null;
        if (!isEmpty()) {
            int size = size();
            for (int i = 0; i < size; i++) {
                unit = get(i);
                // Compares against the trimmed type case-sensitively, so only the first unit typed
                // exactly "list" supplies the time.
                if (unit != null && "list".equals(unit.getType())) {
                    return unit != null ? unit.getNowTime() : null;
                }
            }
        }
        // no "list" unit found
        unit = null;
        // Reached only when no unit is typed "list"; unit was cleared above, so the result here is
        // null.
        return unit != null ? unit.getNowTime() : null;
    }

    public void setExpired(long expired) {
        this.expired = expired;
    }

    @Override
    public int getPageSum() {
        // Uses only the first unit's totalPage; an empty list gives 0.
        return size() > 0 ? get(0).getTotalPage() : 0;
    }

    @Override
    public List<ChannelItemBean> getData() {
        // Returns the first "list" unit's item list by reference; when there is no such unit or
        // its items are null, a new empty list is returned, so the result is never null.
        ArrayList<ChannelItemBean> list = null;
        if (!isEmpty()) {
            int size = size();
            for (int i = 0; i < size; i++) {
                ChannelListUnit unit = get(i);
                if (unit != null && "list".equals(unit.getType())) {
                    list = unit.getItem();
                    break;
                }
            }
        }
        return list == null ? new ArrayList<ChannelItemBean>() : list;
    }

    /**
     * The square page's block of channels, the unit typed "channel"; null when there is none.
     */
    public ChannelListUnit getChannelUnit() {
        return getUnitOfType("channel");
    }

    /**
     * The square page's hot words, the unit typed "hotword"; null when there is none.
     */
    public ChannelListUnit getHotWordUnit() {
        return getUnitOfType("hotword");
    }

    /**
     * The square page's new hot words, the unit typed "newhotword"; null when there is none.
     */
    public ChannelListUnit getNewHotWordUnit() {
        return getUnitOfType("newhotword");
    }

    /**
     * Skips null entries and returns the first match; since getType trims, " Channel " matches
     * "channel".
     */
    private ChannelListUnit getUnitOfType(String type) {
        for (ChannelListUnit unit : this) {
            if (unit != null && type.equalsIgnoreCase(unit.getType())) {
                return unit;
            }
        }
        return null;
    }

    /**
     * Looks only at the first unit and, unlike getData, returns null when the list is empty or
     * that unit is null.
     */
    public ArrayList<ChannelItemBean> getWidgetItems() {
        if (size() > 0) {
            ChannelListUnit unit = get(0);
            if (unit != null) {
                return unit.getWidgetItems();
            }
        }
        return null;
    }

    public boolean isHasHeadView() {
        return hasHeadView;
    }

    public void setHasHeadView(boolean hasHeadView) {
        this.hasHeadView = hasHeadView;
    }

    public boolean isHasTyLive() {
        return hasTyLive;
    }

    public void setHasTyLive(boolean hasTyLive) {
        this.hasTyLive = hasTyLive;
    }

    public boolean isHasFinancialEmergency() {
        return hasFinancialEmergency;
    }

    public void setHasFinancialEmergency(boolean hasFinancialEmergency) {
        this.hasFinancialEmergency = hasFinancialEmergency;
    }

    public boolean isHasSportsTopic() {
        return hasSportsTopic;
    }

    public void setHasSportsTopic(boolean hasSportsTopic) {
        this.hasSportsTopic = hasSportsTopic;
    }

    //简单遍历各个item的type
    public void checkData() {
        // Flags are only ever set to true, never cleared, so calling it again after removing units
        // leaves old flags in place; the else-if chain sets at most one flag per unit.
        for (ChannelListUnit channelListUnit : this) {
            String type = channelListUnit.getType();
            if (!TextUtils.isEmpty(type) && "focus".equalsIgnoreCase(type)) {
                setHasHeadView(true);
            } else if (!TextUtils.isEmpty(type) && "tyLive".equalsIgnoreCase(type)) {
                setHasTyLive(true);
            } else if (!TextUtils.isEmpty(type) && "financeHN".equalsIgnoreCase(type)) {
                setHasFinancialEmergency(true);
            } else if (!TextUtils.isEmpty(type) && "tytopic".equalsIgnoreCase(type)) {
                setHasSportsTopic(true);
            }
        }
    }

    public String getChannelThumb() {
        ChannelListUnit u = null;
        for (ChannelListUnit unit : this) {
            // Only the first "topbanner" unit is used; its first item's thumbnail is returned, or
            // "" when there is no such unit or it has no items.
            if ("topbanner".equalsIgnoreCase(unit.getType())) {
                u = unit;
                break;
            }
        }
        String thumb = "";
        if (u != null && u.getItem() != null && !u.getItem().isEmpty()) {
            thumb = u.getItem().get(0).getThumbnail();
        }
        return thumb;
    }

    public boolean isPreloadData() {
        return isPreloadData;
    }

    public void setPreloadData(boolean preloadData) {
        isPreloadData = preloadData;
    }

    /**
     * 是否是底部预加载数据
     */
    private boolean isPreloadData = false;

    /**
     * 是否加载成功底部预加载数据
     */
    private boolean isDownPreloadData = false;

    /**
     * 是否加载过底部预加载数据
     * @return boolean
     */
    public boolean isDownPreloadData() {
        // Needs both flags; setPreloadData(false) makes this false even after
        // setIsDownPreloadData, which sets both flags together.
        return isPreloadData && isDownPreloadData;
    }

    /**
     * 上拉预加载数据 加载成功了
     */
    public void setIsDownPreloadData() {
        isPreloadData = true;
        isDownPreloadData = true;
    }

}
