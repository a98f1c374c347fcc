/*
 * Holds one typed unit of a channel's list response: its items and slides, paging numbers, advert
 * and prompt data, and an optional aggregate-channel config. As a PageEntity it reports totalPage
 * as the page count and the item list as the data. Several getters turn raw strings into usable
 * values: now_time seconds become a Date, downHideNews becomes a float, downHideFocusNav becomes a
 * boolean, and type is trimmed. The aggregate getters read the nested config and fall back to
 * fixed defaults when it is absent.
 */
package com.tortemex.news2.channel.entity;

import android.text.TextUtils;

import com.tortemex.news2.bean.LowerRightAdDataBean;
import com.tortemex.news2.bean.SubscriptionCategoryInfo;
import com.jaltavia.form.PageEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A simple class to represent data model of a channel list, with variables related to the list, such as current page, total page.
 */
public class ChannelListUnit implements PageEntity, Serializable {

    /**
     * Fixed serialization id; changing it makes instances written under the old value fail to
     * deserialize.
     */
    private static final long serialVersionUID = -8399701415360593005L;

    private String type;
    private boolean success;
    /**
     * Starts as an empty list, so getData and getWidgetItems see an empty list rather than null
     * until setItem replaces it.
     */
    private ArrayList<ChannelItemBean> item = new ArrayList<>();
    private ArrayList<ChannelItemBean> slides = new ArrayList<>();
    private Tip tip;
    private String listId;
    private String channelName;
    private String id;
    private String channelType;
    private int currentPage;

    /**
     * Also returned by getPageSum, so paging through PageEntity depends on this value.
     */
    private int totalPage;
    private int expiredTime;
    private boolean comeFromClickUpdate;
    private String start_time;
    /**
     * Seconds since the epoch as text; getNowTime multiplies it by 1000 to build a Date.
     */
    private String now_time;
    private String date;
    /**
     * Kept as text and parsed on each call to getDownHideNews.
     */
    private String downHideNews;
    /**
     * Only the exact string "1" makes hideFocusNav return true.
     */
    private String downHideFocusNav;
    /**
     * list样式类型
     */
    private String listTypeStyle;
    private int syRetainOldNew;
    private String skipChannelId;
    private int showAdvert;
    private ArrayList<String> ad_url;
    private ArrayList<String> ad_msg;

    /**
     * 用户关注
     */
    private SubscriptionCategoryInfo categoryInfo;
    private LowerRightAdDataBean lowerRightAdData;
    /**
     * 底浮广告
     */
    private ChannelItemBean downAdData;

    private ChannelItemBean downParticleAdData;
    /**
     * 悬浮广告
     */
    private ChannelItemBean floatAdData;

    private ChannelItemBean promptMsg;

    private ArrayList<String> recommendDocumentIds = new ArrayList<>();

    /**
     * Returns the held list itself, so changes by a caller show up in this unit.
     */
    public ArrayList<String> getRecommendDocumentIds() {
        return recommendDocumentIds;
    }

    public void setRecommendDocumentIds(ArrayList<String> recommendDocumentIds) {
        this.recommendDocumentIds = recommendDocumentIds;
    }


    /**
     * 聚合channel字段
     */
    private AggregateConfig chConfig;


    public void setTip(Tip tip) {
        this.tip = tip;
    }

    public Tip getTip() {
        return this.tip;
    }

    /**
     * 获取用户关注
     */

    public SubscriptionCategoryInfo getCategoryInfo() {
        return categoryInfo;
    }

    /**
     * 设置用户关注
     */
    public void setCategoryInfo(SubscriptionCategoryInfo categoryInfo) {
        this.categoryInfo = categoryInfo;
    }

    /**
     * Returns the live list, not a copy; adding or removing items here changes what getData and
     * getWidgetItems see.
     */
    public ArrayList<ChannelItemBean> getItem() {
        return item;
    }

    public void setItem(ArrayList<ChannelItemBean> item) {
        this.item = item;
    }

