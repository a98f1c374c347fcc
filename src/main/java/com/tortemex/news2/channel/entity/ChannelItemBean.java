/*
 * Holds one item of a channel news feed, which may be an article, video, live, topic or ad entry,
 * as a serializable bean. Getters turn its raw string fields into display values. getAdapterType
 * picks the list row type first from the style's view string; when that gives nothing,
 * getOldAdapterType decides from the style type, item type and ad fields. The int constants are
 * those row types, and TYPE_COUNT lies above all of them. Counts such as praise, share, pv and
 * play time are kept as strings and parsed on each read. copyAdsLink copies ad tracking fields
 * from the link extension and hands ad ids to the pending-ad tracker.
 */
package com.tortemex.news2.channel.entity;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobad.feeds.NativeResponse;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.BigTopicAdBean;
import com.tortemex.news2.bean.ChannelFreshComment;
import com.tortemex.news2.bean.DocUnit;
import com.tortemex.news2.bean.SubscribeBean;
import com.tortemex.news2.bean.TopicMenu;
import com.tortemex.news2.plutus.core.model.bean.AdDescription;
import com.tortemex.news2.plutus.core.model.bean.AdIcon;
import com.tortemex.news2.plutus.core.model.bean.AdMaterial;
import com.tortemex.news2.util.StatisticUtil.ArticleType;
import com.tortemex.news2.util.list_ads.BaseChannelListAds;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.AdPendingTracker;
import unnamed.AdProvider;
import unnamed.AdapterItem2;
import unnamed.ChannelItemBinder;
import unnamed.TimeFormatUtil;
import unnamed.UrlEncodeUtil;

/**
 * Nested lists such as relation, docs, newslist, marqueeList and sliderContent hold further
 * ChannelItemBean instances. When an item is serialized they go with it, but transient fields are
 * skipped and come back null on the copy.
 */
public class ChannelItemBean implements AdapterItem2, ImageLoadable, Serializable {

    /**
     * Serialized instances only read back while this value matches, so changing it makes existing
     * serialized items unreadable.
     */
    private static final long serialVersionUID = 3261932987643937516L;

    /**
     * View strings that getAdapterType compares against style.getView() to choose a row type;
     * several views map to the same row type.
     */
    public static final String RELATIONS_NEWMERGE = "newmerge";//混合列表

    public static final String SOLE_COLUMN = "solecolumn";

    public static final String SINGLE_TITLE = "singletitle"; //仅标题

    public static final String SWITCH_LARGE = "switchLarge"; //可切换的大图

    public static final String NEW_VIDEO = "newvideo";

    public static final String TRANSPARENT = "heightimg"; // 半透明

    public static final String PUSH_SETTING = "push"; // 推送设置

    public static final String VIEW_COMMUNITY_IMAGE_TEXT = "textimg";// 生活图文
    public static final String VIEW_COMMUNITY_NINELATTICE = "ninelattice"; // 生活九宫格
    public static final String View_COMMUNITY_BIG_IMAGE = "commitbigimg"; // 生活大图
    public static final String View_COMMUNITY_VIDEO = "commitvideobigimg"; // 生活视频
    public static final String HOT_SPOT_BIGIMG = "hotspotbigimg";
    public static final String HOT_SPOT2 = "hotspot2";

    public static final String ADBIGIMG_24 = "adtwbigimg";
    public static final String BIGIMG_24 = "twbigimg";
    public static final String VIDEOBIGIMG_24 = "twvideobigimg";
    public static final String SINGLETITLE_24 = "twsingletitle";
    public static final String OTHER_AGGREGATION = "other_aggregation"; //其他聚合

    public static final String TOP_ADVERT = "topadvert";
    public static final String VIDEO_CHANNEL_ADVERT = "videotab";
    public static final String VIDEO_WEB_ADVERTNODOWN = "newvideoh5";
    public static final String VIDEO_WEB_ADVERT = "videoapp";
    public static final String LARGE_APP_AD = "largeApp";
    public static final String ADV_NEW_LARGE = "newlarge";    //更多样式的大图广告

    public static final String DOWN_LOAD = "download";
    public static final String THIRD_AD_BAIDU = "baidu"; //百度广告
    public static final String THIRD_AD_360 = "360"; //360广告
    public static final String THIRD_AD_SOGOU = "sougou"; //搜狗广告
    public static final String THIRD_AD_TUIA = "tuia"; //推啊广告
    public static final String HOT_SPOT = "hotspot";

    public static final String TITLE_IMAGE = "titleimg";
    public static final String TITLE_IMG_BACK = "titleimgback";
    public static final String TITLE_IMG_RIGHT = "titleimg_right";


    public static final String MATCH_IMG = "matchimg"; // 比赛图文
    public static final String MATCH_SCOMPRE = "matchscompre";
    public static final String MATCH_SCORE = "matchscore";  // 体育比分
    public static final String LONG_IMG = "longimg"; // 长图
    public static final String BIG_IMG = "bigimg";     // 大图
    public static final String BIG_IMG2 = "bigimg2";   //大图2
    public static final String BIG_TOPIC = "bigtopic";// 大图话题
    public static final String LIVE_IMG = "liveimg"; // 视频直播
    public static final String VIDEO = "video";     // 视频
    public static final String VIDEO_BIG_IMG = "videobigimg"; // 大图视频
    public static final String VIDEO_SHORT_IMG = "videoshortimg";
    public static final String SLIDE_IMAGE = "slideimg";
    public static final String SLIDE_IMAGE2 = "slideimg2";
    public static final String USER_BIND = "certification";
    public static final String LIST_FOCUS_SLIDER = "focusslider";  //滚动焦点图
    public static final String MARQUEE = "marquee";     // 跑马灯
    public static final String TOPIC_TITLE = "topictitle";
    public static final String TOPIC_BANNER_ADV = "topicbanneradv"; // 广告横幅

    /**
     * VIDEO_TYPE_NORMAL holds the same string as VIDEO, while isVideoLive compares videoType only
     * against VIDEO_TYPE_LIVESTREAM.
     */
    public static final String VIDEO_TYPE_NORMAL = "video";
    public static final String VIDEO_TYPE_LIVESTREAM = "liveStream";

    /**
     * Results of getTypeShowType: STYLE_TYPE_AD for the two advertisement abbreviations and
     * STYLE_TYPE_NORMAL for everything else.
     */
    public static final int STYLE_TYPE_NORMAL = 0;
    public static final int STYLE_TYPE_AD = 1;

    // 注意：此处的Type只用来区分Adapter，不用来区分statistic中的Type
    public static final int TYPE_NORMAL = 0;
    /**
     * Row type values are not in declaration order (19, 43 and 18 sit apart from their
     * neighbours), so check for clashes by value before adding one.
     */
    public static final int TYPE_SLIDE = 1;
    public static final int TYPE_SPORT = 2;
    public static final int TYPE_VIDEO_AD = 3;
    public static final int TYPE_MORE = 4;
    public static final int TYPE_BEAUTY = 5;
    public static final int TYPE_APP_LOAD_AD = 6; //app 下载的广告
    public static final int TYPE_BIG_IMG_AD = 7; //大图广告
    public static final int TYPE_WRITER = 8;//记者
    public static final int TYPE_HOT_SELL_NORMAL = 9; //热销 单图
    public static final int TYPE_HOT_SELL_SLIDE = 10; //热销 滚动
    public static final int TYPE_HOT_SELL_BIG = 11; //热销 大图
    public static final int TYPE_VIDEO = 12;// 视频
    public static final int TYPE_TIMELINE = 13; // 时间轴
    public static final int TYPE_HORIZONTAL_LIST_ITEM = 14; // 可横向滚动列表
    public static final int TYPE_TOPIC = 15; //话题
    public static final int TYPE_SPORT_NO_SCORE = 16;
    public static final int TYPE_BROADCAST = 17; //广播
    public static final int TYPE_IFENG_TV = 19;
    public static final int TYPE_24HOURS_NEWS = 43;//24小时
    public static final int TYPE_RECOMMEND_LABEL = 18; //标签
    public static final int TYPE_RECOMMEND_POSITION = 20; //推荐位
    public static final int TYPE_BROADCAST_BIG = 22; //大图广播
    public static final int TYPE_CAROUSEL_ADV = 23;  //轮播广告
    public static final int TYPE_SOLE_COLUMN = 39;//独立页面的视图
    public static final int TYPE_HOT_SPOT = 40;
    public static final int TYPE_LARGE_APP_AD = 44;
    public static final int TYPE_HOTSPOT_BIGIMG = 45;
    public static final int TYPE_HOT_AGGREGATION_OTHER = 48; //热点聚合其他
    public static final int TYPE_HOT_SPOT2 = 49;

