/*
 * Holds one configuration snapshot: intervals, switches, header, navigation, ad and win data, most
 * of it stored as raw strings. Accessors such as useNewBackFunction, doubleClickInte and the
 * *TimeMillis methods turn those strings into flags or numbers on each call, either by comparing
 * against "1" or by parsing digits with a fallback value. Seven nested classes group the
 * header-left icon and its menu, ChannelAdInfo, WinInfo, NegativeOne, NewsIcon and
 * BottomNavigationIcon, and every one of them implements Serializable. Four of them are inner
 * classes, so each of their instances is tied to an outer ConfigurationInfo. doubleClickInte is
 * the only reader that writes back: it stores its clamped value in the field.
 */
package com.tortemex.news2.bean;

import android.text.TextUtils;

import com.tortemex.news2.channel.entity.Extension;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ConfigurationInfo implements Serializable {
    /**
     * Fixed stream id. Java serialization accepts a stored object only when its id matches, so
     * changing this value makes earlier serialized snapshots unreadable.
     */
    private static final long serialVersionUID = 7713842086164865701L;
    /**
     * Only the exact string "1" turns on useNewBackFunction; null, "" and "0" all leave it off.
     */
    private String backUpDown;
    private String downsyRetainOldNew;
    /**
     * Read by getRecommendNewsExpiredTimeMillis, which trims the text and multiplies it by 60000.
     */
    private String upDownInvalidTime;// 后台推荐信息过期时间（分钟）
    /**
     * Raw integer string. doubleClickInte clamps it into 3000..10000 and overwrites this field
     * with the clamped text.
     */
    private String backUpDownDblclickInte;
    /**
     * Converted by getNewsForceRefreshTimeMillis in the same way as upDownInvalidTime.
     */
    private String backPullCycle;// 后台动态拉取频次（分钟）
    /**
     * Only "1" makes useInsetFeedbackVideo return true.
     */
    private String insetFeedbackVideo;
    /**
     * Stored and returned as given, with no unit conversion, unlike the string intervals above.
     */
    private long ifenghotInterval;
    private long ifeng24hInterval;
    private String pushBackUpDown;
    private String appMarket;
    private String commentPrompt;
    /**
     * Parsed by getListAdvertInteNewsNum without trimming or a catch.
     */
    private String listAdvertInteNewsNum; // 信息流广告间隔新闻数

    private String shortVideoPlayMode;
    private String channelTopNavType;

    /**
     * Plain int with a getter and setter; nothing in this class compares or checks it.
     */
    private int profileVersion;
    private String logoUrl;
    /**
     * Instance of the inner ChannelAdInfo class. isAdEmpty reports only whether this reference is
     * null, not whether its fields are filled.
     */
    private ChannelAdInfo ad;
    private WinInfo win;
    /**
     * Primitive, so it reads 0 until it is set.
     */
    private int requestServiceTime; // 向网络请求的时间间隔
    private String listPreload;
    private List<BottomNavBean> bottomNav;
    private BottomNavigationIcon bottomNavigationIcon;
    private String headLogoUrl; // 头部logo的url
    /**
     * This class has no setter for it. isDelayEndOppened() reports true only for exactly "1", and
     * the null initializer matches the default value anyway.
     */
    private String isDelayEndOppened = null;//"1"表示打开，其他表示关闭
    private String delayEndTime = null;//倒计时
    private String videoPageNextTimer;// 视频页自动播放定时器
    private String continuePlayCount;//视频自动播放上限
    private String timeShowType;

    /**
     * This getter sits above its field continuePlayTime and returns the raw string without
     * parsing.
     */
    public String getContinuePlayTime() {
        return continuePlayTime;
    }

    private String continuePlayTime;//连播倒计时时间
    /**
     * Public, so callers can read or replace it directly as well as through getHeadLeft and
     * setHeadLeft.
     */
    public HeaderLeftIcon headLeft;

    public String getDownsyRetainOldNew() {
        return downsyRetainOldNew;
    }

    public void setDownsyRetainOldNew(String downsyRetainOldNew) {
        this.downsyRetainOldNew = downsyRetainOldNew;
    }

    /**
     * The setter stores the caller's list reference as is; no copy is made, so later changes to
     * that list show here.
     */
    private List<String> backUpDownChannel;//混合流回流增加频道
    private List<String> hotChannel;
    /**
     * This class has no setter for it; getNegativeOne only returns whatever was placed in the
     * field.
     */
    private NegativeOne negativeOne;

    /**
     * Static nested class, so it can be created and serialized without any ConfigurationInfo
     * instance. It carries the left header icon, its second icon, the interval string and the
     * drop-down menu entries.
     */
    public static class HeaderLeftIcon implements Serializable {

        private static final long serialVersionUID = -6207876040150009491L;
        private String headLeftHref;//点击头部左icon跳转url
        private String headLeftIcon;//icon url
        private String headLeftType;//点击左icon的类型
        private String headLeftTitle;//下拉title
        /**
         * Declared as ArrayList rather than List, so the setter accepts only that concrete type.
         */
        private ArrayList<HeadLeftMenu> headLeftMenu;//下拉内容
        private String selectedChannelID;//页面加载时选中的导航频道id
        private String headLeftInterval; //头部左侧图标变换频率
        private String headLeftIcon2;
        private String standParam;

        public String getStandParam() {
            return standParam;
        }

        public void setStandParam(String standParam) {
            this.standParam = standParam;
        }

        public String getHeadLeftHref() {
            return headLeftHref;
        }

        public void setHeadLeftHref(String headLeftHref) {
            this.headLeftHref = headLeftHref;
        }

        public String getHeadLeftIcon() {
            return headLeftIcon;
        }

        public void setHeadLeftIcon(String headLeftIcon) {
            this.headLeftIcon = headLeftIcon;
        }

        public String getHeadLeftType() {
            return headLeftType;
        }

        public void setHeadLeftType(String headLeftType) {
            this.headLeftType = headLeftType;
        }

        public String getHeadLeftTitle() {
            return headLeftTitle;
        }

        public void setHeadLeftTitle(String headLeftTitle) {
            this.headLeftTitle = headLeftTitle;
        }

        public ArrayList<HeadLeftMenu> getHeadLeftMenu() {
            return headLeftMenu;
        }

        public void setHeadLeftMenu(ArrayList<HeadLeftMenu> headLeftMenu) {
            this.headLeftMenu = headLeftMenu;
        }

        public String getSelectedChannelID() {
            return selectedChannelID;
        }

        public void setSelectedChannelID(String selectedChannelID) {
            this.selectedChannelID = selectedChannelID;
        }

        public String getHeadLeftInterval() {
            return headLeftInterval;
        }

        public void setHeadLeftInterval(String headLeftInterval) {
            this.headLeftInterval = headLeftInterval;
        }

        public String getHeadLeftIcon2() {
            return headLeftIcon2;
        }

        public void setHeadLeftIcon2(String headLeftIcon2) {
            this.headLeftIcon2 = headLeftIcon2;
        }

    }

    /**
     * Static nested entry of HeaderLeftIcon's menu. Each item pairs a channel id and title with a
     * type, url and standParam, all stored verbatim.
     */
    public static class HeadLeftMenu implements Serializable {

        private static final long serialVersionUID = 3186098396374016959L;
        private String chId;
        private String title;
        private String type;
        private String url;
        private String standParam;

        public String getChId() {
            return chId;
        }

        public void setChId(String chId) {
            this.chId = chId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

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

        public String getStandParam() {
            return standParam;
        }

        public void setStandParam(String standParam) {
            this.standParam = standParam;
        }

    }

    public HeaderLeftIcon getHeadLeft() {
        return headLeft;
    }

    public void setHeadLeft(HeaderLeftIcon headLeft) {
        this.headLeft = headLeft;
    }

    /**
     * Inner (non-static) class. Each instance keeps a reference to the enclosing ConfigurationInfo
     * and needs one to be created, and Java serialization writes that outer object along with it.
     */
    public class ChannelAdInfo implements Serializable {

        private static final long serialVersionUID = 1153090415488214076L;
        /**
         * Kept as text; getAdShowTime multiplies it by 1000 when read.
         */
        private String adShowTime;
        private boolean adIsClosed; // 广告是否可被用户关闭
        private Extension link;
        private String adHighImgUrl;
        private String adLowImgUrl;
        private boolean adIsShow;

        /**
         * Returns adShowTime times 1000, so "5" gives 5000. Null, empty, padded or non-numeric
         * text makes Long.valueOf throw NumberFormatException; it is swallowed here and -1 comes
         * back. A value above Long.MAX_VALUE / 1000 still parses but wraps around on the multiply.
         */
        public long getAdShowTime() {
            long result = -1;
            try {
                result = Long.valueOf(adShowTime) * 1000;
            } catch (NumberFormatException e) {
            }
            return result;
        }

        public void setAdShowTime(String adShowTime) {
            this.adShowTime = adShowTime;
        }

        /**
         * Returns adIsClosed unchanged, under a name that differs from the field's.
         */
        public boolean couldAdsClosed() {
            return adIsClosed;
        }

        public void setAdIsClosed(boolean adIsClosed) {
            this.adIsClosed = adIsClosed;
        }

        public Extension getLink() {
            return link;
        }

        public void setLink(Extension link) {
            this.link = link;
        }

        public String getAdHighImgUrl() {
            return adHighImgUrl;
        }

        public void setAdHighImgUrl(String adHighImgUrl) {
            this.adHighImgUrl = adHighImgUrl;
        }

        /**
         * Returns adIsShow, which is false until set.
         */
        public boolean isShowAd() {
            return adIsShow;
        }

        public void setAdIsShow(boolean adIsShow) {
            this.adIsShow = adIsShow;
        }

        public String getAdLowImgUrl() {
            return adLowImgUrl;
        }

        public void setAdLowImgUrl(String adLowImgUrl) {
            this.adLowImgUrl = adLowImgUrl;
        }

    }

    /**
     * Inner class like ChannelAdInfo. It holds the win block's image, title, content, button text,
     * interval, jump type and url as unparsed strings.
     */
    public class WinInfo implements Serializable {

        private static final long serialVersionUID = -8622676178736908837L;
        private String winImg;
        private String winTitle;
        private String winContent;
        private String winButtonContent;
        private String winInterval;
        private String jumpType;
        private String jumpUrl;

        public String getWinImg() {
            return winImg;
        }

        public void setWinImg(String winImg) {
            this.winImg = winImg;
        }

        public String getWinTitle() {
            return winTitle;
        }

        public void setWinTitle(String winTitle) {
            this.winTitle = winTitle;
        }

        public String getWinContent() {
            return winContent;
        }

        public void setWinContent(String winContent) {
            this.winContent = winContent;
        }

        public String getWinButtonContent() {
            return winButtonContent;
        }

        public void setWinButtonContent(String winButtonContent) {
            this.winButtonContent = winButtonContent;
        }

        public String getWinInterval() {
            return winInterval;
        }

        public void setWinInterval(String winInterval) {
            this.winInterval = winInterval;
        }

        public String getJumpType() {
            return jumpType;
        }

        public void setJumpType(String jumpType) {
            this.jumpType = jumpType;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

    }

    public String getBackUpDown() {
        return backUpDown;
    }

    public void setBackUpDown(String backUpDown) {
        this.backUpDown = backUpDown;
    }

    /**
     * TextUtils.equals handles null, so a null insetFeedbackVideo simply gives false.
     */
    public boolean useInsetFeedbackVideo() {
        return TextUtils.equals("1", insetFeedbackVideo);
    }

    /**
     * Same "1" test as useInsetFeedbackVideo, applied to backUpDown.
     */
    public boolean useNewBackFunction() {
        return TextUtils.equals("1", backUpDown);
    }

    /**
     * Clamps backUpDownDblclickInte to 3000..10000 and returns it. "2000" becomes "3000", "15000"
     * becomes "10000" and "5000" stays, while null or "" returns 3000 and leaves the field alone.
     * The clamped text is written back, so the field keeps it after the first call. Non-numeric
     * text such as "abc" is not caught, and its NumberFormatException reaches the caller.
     */
    public int doubleClickInte() {
        if (!TextUtils.isEmpty(backUpDownDblclickInte)) {
            if (Integer.valueOf(backUpDownDblclickInte) < 3 * 1000) {
                backUpDownDblclickInte = "3000";
            } else if (Integer.valueOf(backUpDownDblclickInte) > 10 * 1000) {
                backUpDownDblclickInte = "10000";
            }
        }
        // After clamping, the field is either empty or holds a value inside 3000..10000, so this
        // parse yields the final result.
        return TextUtils.isEmpty(backUpDownDblclickInte) ? 3 * 1000 : Integer.valueOf(backUpDownDblclickInte);
    }

    public String getShortVideoPlayMode() {
        return shortVideoPlayMode;
    }

    public void setShortVideoPlayMode(String shortVideoPlayMode) {
        this.shortVideoPlayMode = shortVideoPlayMode;
    }

    public String getChannelTopNavType() {
        return channelTopNavType;
    }

    public void setChannelTopNavType(String channelTopNavType) {
        this.channelTopNavType = channelTopNavType;
    }

    /**
     * Converts minutes to milliseconds: "5" or " 5 " gives 300000. Null, empty or unparsable text
     * returns 0, as does any exception raised while parsing, so 0 covers both unset and invalid
     * input.
     */
    public long getRecommendNewsExpiredTimeMillis() {
        if (!TextUtils.isEmpty(upDownInvalidTime)) {
            try {
                return 60 * 1000 * Long.valueOf(upDownInvalidTime.trim());
            } catch (final Exception e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Same conversion for backPullCycle, so "30" gives 1800000; missing or invalid text gives 0.
     */
    public long getNewsForceRefreshTimeMillis() {
        if (!TextUtils.isEmpty(backPullCycle)) {
            try {
                return 60 * 1000 * Long.valueOf(backPullCycle.trim());
            } catch (final Exception e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Null or empty gives 0 and "6" gives 6. There is no trim and no catch, so " 6" or "x" throws
     * NumberFormatException to the caller.
     */
    public int getListAdvertInteNewsNum() {
        int listAdvertInteNewsNum1 = 0;
        if (!TextUtils.isEmpty(listAdvertInteNewsNum)) {
            listAdvertInteNewsNum1 = Integer.parseInt(listAdvertInteNewsNum);
        }
        return listAdvertInteNewsNum1;
    }


    public long getIfeng24hInterval() {
        return ifeng24hInterval;
    }

    public void setIfeng24hInterval(long ifeng24hInterval) {
        this.ifeng24hInterval = ifeng24hInterval;
    }

    public long getIfenghotInterval() {
        return ifenghotInterval;
    }

    public void setIfenghotInterval(long ifenghotInterval) {
        this.ifenghotInterval = ifenghotInterval;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public int getProfileVersion() {
        return profileVersion;
    }

    public void setProfileVersion(int profileVersion) {
        this.profileVersion = profileVersion;
    }

    public ChannelAdInfo getAd() {
        return ad;
    }

    public void setAd(ChannelAdInfo ad) {
        this.ad = ad;
    }

    public WinInfo getWin() {
        return win;
    }

    public void setWin(WinInfo win) {
        this.win = win;
    }

    public int getRequestServiceTime() {
        return requestServiceTime;
    }

    public void setRequestServiceTime(int requestServiceTime) {
        this.requestServiceTime = requestServiceTime;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this object.
     */
    public List<String> getHotChannel() {
        return hotChannel;
    }

    public void setHotChannel(List<String> hotChannel) {
        this.hotChannel = hotChannel;
    }

    /**
     * This class has no setter for bottomNavigationIcon.
     */
    public BottomNavigationIcon getBottomNavigationIcon() {
        return bottomNavigationIcon;
    }

    /**
     * Whether the config carries no ad information.
     */
    public boolean isAdEmpty() {
        return ad == null;
    }

    public List<BottomNavBean> getBottomNav() {
        return bottomNav;
    }

    public void setBottomNav(List<BottomNavBean> bottomNav) {
        this.bottomNav = bottomNav;
    }

    public String getHeadLogoUrl() {
        return headLogoUrl;
    }

    public void setHeadLogoUrl(String headLogoUrl) {
        this.headLogoUrl = headLogoUrl;
    }

    /**
     * Returns true only for the exact string "1"; null and any other value give false.
     */
    public boolean isDelayEndOppened() {
        return TextUtils.equals(isDelayEndOppened, "1");
    }

    public String getDelayEndTime() {
        return delayEndTime;
    }

    public void setDelayEndTime(String delayEndTime) {
        this.delayEndTime = delayEndTime;
    }

    public String getVideoPageNextTimer() {
        return videoPageNextTimer;
    }

    public void setVideoPageNextTimer(String videoPageNextTimer) {
        this.videoPageNextTimer = videoPageNextTimer;
    }

    public String getContinuePlayCount() {
        return continuePlayCount;
    }

    public void setContinuePlayCount(String continuePlayCount) {
        this.continuePlayCount = continuePlayCount;
    }

    public void setContinuePlayTime(String continuePlayTime) {
        this.continuePlayTime = continuePlayTime;
    }

    public String getCommentPrompt() {
        return commentPrompt;
    }

    public void setCommentPrompt(String commentPrompt) {
        this.commentPrompt = commentPrompt;
    }

    public NegativeOne getNegativeOne() {
        return negativeOne;
    }

    public List<String> getBackUpDownChannel() {
        return backUpDownChannel;
    }

    public void setBackUpDownChannel(List<String> backUpDownChannel) {
        this.backUpDownChannel = backUpDownChannel;
    }

    public String getListPreload() {
        return listPreload;
    }

    public void setListPreload(String listPreload) {
        this.listPreload = listPreload;
    }

    public String getPushBackUpDown() {
        return pushBackUpDown;
    }

    public void setPushBackUpDown(String pushBackUpDown) {
        this.pushBackUpDown = pushBackUpDown;
    }

    public String getTimeShowType() {
        return timeShowType;
    }

    public void setTimeShowType(String timeShowType) {
        this.timeShowType = timeShowType;
    }

    public String getAppMarket() {
        return appMarket;
    }

    public void setAppMarket(String appMarket) {
        this.appMarket = appMarket;
    }

    /**
     * Static nested class with getters only and no declared serialVersionUID. Java therefore
     * derives the stream id from the class shape, and any change to the class alters that id.
     */
    public static class NegativeOne implements Serializable {
        private String negativeOneId;
        private String negativeOneUrl;

        public String getNegativeOneId() {
            return negativeOneId;
        }

        public String getNegativeOneUrl() {
            return negativeOneUrl;
        }
    }

    /**
     * Inner class for one bottom-navigation slot: a nav title, four url strings and the
     * before/after click icons, all kept verbatim.
     */
    public class NewsIcon implements Serializable {
        private static final long serialVersionUID = 8513604722132750578L;
        private String navtitle;
        private String newsurl;
        private String mineurl;
        private String readurl;
        private String videourl;
        private String beforeClick;// 未点击时的大icon
        private String afterClick;// 点击时的大icon

        public String getBeforeClick() {
            return beforeClick;
        }

        public void setBeforeClick(String beforeClick) {
            this.beforeClick = beforeClick;
        }

        public String getAfterClick() {
            return afterClick;
        }

        public void setAfterClick(String afterClick) {
            this.afterClick = afterClick;
        }

        public String getNavtitle() {
            return navtitle;
        }

        public void setNavtitle(String navtitle) {
            this.navtitle = navtitle;
        }

        public String getVideourl() {
            return videourl;
        }

        public void setVideourl(String videourl) {
            this.videourl = videourl;
        }

        public String getReadurl() {
            return readurl;
        }

        public void setReadurl(String readurl) {
            this.readurl = readurl;
        }

        public String getMineurl() {
            return mineurl;
        }

        public void setMineurl(String mineurl) {
            this.mineurl = mineurl;
        }

        public String getNewsurl() {
            return newsurl;
        }

        public void setNewsurl(String newsurl) {
            this.newsurl = newsurl;
        }
    }

    /**
     * Inner class grouping four NewsIcon slots. Each NewsIcon is itself an inner class, so it
     * needs an enclosing ConfigurationInfo to be created.
     */
    public class BottomNavigationIcon implements Serializable {
        private static final long serialVersionUID = 9201263918757431443L;
        /**
         * 新闻
         */
        private NewsIcon newsIcon;
        /**
         * 我的
         */
        private NewsIcon mineIcon;
        /**
         * 阅读
         */
        private NewsIcon readIcon;
        /**
         * 视频
         */
        private NewsIcon videoIcon;

        public NewsIcon getNewsIcon() {
            return newsIcon;
        }

        public void setNewsIcon(NewsIcon newsIcon) {
            this.newsIcon = newsIcon;
        }

        public NewsIcon getMineIcon() {
            return mineIcon;
        }

        public void setMineIcon(NewsIcon mineIcon) {
            this.mineIcon = mineIcon;
        }

        public NewsIcon getReadIcon() {
            return readIcon;
        }

        public void setReadIcon(NewsIcon readIcon) {
            this.readIcon = readIcon;
        }

        public NewsIcon getVideoIcon() {
            return videoIcon;
        }

        public void setVideoIcon(NewsIcon videoIcon) {
            this.videoIcon = videoIcon;
        }
    }


}