    public String getType() {
        // Never returns null: null or empty gives "", otherwise surrounding spaces are cut, so "
        // list " becomes "list", the form that type comparisons against "list" rely on.
        return !TextUtils.isEmpty(type) ? type.trim() : "";
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(int expiredTime) {
        this.expiredTime = expiredTime;
    }

    public String getListId() {
        return listId;
    }

    public void setListId(String listId) {
        this.listId = listId;
    }

    @Override
    public int getPageSum() {
        return totalPage;
    }

    @Override
    public List<?> getData() {
        return item;
    }

    public boolean isComeFromClickUpdate() {
        return comeFromClickUpdate;
    }

    public void setComeFromClickUpdate(boolean comeFromClickUpdate) {
        this.comeFromClickUpdate = comeFromClickUpdate;
    }

    /**
     * 作用 ： 获取频道下面 doc、topic2、plot 类型的条目，供 widget 使用
     */
    public ArrayList<ChannelItemBean> getWidgetItems() {
        // Builds a fresh list in the items' original order using case-sensitive equals; for items
        // typed doc, ad, plot, Doc the result holds the first and third only.
        ArrayList<ChannelItemBean> doc = new ArrayList<>();
        for (ChannelItemBean listBean : getItem()) {
            String type = listBean.getType();
            if (type != null && ("doc".equals(type) || "topic2".equals(type) || "plot".equals(type))) {
                doc.add(listBean);
            }
        }
        return doc;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ArrayList<ChannelItemBean> getSlides() {
        return slides;
    }

    public void setSlides(ArrayList<ChannelItemBean> slides) {
        this.slides = slides;
    }

    /**
     * Returns the raw date text unchanged, without any parsing.
     */
    public String getImportantNewsDateStr() {
        return date;
    }

    public Date getNowTime() {
        // Null or empty input gives null without trying to parse; for "1500000000" the Date is
        // built from 1500000000000 ms, while text that does not parse as a long is swallowed and
        // also gives null.
        if (!TextUtils.isEmpty(now_time)) {
            try {
                return new Date(1000 * Long.valueOf(now_time.trim()));
            } catch (Exception e) {
                // ignore
            }
        }
        return null;
    }

    public void setAd_msg(ArrayList<String> ad_msg) {
        this.ad_msg = ad_msg;
    }

    public ArrayList<String> getAd_msg() {
        return ad_msg;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getStart_time() {
        return start_time;
    }

    public ArrayList<String> getAd_url() {
        return ad_url;
    }

    public void setAd_url(ArrayList<String> ad_url) {
        this.ad_url = ad_url;
    }

    public ChannelItemBean getDownAdData() {
        return downAdData;
    }

    public ChannelItemBean getFloatAdData() {
        return floatAdData;
    }

    public int getShowAdvert() {
        return showAdvert;
    }

    public void setShowAdvert(int showAdvert) {
        this.showAdvert = showAdvert;
    }

    public boolean hideFocusNav() {
        // TextUtils.equals handles null, so a missing value yields false rather than an exception.
        return TextUtils.equals(downHideFocusNav, "1");
    }

    public void setDownHideFocusNav(String downHideFocusNav) {
        this.downHideFocusNav = downHideFocusNav;
    }

    public float getDownHideNews() {
        // Defaults to 0 so a missing or unparsable value reads as zero: "2.5" gives 2.5f, while
        // "abc" prints a stack trace and gives 0.
        float downHideTime = 0;
        try {
            if (!TextUtils.isEmpty(downHideNews)) {
                downHideTime = Float.parseFloat(downHideNews);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return downHideTime;
    }

    public void setDownHideNews(String downHideNews) {
        this.downHideNews = downHideNews;
    }

    public String getListTypeStyle() {
        return listTypeStyle;
    }

    public void setListTypeStyle(String listTypeStyle) {
        this.listTypeStyle = listTypeStyle;
    }

    /**
     * Exposes the skipChannelId field under this name; the setter below writes the same field.
     */
    public String getAutoJumpChannelID() {
        return skipChannelId;
    }

    public void setAutoJumpChannelID(String skipChannelId) {
        this.skipChannelId = skipChannelId;
    }

    public ChannelItemBean getDownParticleAdData() {
        return downParticleAdData;
    }

    public void setDownParticleAdData(ChannelItemBean downParticleAdData) {
        this.downParticleAdData = downParticleAdData;
    }

    public ChannelItemBean getPromptMsg() {
        return promptMsg;
    }

    public int getSyRetainOldNew() {
        return syRetainOldNew;
    }

    public void setSyRetainOldNew(int syRetainOldNew) {
        this.syRetainOldNew = syRetainOldNew;
    }

    public LowerRightAdDataBean getLowerRightAdData() {
        return lowerRightAdData;
    }

    public void setLowerRightAdData(LowerRightAdDataBean lowerRightAdData) {
        this.lowerRightAdData = lowerRightAdData;
    }

    /**
     * 标题
     */
    public String getAggregateTitle() {
        // Each aggregate getter returns its default when chConfig is absent, but a present config
        // can still hand back a null field.
        return chConfig != null ? chConfig.desc : "";
    }


    /**
     * 缩略图
     */
    public String getAggregateThumbnail() {
        return chConfig != null ? chConfig.thumbnail : "";
    }

    /**
     * 分享小图标的分享列表缩略图
     */
    public String getAggregateShareThumbnail() {
        return chConfig != null ? chConfig.shareThumbnail : "";
    }

    /**
     * H5链接
     */
    public String getAggregateShareUrl() {
        return chConfig != null ? chConfig.weburl : "";
    }

    /**
     * 用于分享的小图标
     */
    public String getAggregateIcon() {
        return chConfig != null ? chConfig.icon : "";
    }

    /**
     * chid
     */
    public String getAggregateChannelID() {
        // Falls back to the literal "noid" rather than "" when there is no config.
        return chConfig != null ? chConfig.chid : "noid";
    }

    /**
     * PV
     */
    public String getPv() {
        // Falls back to "0" when there is no config.
        return chConfig != null ? chConfig.pv : "0";
    }

    /**
     * Link
     */
    public Link getLink() {
        // Returns the config's link, or null when either the config or its link is missing.
        return chConfig != null && chConfig.link != null ? chConfig.link : null;
    }

    /**
     * Its fields are package-private and read directly by the aggregate getters; the private
     * constructor means no class outside ChannelListUnit can create one with new.
     */
    class AggregateConfig implements Serializable {
        private static final long serialVersionUID = 2495170961820969471L;
        String icon;
        String desc;
        String thumbnail;
        String weburl;
        String pv;
        Link link;
        String shareThumbnail;
        String chid;

        private AggregateConfig() {
        }
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing ChannelListUnit; it
     * carries a type string and a url.
     */
    public class Link implements Serializable {
        private String type;
        private String url;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * A non-static inner class carrying text and an icon, held in the unit's tip field.
     */
    public class Tip implements Serializable {

        private String text;
        private String icon;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }
}