    public static final int TYPE_WEMEDIA = 21;
    public static final int TYPE_FOCUS_SLIDER = 24;  //滚动焦点图
    public static final int TYPE_TOPIC_TITLE = 25;
    public static final int TYPE_TOPIC_BANNER_ADV = 26;
    public static final int TYPE_TWOSES = 27; //两个栏目
    public static final int TYPE_SPORT_MATCHIMG = 28;   //体育图片
    public static final int TYPE_VIDEO_BIG_IMG = 29; //视频-大图
    public static final int TYPE_ERROR_AD = 30; //bad ad
    public static final int TYPE_NEW_VIDEO_ADVERT = 31;
    public static final int TYPE_VIDEO_PLAY_IN_CURRENT_PAGE = 32; //直接在当前页播放视频
    public static final int TYPE_TRANSPARENT_AD = 33;
    public static final int TYPE_SINGLE_TITLE = 34; //仅标题
    public static final int TYPE_VIDEO_ADV_NEW_LARGE = 35;
    public static final int TYPE_TITLE_IMG_BACK = 36;
    public static final int TYPE_TITLE_IMG_RIGHT = 37;
    public static final int TYPE_COMMUNITY_NEWS = 38;
    public static final int TYPE_VIDEO_CHANNEL_ADVERT = 41;
    public static final int TYPE_VIDEO_SHORT_IMG = 42;
    public static final int TYPE_SWITCH_LARGE_AD = 46;
    public static final int TYPE_RELATIONS_MERGE = 47; //新闻流中的merge布局

    /*第三方广告*/
    public static final int TYPE_THIRD_AD = 50;

    /**
     * The largest row type is TYPE_THIRD_AD at 50, so 51 lies above every value; a new type at 51
     * or more needs this raised.
     */
    public static final int TYPE_COUNT = 51;

    private boolean isMarquee;
    private String bs;
    private String more;
    /**
     * An empty pid together with a non-empty thirdPid and isSDK "1" marks a third-party SDK ad in
     * both getOldAdapterType and copyAdsLink.
     */
    private String pid;
    private String thirdPid;
    private String thirdAdId;

    protected String shareTitle;
    private String commentsUrl;
    private String commentsall;
    /**
     * Compared only with the literal "1"; any other value, null included, means not an SDK ad.
     */
    private String isSDK;
    private String tip;
    protected String updateTime;
    /**
     * Compared against literals such as "advert", "phvideo", "live", "text_live", "timeline" and
     * ArticleType abbreviations in getAdapterType, getOldAdapterType, getTypeShowType, getStaticId
     * and copyAdsLink.
     */
    private String type;
    protected String title;
    private String thumbnail;
    protected String Logo;
    private String channel;
    private String source;
    /**
     * Kept as text and parsed by getShareCount on each read.
     */
    private String shareCount;
    protected String orderNum;
    protected String Description;
    private boolean hasVideo;
    private boolean hasAudio;
    private boolean hasSlide;
    private boolean hasSurvey;
    private boolean hasLiveStream;
    private String like;
    /**
     * Seconds as text, turned into milliseconds by getWebAdvDurationTimeMillis.
     */
    private String duration;
    private String thumbnailpic;

    /**
     * May be null. getStyle substitutes ChannelStyle.EMPTY_STYLE, but getAdapterType,
     * getOldAdapterType, getTypeName, getTagResId and getViewFromStyle read this field directly
     * and branch on null themselves.
     */
    private ChannelStyle style;
    private ChannelComment relateComment;
    /**
     * Read only by getShowNewNum, which parses its showNewNum text.
     */
    private BigTopic bigtopic;
    private RecommendChannel recommendChannel;
    private ArrayList<ChannelTopicDocListUnit> topicDocList;

    private boolean fromDetailRecommand;
    private int notShowDislikeReason;

    /**
     * Matched against VIDEO_TYPE_LIVESTREAM by isVideoLive.
     */
    private String videoType;
    private String description;
    private AdIcon icon;
    private String titleIcon;
    private boolean showYYYYMMDD;
    private String timelineTime;
    private String columnName;
    private String columnLogo;
    private String intro;
    /**
     * Raw time stored by initArithmeticNewsTime; getArithmeticNewsTimeStr formats it again on
     * every read.
     */
    private String mArithmeticRecTimeStr;
    private LiveExtBean liveExt;
    private String h5text;
    private boolean isArithmeticRecNews = false;
    public boolean isBigImage;
    private boolean isTopNews = false;
    /**
     * Both lists start empty. The setters accept null, and in that case getNewsList and getDocs
     * return an immutable empty list instead.
     */
    private ArrayList<ChannelItemBean> newslist = new ArrayList<>();
    private ArrayList<ChannelItemBean> docs = new ArrayList<>();

    private boolean isRecommendPos;//是不是推荐位
    protected String query = "";

    public PhVideoUnit phvideo;
    private ArrayList<String> tag;
    private String[] label;
    private SubscribeBean subscribe;
    private String blt;
    private String payload;
    private boolean weatherTag = false;
    private String playTime;
    private String chVideo;

    /**
     * Starts as an empty string rather than null, so the DocUnit constructor's null path and
     * getStaticId's fallback do not hand back null by default.
     */
    private String documentId = "";
    private boolean isAd = false;
    /**
     * Starts non-null, but setLink accepts null, and getLink then creates a fresh Extension.
     */
    private Extension link = new Extension();
    private String typeName = "";
    private boolean isFirstPageAdv;
    private BigTopicAdBean advertmsg;

    public ChannelItemBean() {
    }

    /**
     * Copies only the document id, title and comment count. A null unit or a unit with a null body
     * copies nothing, and every field keeps its declared default.
     */
    public ChannelItemBean(DocUnit unit) {
        if (unit != null && unit.getBody() != null) {
            setDocumentId(unit.getDocumentIdfromMeta());
            setTitle(unit.getBody().getTitle());
            setCommentsall(unit.getCommentAll());
        }
    }

    public String[] getLabel() {
        return label;
    }

    public void setLabel(String[] label) {
        this.label = label;
    }

    public RecommendChannel getRecommendChannel() {
        return recommendChannel;
    }

    public void setRecommendChannel(RecommendChannel recommendChannel) {
        this.recommendChannel = recommendChannel;
    }

    private String comments;
    private String online;

    /**
     * Calls equals on the constant, so a null videoType gives false rather than an exception.
     */
    public boolean isVideoLive() {
        return VIDEO_TYPE_LIVESTREAM.equals(videoType);
    }

    /**
     * Holds the new-item count text that getShowNewNum parses. As a non-static inner class, each
     * instance is tied to an enclosing ChannelItemBean.
     */
    class BigTopic implements Serializable{
        private String showNewNum;

        private BigTopic() {
        }
    }
    /**
     * Lazily creates an empty PhVideoUnit and stores it in the field, so callers of this getter
     * never get null even when nothing was set.
     */
    public PhVideoUnit getPhvideo() {
        if(phvideo == null)
            phvideo = new PhVideoUnit();
        return phvideo;
    }

    public void setPhvideo(PhVideoUnit phvideo) {
        this.phvideo = phvideo;
    }

    public String getComments() {
        return comments;
    }

    public String getOnline() {
        return online;
    }

    public SportsLiveExt getSportsLiveExt() {
        return sportsLiveExt;
    }

    public void setSportsLiveExt(SportsLiveExt sportsLiveExt) {
        this.sportsLiveExt = sportsLiveExt;
    }

    public LiveExtBean getLiveExt() {
        return liveExt;
    }

    public void setLiveExt(LiveExtBean liveExt) {
        this.liveExt = liveExt;
    }

    private String docRelationFromType;

    /* 新闻流混合列表 */
    private ArrayList<ChannelItemBean> relation = new ArrayList<>();
    private String remark;

    private SportsLiveExt sportsLiveExt;

    private ArrayList<ChannelItemBean> sliderContent = new ArrayList<>(); //滚动焦点图

    public ArrayList<ChannelItemBean> getRelation() {
        return relation;
    }

    public void setRelation(ArrayList<ChannelItemBean> relation) {
        this.relation = relation;
    }

    private ArrayList<ChannelItemBean> marqueeList = new ArrayList<>();

    private String xtoken;

    public String getXtoken() {
        return xtoken;
    }

    public void setXtoken(String xtoken) {
        this.xtoken = xtoken;
    }

    public long getShowTime() {
        return mShowTime;
    }

    public void setShowTime(long mShowTime) {
        this.mShowTime = mShowTime;
    }

    public String getTimeShowType() {
        return mTimeShowType;
    }

    public void setTimeShowType(String mTimeShowType) {
        this.mTimeShowType = mTimeShowType;
    }

    public String getAdMaterialType() {
        return adMaterialType;
    }

    public void setAdMaterialType(String adMaterialType) {
        this.adMaterialType = adMaterialType;
    }

    public String getAdPositionId() {
        return adPositionId;
    }

    public void setAdPositionId(String adPositionId) {
        this.adPositionId = adPositionId;
    }

    public AdDescription getAdDescription() {
        return adDescription;
    }

    public void setAdDescription(AdDescription adDescription) {
        this.adDescription = adDescription;
    }

    public ArrayList<AdMaterial> getAdMaterials() {
        return adMaterials;
    }

    public void setAdMaterials(ArrayList<AdMaterial> adMaterials) {
        this.adMaterials = adMaterials;
    }

    /**
     * adDescription and adMaterials start non-null, but their setters store whatever they are
     * given, null included.
     */
    private long mShowTime;
    private String mTimeShowType;
    private String adMaterialType;
    private String adPositionId;
    private AdDescription adDescription = new AdDescription(); //描述
    private ArrayList<AdMaterial> adMaterials = new ArrayList<>(); //图片列表
    private String praise;

    public String getPraise() {
        return praise;
    }

    public void setPraise(String praise) {
        this.praise = praise;
    }

    /**
     * Parses praise and adds one, writing the result back through setPraise. A null or non-numeric
     * value counts as 0, so "41" becomes "42" and "abc" becomes "1".
     */
    public void addPraise() {
        int v = 0;
        try {
            v = Integer.parseInt(this.praise);
        } catch (Exception e) {
        }
        v++;
        setPraise(String.valueOf(v));
    }

    /**
     * Takes one off the parsed praise but never goes below zero: "3" becomes "2". "0", null and
     * non-numeric text leave the field untouched, because nothing is written unless the parsed
     * value was above 0.
     */
    public void subPraise() {
        int v = 0;
        try {
            v = Integer.parseInt(this.praise);
        } catch (Exception e) {
        }
        if (v > 0) {
            v--;
            setPraise(String.valueOf(v));
        }
    }

    private boolean isInsert = false;

    public void setInsert(boolean isInsert) {
        this.isInsert = isInsert;
    }

    public boolean isInsert() {
        return isInsert;
    }

    private boolean isInserted = false;

    public void setInserted(boolean isInserted) {
        this.isInserted = isInserted;
    }

    public boolean isInserted() {
        return isInserted;
    }

    /**
     * transient: not written when the bean is serialized, so a deserialized copy has null here
     * until setmTopicMenuContent runs.
     */
    private transient TopicMenu mTopicMenuContent;

    public TopicMenu getmTopicMenuContent() {
        return mTopicMenuContent;
    }

    public void setmTopicMenuContent(TopicMenu mTopicMenuContent) {
        this.mTopicMenuContent = mTopicMenuContent;
    }

    private boolean needMoreAd = false;

    public boolean isNeedMoreAd() {
        return needMoreAd;
    }

    public void setNeedMoreAd(boolean needMoreAd) {
        this.needMoreAd = needMoreAd;
    }

    public AdMaterial getCarouselAdvContent() {
        return mCarouselAdvContent;
    }

    public void setCarouselAdvContent(AdMaterial mCarouselAdvContent) {
        this.mCarouselAdvContent = mCarouselAdvContent;
    }

    private AdMaterial mCarouselAdvContent;

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getStartTimeStr() {
        return startTimeStr;
    }

    public void setStartTimeStr(String startTimeStr) {
        this.startTimeStr = startTimeStr;
    }

    private String startTimeStr;

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    private String channelName;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    private String url;
    private String jumptitle;
    private String advShowType;
    private int advShowWeight;

    public ArrayList<Extension> getLinks() {
        return links;
    }

    public void setLinks(ArrayList<Extension> links) {
        this.links = links;
    }

    private ArrayList<Extension> links;

    public String getJumptitle() {
        return jumptitle;
    }

    public void setJumptitle(String jumptitle) {
        this.jumptitle = jumptitle;
    }

    public String getAdvShowType() {
        return advShowType;
    }

    public void setAdvShowType(String advShowType) {
        this.advShowType = advShowType;
    }

    public int getAdvShowWeight() {
        return advShowWeight;
    }

    public void setAdvShowWeight(int advShowWeight) {
        this.advShowWeight = advShowWeight;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    private int weight;

    public String getCommentsUrl() {
        return commentsUrl;
    }

    public void setCommentsUrl(String commentsUrl) {
        this.commentsUrl = commentsUrl;
    }

    private boolean isExtended;

    public boolean isExtended() {
        return isExtended;
    }

    public void setExtended(boolean isExtended) {
        this.isExtended = isExtended;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Parses the trimmed share text. Null, empty or non-numeric text gives 0, so " 12 " returns 12
     * and "1.5k" returns 0.
     */
    public int getShareCount() {
        int commentNum = 0;
        if (!TextUtils.isEmpty(shareCount)) {
            try {
                commentNum = Integer.parseInt(shareCount.trim());
            } catch (Exception e) {
                commentNum = 0;
            }
        }
        return commentNum;
    }

    /**
     * Returns the trimmed like text, or "0" when it is null or empty; the text is not checked to
     * be numeric.
     */
    public String getLikeNumStr() {
        return !TextUtils.isEmpty(like) ? like.trim() : "0";
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    /**
     * Written by recordCarouselAccess and read by carouselAdv; false until set.
     */
    private boolean shouldCarousel;//是否轮播

    public boolean carouselAdv() {
        return shouldCarousel;
    }

    public void recordCarouselAccess(boolean shouldCarousel) {
        this.shouldCarousel = shouldCarousel;
    }

    private String adId;//广告id

    private ArrayList<String> pvurls;

    public ArrayList<String> getPvurls() {
        return pvurls;
    }

    public void setPvurls(ArrayList<String> pvurls) {
        this.pvurls = pvurls;
    }

    private ArrayList<String> adpvurl;

    public ArrayList<String> getAdpvurl() {
        return adpvurl;
    }

    public void setAdpvurl(ArrayList<String> adpvurl) {
        this.adpvurl = adpvurl;
    }

    public String getThumbnailpic() {
        return thumbnailpic;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isHasVideo() {
        return hasVideo;
    }

    public void setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    public boolean isHasAudio() {
        return hasAudio;
    }

    public void setHasAudio(boolean hasAudio) {
        this.hasAudio = hasAudio;
    }

    public boolean isHasSlide() {
        return hasSlide;
    }

    public void setHasSlide(boolean hasSlide) {
        this.hasSlide = hasSlide;
    }

    public boolean isHasSurvey() {
        return hasSurvey;
    }

    public void setHasSurvey(boolean hasSurvey) {
        this.hasSurvey = hasSurvey;
    }

    public boolean isHasLiveStream() {
        return hasLiveStream;
    }

    public void setHasLiveStream(boolean hasLiveStream) {
        this.hasLiveStream = hasLiveStream;
    }

    /**
     * Never returns null: a missing style is replaced by ChannelStyle.EMPTY_STYLE, but the field
     * itself stays null.
     */
    public ChannelStyle getStyle() {
        return style != null ? style : ChannelStyle.EMPTY_STYLE;
    }

    public void setStyle(ChannelStyle style) {
        this.style = style;
    }

    public ChannelComment getRelateComment() {
        return relateComment;
    }

    public void setRelateComment(ChannelComment relateComment) {
        this.relateComment = relateComment;
    }

    public ArrayList<ChannelTopicDocListUnit> getTopicDocList() {
        return topicDocList;
    }

    public void setTopicDocList(ArrayList<ChannelTopicDocListUnit> topicDocList) {
        this.topicDocList = topicDocList;
    }

    /**
     * Returns the stored count as is, without the rewrite that getCommentsall applies.
     */
    public String getOriginComentsall() {
        return commentsall;
    }

    /**
     * A stored "0" is rewritten to an empty string in the field itself, so after the first call
     * getOriginComentsall also returns "" for that item. Other values, null included, pass through
     * unchanged.
     */
    public String getCommentsall() {
        if ("0".equals(commentsall)) {
            commentsall = "";
        }
        return commentsall;
    }

    public void setCommentsall(String commentsall) {
        this.commentsall = commentsall;
    }

    /**
     * Recreates and keeps an empty Extension when the field is null, so callers can chain on the
     * result.
     */
    public Extension getLink() {
        if (link == null) {
            link = new Extension();
        }
        return link;
    }

    public void setLink(Extension link) {
        this.link = link;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    /**
     * Delegates to ChannelItemBinder, passing only the context and this item's documentId.
     */
    public int getTitleColor(Context context) {
        return ChannelItemBinder.getTitleColorFor(context, documentId);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    /**
     * Returns STYLE_TYPE_AD when type equals the abbreviation of either ADVERTISEMENT or ADVERT,
     * and STYLE_TYPE_NORMAL otherwise, including for a null type.
     */
    public int getTypeShowType() {
        return !ArticleType.ADVERTISEMENT.getAbbreviation().equals(type)
                && !ArticleType.ADVERT.getAbbreviation().equals(type) ? STYLE_TYPE_NORMAL : STYLE_TYPE_AD;
    }

    /**
     * Picks the label in order: top news always gets the fixed top label; otherwise the style's
     * attribute when non-empty; otherwise the style tag through getTagResId, which is null without
     * a style. Before any of this, a non-empty channel clears source.
     */
    public String getTypeName() {
        if (!TextUtils.isEmpty(channel)) {
            source = "";
        }
        if (isTopNews()) {
            return "置顶";
        }
        return style != null && !TextUtils.isEmpty(style.getAttribute()) ? style.getAttribute() : getTagResId();
    }

    /**
     * Applies only to text_live or sports_live items that have liveExt. Status "1", "2" and "3"
     * map to the upcoming, live and replay labels. Any other status or type, or a missing liveExt,
     * returns null.
     */
    public String getLiveTypeStatus() {
        if (("text_live".equals(type) || "sports_live".equals(type)) && liveExt != null) {
            String status = liveExt.getStatus();
            String time = getLiveExt() != null ? getLiveExt().getStartTime() : "";

            if ("1".equals(status)) {
                return TextUtils.isEmpty(time) ? "直播即将开始" : "直播即将开始";
            } else if ("2".equals(status)) {
                return "直播中";
            } else if ("3".equals(status)) {
                return "直播回顾";
            }
        }
        return null;
    }

    /**
     * Tries the style view first. The views bigimg, video, longimg and download also look at the
     * item type. A view that matches nothing, a video or download view with an unlisted type, a
     * null style and a null view all reach the last line. Example: view "bigimg" with type "live"
     * gives TYPE_NORMAL, and with type "doc" gives TYPE_SLIDE.
     */
    @Override
    public int getAdapterType() {
        if (style != null && style.getView() != null) {
            String view = style.getView();
            if (SINGLE_TITLE.equals(view)) {
                return TYPE_SINGLE_TITLE;
            } else if (VIDEO_SHORT_IMG.equals(view)) {
                return TYPE_VIDEO_SHORT_IMG;
            } else if (TITLE_IMAGE.equals(view)) {
                return TYPE_NORMAL;
            } else if (SLIDE_IMAGE.equals(view)) {
                return TYPE_SLIDE;
            } else if (SLIDE_IMAGE2.equals(view)) {
                return TYPE_SLIDE;
            } else if (BIG_IMG.equals(view)) {
                // phvideo and advert items on a big image view share row type 19; live keeps the
                // normal row, and every other type uses the slide row.
                if ("phvideo".equals(type) || "advert".equals(type)) {
                    return TYPE_IFENG_TV;
                } else if ("live".equals(type)) {
                    return TYPE_NORMAL;
                } else {
                    return TYPE_SLIDE;
                }
            } else if (VIDEO.equals(view)) {
                // Only advert and phvideo have a row here; other types leave the chain and go on
                // to the adError check at the end.
                if ("advert".equals(type)) {
                    return TYPE_VIDEO_AD;
                } else if ("phvideo".equals(type)) {
                    return TYPE_VIDEO_PLAY_IN_CURRENT_PAGE;
                }
            } else if (MATCH_SCORE.equals(view)) {
                return TYPE_SPORT;
            } else if (MATCH_SCOMPRE.equals(view)) {
                return TYPE_SPORT_NO_SCORE;
            } else if (MATCH_IMG.equals(view)) {
                return TYPE_SPORT_MATCHIMG;
            } else if (LONG_IMG.equals(view)) {
                if ("advert".equals(type)) {
                    return TYPE_BIG_IMG_AD;
                } else {
                    return TYPE_BROADCAST;
                }
            } else if (LIVE_IMG.equals(view)) {
                return TYPE_BROADCAST_BIG;
            } else if (BIG_TOPIC.equals(view)) {
                return TYPE_TOPIC;
            } else if (DOWN_LOAD.equals(view)) {
                // Only advert items get the download row; other types fall through to the adError
                // check at the end.
                if ("advert".equals(type)) {
                    return TYPE_APP_LOAD_AD;
                }
            } else if (LIST_FOCUS_SLIDER.equals(view)) {
                return TYPE_FOCUS_SLIDER;
            } else if (TOPIC_TITLE.equals(view)) {
                return TYPE_TOPIC_TITLE;
            } else if (TOPIC_BANNER_ADV.equals(view)) {
                return TYPE_TOPIC_BANNER_ADV;
            } else if (VIDEO_BIG_IMG.equals(view)) {
                return TYPE_VIDEO_BIG_IMG;
            } else if (NEW_VIDEO.equals(view)) {
                return TYPE_NEW_VIDEO_ADVERT;
            } else if (TRANSPARENT.equals(view)) {
                return TYPE_TRANSPARENT_AD;
            } else if (VIDEO_WEB_ADVERT.equals(view) || VIDEO_WEB_ADVERTNODOWN.equals(view)) {
                return TYPE_IFENG_TV;
            } else if (ADV_NEW_LARGE.equals(view)) {
                return TYPE_VIDEO_ADV_NEW_LARGE;
            } else if (TITLE_IMG_BACK.equals(view)) {
                return TYPE_TITLE_IMG_BACK;
            } else if (TITLE_IMG_RIGHT.equals(view)) {
                return TYPE_TITLE_IMG_RIGHT;
            } else if (SOLE_COLUMN.equals(view)) {
                return TYPE_SOLE_COLUMN;
            } else if (HOT_SPOT.equals(view)) {
                return TYPE_HOT_SPOT;
            } else if (MARQUEE.equals(view)) {
                return TYPE_HORIZONTAL_LIST_ITEM;
            } else if (VIDEO_CHANNEL_ADVERT.equals(view)) {
                return TYPE_VIDEO_CHANNEL_ADVERT;
            } else if (VIEW_COMMUNITY_IMAGE_TEXT.equals(view) || VIEW_COMMUNITY_NINELATTICE.equals(view) ||
                    View_COMMUNITY_VIDEO.equals(view) || View_COMMUNITY_BIG_IMAGE.equals(view)) {
                return TYPE_COMMUNITY_NEWS;
            } else if (BIGIMG_24.equals(view) || VIDEOBIGIMG_24.equals(view) || SINGLETITLE_24.equals(view) || ADBIGIMG_24.equals(view)) {
                return TYPE_24HOURS_NEWS;
            } else if (LARGE_APP_AD.equals(view)) {
                return TYPE_LARGE_APP_AD;
            } else if (HOT_SPOT2.equals(view)) {
                return TYPE_HOT_SPOT2;
            } else if (HOT_SPOT_BIGIMG.equals(view)) {
                return TYPE_HOTSPOT_BIGIMG;
            } else if (OTHER_AGGREGATION.equals(view)) {
                return TYPE_HOT_AGGREGATION_OTHER;
            } else if (RELATIONS_NEWMERGE.equals(view)) {
                return TYPE_RELATIONS_MERGE;
            } else if (SWITCH_LARGE.equals(view)) {
                return TYPE_SWITCH_LARGE_AD;
            }
        }

        // adError is tested only for null here, whereas isErrorAd also treats an empty string as
        // no error; without an error, the older type rules decide.
        return adError != null ? TYPE_ERROR_AD : getOldAdapterType();

    }

    /**
     * Returns the style's tag string, not a resource id, or null when there is no style.
     */
    public String getTagResId() {
        if (style != null) {
            return style.getTag();
        }
        return null;
    }


    /**
     * With a style, looks only at its type and images; without one, it looks at the recommend
     * position, type, sports data and ad show type. When that first block returns nothing, a
     * second chain on type alone runs in both cases. If that also matches nothing, the method
     * returns 0, which equals TYPE_NORMAL.
     */
    public int getOldAdapterType() {
        int tag = 0;

        if (style != null) {
            if ("normal".equals(style.getType())) {
                return TYPE_NORMAL;
            } else if ("slides".equals(style.getType())) {
                return TYPE_SLIDE;
            } else if ("longPic".equals(style.getType())) {
                return TYPE_HOT_SELL_BIG;
            } else if (style.getImages() != null && !style.getImages().isEmpty()) {
                return TYPE_HOT_SELL_SLIDE;
            } else if ("hotsell".equals(style.getType())) {
                return TYPE_HOT_SELL_NORMAL;
            }
        } else {
            if (isRecommendPos) {
                return TYPE_RECOMMEND_POSITION;
            } else if ("timeline".equals(type)) {
                return TYPE_TIMELINE;
            } else if (ArticleType.NORMAL_ARTICLE.getAbbreviation().equals(type) ||
                    ArticleType.VOTE.getAbbreviation().equals(type) ||
                    ArticleType.SURVEY.getAbbreviation().equals(type) ||
                    ArticleType.PLOT_TOPIC.getAbbreviation().equals(type) ||
                    ArticleType.LIST_FM_PROGRAM.getAbbreviation().equals(type)) {
                return TYPE_NORMAL;
            } else if (ArticleType.TOPIC.getAbbreviation().equals(type) || "recommendChannel".equals(type)) {
                return TYPE_TOPIC;
            } else if (ArticleType.SPORTS_LIVE.getAbbreviation().equals(type) && sportsLiveExt != null) {
                // The score row needs non-blank text in both team names: left "A" with right "  "
                // gives TYPE_SPORT_NO_SCORE. Without sportsLiveExt, a sports-live item falls
                // through to the type chain below.
                return (sportsLiveExt.getLeftName() != null
                        && sportsLiveExt.getLeftName().trim().length() > 0 &&
                        sportsLiveExt.getRightName() != null &&
                        sportsLiveExt.getRightName().trim().length() > 0)
                        ? TYPE_SPORT
                        : TYPE_SPORT_NO_SCORE;
            } else if (ArticleType.ADVERTISEMENT.getAbbreviation().equals(type)) {
                // An advertisement whose advShowType is none of video, app or large falls through
                // to the type chain below.
                if (BaseChannelListAds.AdShowType.video.toString().equals(advShowType)) {
                    return TYPE_VIDEO_AD;
                } else if (BaseChannelListAds.AdShowType.app.toString().equals(advShowType)) {
                    return TYPE_APP_LOAD_AD;
                } else if (BaseChannelListAds.AdShowType.large.toString().equals(advShowType)) {
                    return TYPE_BIG_IMG_AD;
                }
            } else if (ArticleType.LIST_CAROUSEL_ADV.getAbbreviation().equals(type)) {
                return TYPE_CAROUSEL_ADV;
            }
        }

        // Reached both with and without a style whenever the block above did not return.
        if ("featureChannel".equals(type)) {
            return TYPE_MORE;
        } else if ("text_live".equals(type)) {
            // showType "0" and any unlisted value, null included, give the normal row; "1" and "2"
            // pick the two broadcast rows.
            if ("0".equals(showType)) {
                return TYPE_NORMAL;
            } else if ("1".equals(showType)) {
                return TYPE_BROADCAST;
            } else if ("2".equals(showType)) {
                return TYPE_BROADCAST_BIG;
            } else {
                return TYPE_NORMAL;
            }
        } else if ("tag".equals(type)) {
            return TYPE_RECOMMEND_LABEL;
        } else if ((ArticleType.WEB.getAbbreviation().equals(type) && !TextUtils.isEmpty(typeFlag)
                && "下载".equals(typeFlag))) {
            // A web article whose typeFlag holds the download marker shares the app-download ad
            // row.
            return TYPE_APP_LOAD_AD;
        } else if ("phvideo".equals(type)) {
            // phvideo with any showType other than "1" falls through and ends with 0.
            if ("1".equals(showType)) {
                return TYPE_IFENG_TV;
            }
        } else if ("advert".equals(type) && TextUtils.isEmpty(pid) && !TextUtils.isEmpty
                (thirdPid) && "1".equals(isSDK)) {
            // Same test as in copyAdsLink: an advert item with no pid, a thirdPid and isSDK "1"
            // uses the third-party ad row.
            return TYPE_THIRD_AD;
        }

        return tag;
    }

    /**
     * 返回文档的小图标标识
     *
     * @return
     */
    public int getSmallIconResId(Context context) {
        // The flags are checked in a fixed priority order: live stream, survey, video, audio, then
        // type "video". The first match wins, so an item with both video and audio gets the play
        // icon. -1 means no icon.
        int resId = -1;
        if (isHasLiveStream()) {
            resId = ChannelItemBinder.getPlayIconRes(context);
        } else if (isHasSurvey()) {
            resId = R.drawable.channel_list_new_plot;
        } else if (isHasVideo()) {
            resId = ChannelItemBinder.getPlayIconRes(context);
        } else if (isHasAudio()) {
            resId = ChannelItemBinder.getFmSourceRes(context);
        } else if (VIDEO.equals(type)) {
            resId = ChannelItemBinder.getPlayIconRes(context);
        }

        return resId;
    }

    public String getFilterDocumentId() {
        return documentId;
    }

    /**
     * Maps each view id from getResIds to its image: the right image to thumbnail, and the left
     * and right thumbnails to the sports team logos. Unknown ids, or the logo ids without
     * sportsLiveExt, give null.
     */
    @Override
    public String getThumbnailUrl(int resId) {
        String result = null;
        if (resId == R.id.channel_right_image) {
            result = thumbnail;
        } else if (resId == R.id.thumbnail_left) {
            if (sportsLiveExt != null) {
                result = sportsLiveExt.getLeftLogo();
            }
        } else if (resId == R.id.thumbnail_right) {
            if (sportsLiveExt != null) {
                result = sportsLiveExt.getRightLogo();
            }
        }
        return result;
    }

    /**
     * These are the only ids getThumbnailUrl answers; a new image slot has to be added both here
     * and there.
     */
    @Override
    public int[] getResIds() {
        return new int[]{R.id.channel_right_image, R.id.thumbnail_left, R.id.thumbnail_right};
    }

    protected String Cateid;
    protected String Catename;
    private String shareUrl;
    private String appDownloadUrl;
    private ArrayList<String> downloadCompletedurl;
    private String mAdVideoUrl;// 广告视频url
    private String videoStatisticUrl;
    private String videoAdCheckDetailUrl;
    private String appSource;
    private String videoAdLength;
    private String hideTread;
    private String bannerUrl;
    private String bannerTitle;
    private String wordThumbnail;
    /**
     * Package-private; read and written through getHideDivider and setHideDivider.
     */
    boolean hideDivider = false;
    private CommunityUserInfo userInfo;
    private ArrayList<ChannelFreshComment> commentsdetail;//评论数据list
    /**
     * Written by setAdError and tested by getAdapterType, isErrorAd and copyAdsLink.
     */
    private String adError;
    private String videoduration;        //视频时长

    private String mPageRef; //页面描述
    private String btn;
    private String msg;

    /**
     * getOldAdapterType compares it with "0", "1" and "2" for text_live items and with "1" for
     * phvideo items.
     */
    private String showType;
    private String id;
    private String pv;//浏览量
    private String styleType;

    private String simId;

    private String staticId; // 统计使用

    /**
     * Stays -1 until setStatisticPostion assigns a position.
     */
    private int statisticPostion = -1;

    public void setBlt(String blt) {
        this.blt = blt;
    }

    public String getBlt() {
        return blt;
    }

    public ArrayList<String> getTag() {
        return tag;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getThirdPid() {
        return thirdPid;
    }

    public void setThirdPid(String thirdPid) {
        this.thirdPid = thirdPid;
    }

    public String getThirdAdId() {
        return thirdAdId;
    }

    public void setThirdAdId(String thirdAdId) {
        this.thirdAdId = thirdAdId;
    }

    public String getAdFrom() {
        return adFrom;
    }

    public void setAdFrom(String adFrom) {
        this.adFrom = adFrom;
    }

    private String adFrom;

    public boolean isAdHasRequest() {
        return adHasRequest;
    }

    public void setAdHasRequest(boolean adHasRequest) {
        this.adHasRequest = adHasRequest;
    }

    private boolean adHasRequest = false;

    public NativeResponse getNativeResponse() {
        return nativeResponse;
    }

    public void setNativeResponse(NativeResponse nativeResponse) {
        this.nativeResponse = nativeResponse;
    }

    /**
     * transient: null on a deserialized copy until setNativeResponse runs again.
     */
    private transient NativeResponse nativeResponse;

    public SubscribeBean getSubscribe() {
        return subscribe;
    }

    public void setSubscribe(SubscribeBean subscribe) {
        this.subscribe = subscribe;
    }

    public String getSimId() {
        return simId;
    }

    public void setSimId(String simId) {
        this.simId = simId;
    }

    public void setAdError(String error) {
        adError = error;
    }

    /**
     * True for any non-empty error text; null and "" both count as no error.
     */
    public boolean isErrorAd() {
        return !TextUtils.isEmpty(adError);
    }

    public String getBs() {
        return bs;
    }

    public void setBs(String bs) {
        this.bs = bs;
    }

    public ArrayList<ChannelItemBean> getMarqueeList() {
        return marqueeList;
    }

    public void setMarqueeList(ArrayList<ChannelItemBean> marqueeList) {
        this.marqueeList = marqueeList;
    }

    public String getMore() {
        return more;
    }

    public void setMore(String more) {
        this.more = more;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isMarquee() {
        return isMarquee;
    }

    public void setMarquee(boolean isMarquee) {
        this.isMarquee = isMarquee;
    }


    public String getDocRelationFromType() {
        return docRelationFromType;
    }

    public void setDocRelationFromType(String docRelationFromType) {
        this.docRelationFromType = docRelationFromType;
    }

    /**
     * True only when the stored value is exactly "1"; TextUtils.equals gives false for null.
     */
    public boolean hideTread() {
        return TextUtils.equals(hideTread, "1");
    }

    public void setHideTread(String hide) {
        this.hideTread = hide;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getH5text() {
        return h5text;
    }

    public void setHideDivider(boolean hideDivider) {
        this.hideDivider = hideDivider;
    }

    public boolean getHideDivider() {
        return hideDivider;
    }


    /**
     * Parses pv and formats it with changeCount. 0, null or non-numeric pv give an empty string,
     * so "25000" gives "2.5" plus the ten-thousand suffix, "800" gives "800", and "0" gives "".
     */
    public String getFomartPv() {
        String pv_s = "";
        try {
            int pv_t = Integer.valueOf(pv);
            if (pv_t == 0) {
                pv_s = "";
            } else {
                pv_s = changeCount(pv_t);
            }
        } catch (Exception e) {
            pv_s = "";
        }

        return pv_s;
    }

    public String getPv() {
        return pv;
    }

    public void setPv(String pv) {
        this.pv = pv;
    }

    /**
     * Trims the stored value and returns "" for null; the field itself keeps the untrimmed text.
     */
    public String getStyleType() {
        return styleType == null ? "" : styleType.trim();
    }

    /**
     * False only when styleType is exactly "survey", compared untrimmed; null and any other value
     * give true.
     */
    public boolean showDislikeByStyleType() {
        return !(!TextUtils.isEmpty(styleType) && "survey".equals(styleType));
    }

    public void setStyleType(String styleType) {
        this.styleType = styleType;
    }

    /**
     * Stores into mPageRef, which getPageRef reads back with null mapped to "".
     */
    public void setPageid(String pageid) {
        this.mPageRef = pageid;
    }

    public String getPageRef() {
        return TextUtils.isEmpty(mPageRef) ? "" : mPageRef;
    }

    /**
     * These getters map null or empty values to "", so callers can concatenate the results without
     * null checks.
     */
    public String getAppDownloadUrl() {
        return TextUtils.isEmpty(appDownloadUrl) ? "" : appDownloadUrl;
    }

    public void setAppDownloadUrl(String appDownloadUrl) {
        this.appDownloadUrl = appDownloadUrl;
    }

    public ArrayList<String> getDownloadCompletedurl() {
        return downloadCompletedurl;
    }

    public void setDownloadCompletedurl(ArrayList<String> downloadCompletedurl) {
        this.downloadCompletedurl = downloadCompletedurl;
    }

    public String getAdVideoUrl() {
        return TextUtils.isEmpty(mAdVideoUrl) ? "" : mAdVideoUrl;
    }

    public void setAdVideoUrl(String mAdVideoUrl) {
        this.mAdVideoUrl = mAdVideoUrl;
    }

    public String getAppSource() {
        return TextUtils.isEmpty(appSource) ? "" : appSource;
    }

    public void setAppSource(String appSource) {
        this.appSource = appSource;
    }

    /**
     * Null or empty reads as "0"; other text is trimmed but not checked to be numeric.
     */
    public String getVideoAdLength() {
        return TextUtils.isEmpty(videoAdLength) ? "0" : videoAdLength.trim();
    }

    public void setVideoAdLength(String videoAdLength) {
        this.videoAdLength = videoAdLength;
    }

    public void setVideoStatisticUrl(String videoStatisticUrl) {
        this.videoStatisticUrl = videoStatisticUrl;
    }

    public String getVideoAdStatisticUrl() {
        return videoStatisticUrl;
    }


    public boolean isAd() {
        return isAd;
    }

    public void setAd(boolean isAd) {
        this.isAd = isAd;
    }

    public void setNewsList(ArrayList<ChannelItemBean> list) {
        this.newslist = list;
    }

    public List<ChannelItemBean> getNewsList() {
        if (newslist != null) {
            return newslist;
        }

        return Collections.emptyList();
    }

    /**
     * Prints only the identifying and link fields, with link rendered through its own toString.
     */
    @Override
    public String toString() {
        return "ChannelItemBean{" +
                "title='" + title + '\'' +
                ", thumbnail='" + thumbnail + '\'' +
                ", type='" + type + '\'' +
                ", url='" + url + '\'' +
                ", documentId='" + documentId + '\'' +
                ", commentsUrl='" + commentsUrl + '\'' +
                ", commentsall='" + commentsall + '\'' +
                ", link=" + link +
                '}';
    }

    public List<ChannelItemBean> getDocs() {
        if (docs != null) {
            return docs;
        }

        return Collections.emptyList();
    }

    public void setDocs(ArrayList<ChannelItemBean> docs) {
        this.docs = docs;
    }

    /**
     * One-way flag: no method here clears it once it is set.
     */
    public void markArithmeticNews() {
        isArithmeticRecNews = true;
    }

    public boolean isArithmeticNews() {
        return isArithmeticRecNews;
    }

    public void initArithmeticNewsTime(String time) {
        mArithmeticRecTimeStr = time;
    }

    /**
     * Formats the stored raw time on every call rather than caching the result.
     */
    public String getArithmeticNewsTimeStr() {
        return TimeFormatUtil.formatTime(mArithmeticRecTimeStr);
    }

    public String getUpdateTime() {
        return updateTime;
    }

    /**
     * The time this item stands at on the timeline, "yyyy/MM/dd HH:mm", taken from its update time
     * ("yyyy-MM-dd HH:mm:ss" or already in timeline form); an update time that can not be read is
     * kept as it is.
     */
    public String initTimelineTime() {
        // Starts from the raw value, so an empty update time or one that no pattern reads becomes
        // the result unchanged.
        timelineTime = updateTime;
        if (!TextUtils.isEmpty(updateTime)) {
            // The dashed form with seconds is tried first. Because the slash form is also
            // accepted, feeding a converted time back in gives the same text.
            String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd HH:mm"};
            for (String pattern : patterns) {
                try {
                    // DateFormat.parse reads from the start of the text and ignores any trailing
                    // characters; the parser is lenient by default.
                    Date date = new SimpleDateFormat(pattern, Locale.CHINA).parse(updateTime);
                    timelineTime = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA).format(date);
                    // Stops at the first pattern that parses, so the slash pattern only runs when
                    // the dashed one fails.
                    break;
                } catch (ParseException e) {
                    // try the next form
                }
            }
        }
        return timelineTime;
    }

    public String getTimelineTime() {
        // The first call computes the value and caches it in timelineTime. A null update time
        // leaves the cache null, so initTimelineTime then runs on every call.
        return timelineTime != null ? timelineTime : initTimelineTime();
    }

    public boolean isBigImage() {
        return isBigImage;
    }

    public void setIsBigImage(boolean isBigImage) {
        this.isBigImage = isBigImage;
    }

    public boolean isTopNews() {
        return isTopNews;
    }

    public void setIsTopNews(boolean isTopNews) {
        this.isTopNews = isTopNews;
    }

    public boolean isWeatherTag() {
        return weatherTag;
    }

    public void setWeatherTag(boolean weatherTag) {
        this.weatherTag = weatherTag;
    }

    public AdIcon getIcon() {
        return icon;
    }

    public void setIcon(AdIcon icon) {
        this.icon = icon;
    }

    public String getTitleIcon() {
        return titleIcon;
    }

    /** The name of the column a solecolumn item stands for. */
    public String getColumnName() {
        return columnName;
    }

    /** The logo of the column a solecolumn item stands for. */
    public String getColumnLogo() {
        return columnLogo;
    }

    public void setShowYYYYMMDD(boolean showYYYYMMDD) {
        this.showYYYYMMDD = showYYYYMMDD;
    }

    public String getVideoAdCheckDetailUrl() {
        return videoAdCheckDetailUrl;
    }

    public void setVideoAdCheckDetailUrl(String videoAdCheckDetailUrl) {
        this.videoAdCheckDetailUrl = videoAdCheckDetailUrl;
    }

    /**
     * These three accessors return null when advertmsg is absent, rather than empty strings.
     */
    public String getBigTopicAdPic() {
        return (advertmsg != null) ? advertmsg.getAdverPic() : null;
    }

    public String getBigTopicBorderColor() {
        return (advertmsg != null) ? advertmsg.getBorderColor() : null;
    }

    public String getBigTopicAdUrl() {
        return (advertmsg != null) ? advertmsg.getAdverUrl() : null;
    }

    /**
     * Reads duration as whole seconds and returns milliseconds: "15" gives 15000. Empty, null or
     * non-integer text such as "1.5" gives -1.
     */
    public long getWebAdvDurationTimeMillis() {
        if (!TextUtils.isEmpty(duration)) {
            try {
                return Long.valueOf(duration) * 1000L;
            } catch (Exception e) {
            }
        }
        return -1;
    }

    public void setVideoduration(String videos) {
        this.videoduration = videos;
    }

    public String getVideoduration() {
        // Empty or null returns ""; otherwise the text is parsed as an int and
        // TimeFormatUtil.formatDuration produces the display form.
        return TextUtils.isEmpty(videoduration) ? "" : TimeFormatUtil.formatDuration(Integer.parseInt(videoduration));
    }

    /**
     * Values up to 9999 print as plain digits. From 10000 up, the value is divided by 10000 and
     * shown with one decimal plus the ten-thousand suffix: 12345 becomes "1.2" with the suffix,
     * and 10000 becomes "1.0" with it.
     */
    public String changeCount(int number) {
        String countValue = "";
        if (number > 9999) {
            DecimalFormat df = new DecimalFormat("0.0");
            countValue = df.format(number / 10000f) + "万";
        } else {
            countValue = String.valueOf(number);
        }
        return countValue;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setPlayTime(String playTime) {
        this.playTime = playTime;
    }

    /**
     * Numbers go through changeCount, so "12345" gives "1.2" with the suffix. Text that does not
     * parse is returned as is, and null becomes "".
     */
    public String getPlayTime() {
        String playTimeNew = "";
        try {
            playTimeNew = changeCount(Integer.parseInt(playTime));
        } catch (Exception e) {
            playTimeNew = !TextUtils.isEmpty(playTime) ? playTime : "";
        }
        return playTimeNew;
    }

    /**
     * Both lists start empty; copyAdsLink replaces them with the link's lists, whatever those
     * hold.
     */
    private ArrayList<String> async_download = new ArrayList<>();
    private ArrayList<String> async_click = new ArrayList<>();

    public ArrayList<String> getAsync_download() {
        return async_download;
    }

    public void setAsync_download(ArrayList<String> async_download) {
        this.async_download = async_download;
    }

    public ArrayList<String> getAsync_click() {
        return async_click;
    }

    public void setAsync_click(ArrayList<String> async_click) {
        this.async_click = async_click;
    }

    public String getTypeFlag() {
        return typeFlag;
    }

    public void setTypeFlag(String typeFlag) {
        this.typeFlag = typeFlag;
    }

    /**
     * One-way flag, read by getOldAdapterType only when the item has no style.
     */
    public void markRecommendPos() {
        isRecommendPos = true;
    }

    public boolean isRecommendPos() {
        return isRecommendPos;
    }

    /**
     * getOldAdapterType compares it, with the item type, to choose the app-download row for web
     * articles.
     */
    private String typeFlag; //用来判断是否是下载

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getNotShowDislikeReason() {
        return notShowDislikeReason;
    }

    public void setNotShowDislikeReason(int notShowDislikeReason) {
        this.notShowDislikeReason = notShowDislikeReason;
    }

    public boolean isFromDetailRecommand() {
        return fromDetailRecommand;
    }

    public void setFromDetailRecommand(boolean fromDetailRecommand) {
        this.fromDetailRecommand = fromDetailRecommand;
    }

    private String reftype;

    public String getReftype() {
        return reftype;
    }

    public void setReftype(String reftype) {
        this.reftype = reftype;
    }

    /**
     * Starts as an empty string rather than null.
     */
    private String topicId = "";
    private String recomToken;

    public String getRecomToken() {
        return recomToken;
    }

    public void setRecomToken(String recomToken) {
        this.recomToken = recomToken;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public ArrayList<ChannelItemBean> getSliderContent() {
        return sliderContent;
    }

    public void setSliderContent(ArrayList<ChannelItemBean> sliderContent) {
        this.sliderContent = sliderContent;
    }

    public String getChVideo() {
        return chVideo;
    }

    public void setChVideo(String chVideo) {
        this.chVideo = chVideo;
    }

    // 统计使用
    public String getStaticId() {
        // Chooses the id in this order: solecolumn items use their id URL-encoded as UTF-8, or ""
        // if encoding throws. Next comes an explicit staticId. Then phvideo items use their id
        // prefixed with "video_" unless it already starts with "video". Otherwise the document id
        // is used. Example: phvideo id "123" gives "video_123", while "video_9" stays as it is.
        String result = "";
        if ("solecolumn".equals(getType())) {
            try {
                result = UrlEncodeUtil.encodeUtf8(getId());
            } catch (Exception e) {
                result = "";
            }
        } else if (!TextUtils.isEmpty(staticId)) {
            result = staticId;
        } else if (!TextUtils.isEmpty(getType()) && "phvideo".equals(getType())) {
            result = getId();
            if (!TextUtils.isEmpty(result) && !result.startsWith("video")) {
                result = "video" + '_' + result;
            }
        } else {
            result = getDocumentId();
        }
        return result;
    }

    public void setStaticId(String staticId) {
        this.staticId = staticId;
    }

    /**
     * Runs only for advert items with a link. It marks the bean as an ad and copies the link's
     * tracking, video and download values into the bean's own fields. This overwrites earlier
     * values with whatever the link holds, null included. Separately, any item with a non-null
     * adError passes its pid to addPendingMoreAd, whatever its type.
     */
    public void copyAdsLink() {
        if (link != null && "advert".equals(type)) {
            setAd(true);
            setPvurls(link.getPvurl());
            setAdpvurl(link.getAdpvurl());
            setAsync_click(link.getAsync_click());
            setAdVideoUrl(link.getVideourl());
            // videoStatisticUrl takes the link's url, and getVideoAdStatisticUrl reads it back.
            setVideoStatisticUrl(link.getUrl());
            setVideoAdCheckDetailUrl(link.getVideopage());
            setVideoAdLength(link.getVideoAdLength());
            setAsync_download(link.getAsync_download());
            setAppDownloadUrl(link.getLoadingurl());
            // take runs before add for the same ad id, and the pair is repeated for the
            // third-party id when the SDK-ad test below holds.
            AdPendingTracker.getInstance().takePendingAd(adId);
            AdPendingTracker.getInstance().addPendingAd(adId);

            if (TextUtils.isEmpty(pid) && !TextUtils.isEmpty(thirdPid) && "1".equals(isSDK)) {
                String thirdAdId = getThirdAdId();
                AdPendingTracker.getInstance().takePendingAd(thirdAdId);
                AdPendingTracker.getInstance().addPendingAd(thirdAdId);
            }
        }

        if (adError != null) {
            AdPendingTracker.getInstance().addPendingMoreAd(pid);
        }
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    /**
     * Returns "" without a style; with a style, it returns whatever the view is, which may be
     * null.
     */
    public String getViewFromStyle() {
        return style != null ? style.getView() : "";
    }

    public CommunityUserInfo getUserinfo() {
        return userInfo;
    }

    /**
     * Returns an immutable empty list instead of null when there are no comments.
     */
    public List<ChannelFreshComment> getCommentDetail() {
        return commentsdetail != null ? commentsdetail : Collections.<ChannelFreshComment>emptyList();
    }

    /**
     * Parses the trimmed new-item count from bigtopic. A missing bigtopic, empty text or
     * non-numeric text gives 0, so " 7 " returns 7.
     */
    public int getShowNewNum() {
        int commentNum = 0;
        if (bigtopic != null && !TextUtils.isEmpty(bigtopic.showNewNum)) {
            try {
                commentNum = Integer.valueOf(bigtopic.showNewNum.trim());
            } catch (Exception e) {
                commentNum = 0;
            }
        }
        return commentNum;
    }

    public String getWordThumbnail() {
        return wordThumbnail;
    }

    public String getBannerTitle() {
        return bannerTitle;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getBtn() {
        return btn;
    }

    public String getMsg() {
        return msg;
    }

    private String statisticTag;

    public String getStatisticTag() {
        return statisticTag;
    }

    public void setStatisticTag(String statisticTag) {
        this.statisticTag = statisticTag;
    }

    public int getStatisticPostion() {
        return statisticPostion;
    }

    public void setStatisticPostion(int statisticPostion) {
        this.statisticPostion = statisticPostion;
    }

    /**
     * 广告的controller
     */
    private transient AdProvider mAdMobController;

    /**
     * The field is transient, so a deserialized copy returns null here until setAdMobController
     * runs again.
     */
    public AdProvider getAdMobController() {
        return mAdMobController;
    }

    public void setAdMobController(AdProvider controller) {
        mAdMobController = controller;
    }

    public String getIsSDK() {
        return isSDK;
    }

    public void setIsSDK(String isSDK) {
        this.isSDK = isSDK;
    }

    public enum BLT_TYPE {
        mrf, arf, other, @Deprecated igrf, @Deprecated rdrf;

        /**
         * Compares blt with each constant's name in declaration order: "arf" gives arf, while
         * "ARF" or any unknown text gives null. equals is called on the constant's name, so a null
         * blt also returns null instead of throwing.
         */
        public static BLT_TYPE getBltBy(String blt) {
            return mrf.toString().equals(blt) ? mrf : arf.toString().equals(blt) ? arf :
                    other.toString().equals(blt) ? other : igrf.toString().equals(blt) ? igrf :
                            rdrf.toString().equals(blt) ? rdrf : null;

        }
    }
}
