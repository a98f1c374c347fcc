/*
 * Holds process-wide settings and state as static fields of an abstract class. The fields cover
 * feature switches, timing values, channel id lists, storage paths and server address templates,
 * plus slots for user, device, ad, share and video data that mostly start null or empty. Fields
 * initialise in source order when the class first loads, and several initialisers read the
 * application instance and external storage at that moment, which fixes the paths and package name
 * for the process. Most fields are public and non-final, so any code can replace them, and only
 * drawableCache guards concurrent access. The one method formats the current clock time.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.AdSubscriptionBean;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.ClientBaseConfigBean;
import com.tortemex.news2.bean.ConfigurationInfo;
import com.tortemex.news2.bean.SubscriptionBean;
import com.tortemex.news2.bean.SubscriptionItem;
import com.tortemex.news2.bean.VideoAdUnit;
import com.tortemex.news2.bean.VideoInfo;
import com.tortemex.news2.channel.entity.ChannelListUnits;
import com.tortemex.news2.plutus.core.model.bean.AdMaterial;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The abstract modifier blocks creating an AppConfig with new; every member is reached through the
 * class name.
 */
@SuppressWarnings("unused")
public abstract class AppConfig {

    public static boolean enableNetworkCheck = true;
    public static boolean isDebugMode = false;
    /**
     * Starts null, like clientBaseConfig on the next line, so readers must check for null until
     * some code stores a configuration.
     */
    public static ConfigurationInfo configInfo = null;
    public static ClientBaseConfigBean clientBaseConfig = null;
    public static String upgradeTitle;
    public static boolean isVipUser = false;

    // refresh
    private static final int shortRefreshInterval = AppConfig.isTestServer? 3 * 60 * 1000 : 30 * 60 * 1000;
    /**
     * Milliseconds, with the branch picked by isTestServer as read during class initialisation.
     * Here 3 * 60 * 60 * 1000 = 10,800,000 (three hours) on the false branch and 7 * 60 * 1000 =
     * 420,000 (seven minutes) on the true one. The short interval above works the same way, giving
     * 1,800,000 (30 minutes) or 180,000 (three minutes).
     */
    private static final int longRefreshInterval = AppConfig.isTestServer? 7 * 60 * 1000 : 3 * 60 * 60 * 1000;
    /**
     * Keys are held weakly by the WeakHashMap, so an entry can vanish once its String key has no
     * other strong reference. The synchronized wrapper guards single calls, but iterating its key
     * or entry views needs a synchronized block on the map itself.
     */
    public static final Map<String, Drawable> drawableCache = Collections.synchronizedMap(new WeakHashMap<String, Drawable>());
    public static boolean isCacheEnabled = false;
    public static boolean isRefreshEnabled = true;
    /**
     * Starts at -1, below any valid list index.
     */
    public static int lastSelectedIndex = -1;
    /**
     * Reads the application instance while the class initialises, so the first use of any
     * AppConfig member needs that instance to exist; the internal file paths further down depend
     * on it the same way.
     */
    public static final String appPackageName = IfengNewsApp.getInstance().getPackageName();
    /**
     * Static Bitmap and Drawable fields such as this one keep their image memory reachable until
     * they are set back to null; shareThumbnail, shareBitmap and shareScreenBitmap further down
     * behave the same.
     */
    public static Bitmap defaultBitmap;
    /**
     * Refers to the same String object as appPackageName, fixed at class load.
     */
    public static final String packageNameAlias = appPackageName;
    /**
     * Starts as normal, the same text as launchMode further down, but the two fields are
     * independent.
     */
    public static String networkMode = "normal";

    public static boolean isAdEnabled = true;
    /**
     * Copied into an ArrayList, unlike the Arrays.asList views further down, so add and remove
     * work on it; blockedChannelIds, which follows, is built the same way.
     */
    public static ArrayList<String> hotChannelIds = new ArrayList<String>(Arrays.asList("5300", "2011", "2024"
            , "2071"));
    // blocked channel
    public static ArrayList<String> blockedChannelIds = new ArrayList<String>(Arrays.asList("6109", "3329"));
    /**
     * Mutable like the two lists above. Id 6109 sits both here and in blockedChannelIds, so a
     * check against one list does not exclude it from the other.
     */
    public static ArrayList<String> whiteChannelIds = new ArrayList<>(Arrays.asList("6109", "6001"));
    public static Drawable placeholderDrawable;
    public static String cityName;
    public static String cityCode;

    public static String wxToken;
    public static String shareTitle;
    public static String locationAddress;
    /**
     * Has no initializer and so starts null; it must be assigned a list before anything can be
     * added to it.
     */
    public static ArrayList<String> searchHistory;
    public static boolean isTestServer = false;
    public static boolean isPushEnabled = true;
    public static boolean isStatEnabled = true;
    public static String deviceId = null;
    public static int screenWidthThreshold = 480;
    public static String sourceTag = null;
    public static String environmentName = "test";
    public static String rsaPublicKey ="MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBALjC7aOA0WNKkEzpRH1ScLHkTgukuWqmHyLGjPAre72aFKXYxYkTQjzsz892dJxh1nQmVkP4cKPuBAKY/W6cKpkCAwEAAQ==";
    /**
     * A String holding 0, not a number, so comparisons need equals rather than ==.
     */
    public static String flavorCode = "0";
    public static boolean isOfflineMode = false;
    public static boolean isVideoAutoPlay = true;
    /**
     * A long, like the delay fields that follow, so sums of several of them stay in long
     * arithmetic.
     */
    public static long requestTimeout = 30000;
    public static boolean isImageCacheEnabled = true;
    public static boolean isSplashEnabled = true;
    public static boolean isLocationEnabled = true;
    public static long shortDelay = 1000;
    public static long mediumDelay = 5000;
    public static long animationDuration = 3000;
    public static long retryDelay = 3000;
    /**
     * A public, changeable copy of the private constant, taken once at class load;
     * shortRefreshMillis on the next line works the same way. Reassigning either later leaves the
     * constants unchanged.
     */
    public static long longRefreshMillis = longRefreshInterval;
    public static long shortRefreshMillis = shortRefreshInterval;
    public static String loginToken;
    public static boolean isBackgroundSync = true;
    public static String userId;
    public static String nickName;
    public static boolean isUpdateChecking = false;
    public static String wechatOpenId;
    public static boolean isLoadMoreEnabled = true;
    public static String avatarUrl;
    public static String notifyTitle;
    public static String pushToken;
    public static String lastErrorMessage = null;
    public static ArrayList<Long> pendingTimestamps = new ArrayList<Long>();
    public static boolean isFirstLaunch = false;
    public static boolean isSplashShown;

    /**
     * Starts null like currentChannelId and channelListUnits; they are separate fields, and
     * nothing in this class keeps them matching.
     */
    public static Channel currentChannel;
    public static String currentChannelId;
    public static ChannelListUnits channelListUnits;

    public static AdMaterial splashMaterial;

    //存储路径
    public static final File externalRootDir = new File(Environment.getExternalStorageDirectory(), "Android/data/ifext");
    /**
     * The app's internal files folder, taken from the application instance at class load.
     * aliveTaskDir, internalDownloadDir, internalAdvertDir, internalOfflineCacheDir and
     * cityListDbPath below are built under it.
     */
    public static final File internalFilesDir = IfengNewsApp.getInstance().getFilesDir();
    /**
     * Parent of cacheTempDir, readStateFile, offlineCacheDir, dataCachePath and imageCachePath, so
     * changing this path moves all five.
     */
    public static final File newsCacheDir = new File(Environment.getExternalStorageDirectory(), "Android/data/ifext/news");
    /**
     * Built by joining strings with a slash rather than with the two-argument File constructor;
     * both forms give the same path under the files folder.
     */
    public static final File aliveTaskDir = new File(IfengNewsApp.getInstance().getFilesDir().getPath() + "/alivetask");
    public static final File cacheTempDir = new File(newsCacheDir, "cache_temp");
    /**
     * Parent of atmoZipFile. atmoZipPath, apkZipPath and downloadDirPath further down rebuild this
     * folder from external storage as strings rather than referring to this field.
     */
    public static final File downloadDir = new File(Environment.getExternalStorageDirectory(), "Android/data/ifext/download");
    public static final File internalDownloadDir = new File(IfengNewsApp.getInstance().getFilesDir().getPath() + "/download");
    public static final File advertDir = new File(Environment.getExternalStorageDirectory(), "Android/data/ifext/advert");
    public static final File internalAdvertDir = new File(IfengNewsApp.getInstance().getFilesDir().getPath() + "/advert");
    public static final File internalCacheDir = IfengNewsApp.getInstance().getCacheDir();
    public static final File atmoZipFile = new File(downloadDir, "atmo.zip");
    public static final File readStateFile = new File(newsCacheDir, "read.dat");
    public static final File internalOfflineCacheDir = new File(IfengNewsApp.getInstance().getFilesDir().getPath() + "/ifext_offline_cache");
    public static final File offlineCacheDir = new File(newsCacheDir, "ifext_offline_cache");
    /**
     * Sits in the shared public Pictures folder of external storage rather than under Android/data
     * like the folders above.
     */
    public static final File pictureDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ifext");
    /**
     * Ends with a slash, so callers can append a file name directly.
     */
    public static final String downloadPicPath = pictureDir.getAbsolutePath() + "/download_pic/";
    /**
     * A plain path string, not a File, naming the city list database inside the internal files
     * folder.
     */
    public static final String cityListDbPath = IfengNewsApp.getInstance().getFilesDir().getPath() + "/citylist.db";

    public static String pendingUrl = null;
    public static String searchKeyword = "";
    public static String searchSource = "";
    public static String lastPageId = "";
    public static String lastChannelName = "";
    public static String referrerUrl = "";
    public static String shareChannel = "";
    public static String shareImageUrl = "";
    public static String adClickUrl = "";
    public static String adImpressionUrl = "";
    public static String adSlotId = "";
    public static String videoId = "";
    public static String videoTitle = "";
    public static String videoUrl = "";
    public static String commentId = "";
    public static String commentContent = "";
    public static String followedUid = "";
    public static String followedName = "";
    public static String topicId = "";
    public static String topicName = "";
    public static String galleryId = "";
    public static String galleryTitle = "";
    public static String liveRoomId = "";
    public static String liveStatus = "";
    public static String pushMessageId = "";
    public static String pushTitle = "";
    public static String pushUrl = "";
    public static String weatherCity = "";
    public static String weatherCode = "";
    public static String stockCode = "";
    public static String stockName = "";
    public static String feedbackText = "";
    public static String feedbackContact = "";
    /**
     * A final reference, so the map object itself stays fixed while its contents change.
     */
    public static final Map<String, AdMaterial> adMaterialCache = new HashMap<>();

    /**
     * Names the same file as atmoZipFile, kept here as an absolute path string.
     */
    public static final String atmoZipPath = new File(Environment.getExternalStorageDirectory(),"Android/data/ifext/download/atmo.zip").getAbsolutePath();
    /**
     * Math.random() * 10000 is a double joined straight onto the download segment. The file
     * therefore sits beside the download folder, with a name like download4821.0374...apk. The
     * number is drawn once at class load and stays the same for the process.
     */
    public static final String downloadApkPath = new File(Environment.getExternalStorageDirectory(), "Android/data/ifext/download" + Math.random()*10000 +".apk").getAbsolutePath();
    public static final String apkZipPath = new File(Environment.getExternalStorageDirectory(), "Android/data/ifext/download/apk.zip").getAbsolutePath();
    /**
     * The same folder as downloadDir, as an absolute path string.
     */
    public static final String downloadDirPath = new File(Environment.getExternalStorageDirectory(), "Android/data/ifext/download").getAbsolutePath();

    public static String shareContent;

    /**
     * This block of addresses, down to urlProxyApi, starts null apart from apiBaseUrl; nothing in
     * this class assigns them, so each needs a null check before use.
     */
    public static String urlHome = null ;
    public static String urlSearch = null ;
    public static String urlVideo = null ;
    public static String urlLive = null ;
    public static String urlComment = null ;
    public static String urlLogin = null ;
    public static String urlRegister = null ;
    public static String urlPay = null ;
    public static String urlShare = null ;
    public static String urlFeedback = null ;
    public static String urlWeather = null ;
    public static String urlStock = null ;
    public static String urlTopic = null ;
    public static String urlGallery = null ;
    public static String urlPush = null ;
    public static String urlSubscribe = null ;
    public static String urlFollow = null ;
    public static String urlRank = null ;
    public static String urlAd = null ;
    public static String urlSplash = null ;
    public static String urlUpdate = null ;
    public static String urlCity = null ;
    public static String urlNews = null ;
    public static String urlVideoList = null ;
    public static String urlChannelList = null ;
    public static String urlHotWords = null ;
    public static String urlBanner = null ;
    public static String urlNotice = null ;
    public static String urlSetting = null ;
    public static String urlHelp = null ;
    public static String urlAbout = null ;
    public static String urlPrivacy = null ;
    public static String urlAgreement = null ;
    public static String urlStat = null ;
    public static String urlCrash = null ;
    public static String urlLog = null ;
    public static String urlImage = null ;
    public static String urlAvatar = null ;
    /**
     * String.format puts the path into %s, so format(apiBaseUrl, "list") yields the base address
     * ending in list?json=y.
     */
    public static String apiBaseUrl = "https://api.news.example/%s?json=y";
    public static String urlCityList = null ;
    public static String urlWeatherApi = null ;
    public static String urlStockApi = null ;
    public static String urlVideoApi = null ;
    public static String urlLiveApi = null ;
    public static String urlPushApi = null ;
    public static String urlAdApi = null ;
    public static String urlStatApi = null ;
    public static String urlLogApi = null ;
    public static String urlUpdateApi = null ;
    public static String urlFeedbackApi = null ;
    public static String urlShareApi = null ;
    public static String urlLoginApi = null ;
    public static String urlPayApi = null ;
    public static String urlSearchApi = null ;
    public static String urlTopicApi = null ;
    public static String urlGalleryApi = null ;
    public static String urlRankApi = null ;
    public static String urlNoticeApi = null ;
    public static String urlSubscribeApi = null ;
    public static String urlFollowApi = null ;
    public static String urlHotApi = null ;
    public static String urlBannerApi = null ;
    public static String urlSettingApi = null ;
    public static String urlHelpApi = null ;
    public static String urlAboutApi = null ;
    public static String urlPrivacyApi = null ;
    public static String urlAgreementApi = null ;
    public static String urlImageApi = null ;
    public static String urlAvatarApi = null ;
    public static String urlCrashApi = null ;
    public static String urlDnsApi = null ;
    public static String urlProxyApi = null ;

    public static String channelNoticeTag;

    /**
     * The device and install details below start null. They are Strings even where the content is
     * a count or a time, such as launchCount and firstInstallTime.
     */
    public static String userAgent = null ;
    public static String cookieValue = null ;
    public static String sessionId = null ;
    public static String deviceToken = null ;
    public static String imei = null ;
    public static String androidId = null ;
    public static String macAddress = null ;
    public static String ipAddress = null ;
    public static String carrierName = null ;
    public static String networkType = null ;
    public static String osVersion = null ;
    public static String deviceModel = null ;
    public static String screenResolution = null ;
    public static String appChannelCode = null ;
    public static String buildNumber = null ;
    public static String installSource = null ;
    public static String firstInstallTime = null ;
    public static String lastUpdateTime = null ;
    public static String launchCount = null ;
    public static String lastLaunchTime = null ;
    public static String uuid = null ;
    public static String advertisingId = null ;

    public static String oaidValue = null ;

    public static String gpsLatitude = null ;
    public static String gpsLongitude = null ;
    public static String cityNameByGps = null ;
    public static String districtName = null ;
    public static String provinceName = null ;
    public static String countryName = null ;

    public static String languageCode = null ;

    public static String timezoneId = null ;

    public static String fontScale = null ;
    public static String darkModeFlag = null ;
    public static String themeName = null ;
    public static String fontSizeSetting = null ;
    public static String readModeSetting = null ;
    public static String imageModeSetting = null ;
    public static String autoPlaySetting = null ;
    public static String pushSwitchSetting = null ;
    public static String notifySoundSetting = null ;
    public static String vibrateSetting = null ;
    public static String cacheSizeText = null ;
    public static String clearCacheTime = null ;
    public static String lastSyncTag = null ;
    public static String syncToken = null ;
    public static String pageToken = null ;
    public static String cursorToken = null ;
    public static String nextPageUrl = null ;
    public static String prevPageUrl = null ;
    public static String refreshTime = null ;
    public static String loadMoreTime = null ;
    public static String lastReadId = null ;
    public static String lastReadTitle = null ;
    public static String lastSearchText = "";
    public static String historyKeyword = null ;
    public static String hotWordText = null ;
    public static String topBannerText = null ;
    public static String noticeText = null ;
    public static String draftText = "";
    public static String draftTitle = null ;
    public static String draftImage = null ;
    public static String draftVideo = null ;
    public static String draftAudio = null ;
    public static String draftLink = null ;
    public static String draftTag = null ;
    public static String draftLocation = null ;
    public static String draftMood = null ;
    public static String draftPoll = null ;
    public static String draftVote = null ;
    public static String draftReply = null ;
    public static String draftQuote = null ;
    public static String draftSignature = null ;
    public static String draftFooter = null ;
    /**
     * Created empty at class load, so it is non-null until reassigned; recommendedSubscriptions
     * and adSubscriptions below start the same way.
     */
    public static ArrayList<SubscriptionItem> subscriptionItems = new ArrayList<>() ;

    public static ArrayList<SubscriptionItem> recommendedSubscriptions = new ArrayList<>() ;
    public static String officialAccountId = "WECHAT_OFFICIAL_ACCOUNT_ID";

    /**
     * A shared zero-length array; since it is final and has no elements, it cannot be changed
     * through this reference.
     */
    public static final int[] emptyIntArray = {} ;

    public static boolean isSubscribeEnabled = true ;

    public static ArrayList<AdSubscriptionBean> adSubscriptions = new ArrayList<>() ;

    public static String subscribeCursor = null ;
    public static String imageQuality = "q30";
    public static String videoQualityLabel = null ;
    public static String audioQualityLabel = null ;

    public static String coverUrl = null ;
    public static String playUrl = null ;
    public static String downloadUrlVideo = null ;
    public static String sharePageUrl = null ;
    public static String commentCount = null ;
    public static String likeCount = null ;
    public static String shareCount = null ;
    public static String viewCount = null ;
    public static String channelIconUrl = null ;
    public static String channelBanner = null ;
    public static String channelDescription = null ;
    public static String authorName = null ;
    public static String authorAvatar = null ;
    public static String authorId = null ;
    public static String publishTime = null ;
    public static String sourceName = null ;
    public static String sourceUrl = null ;
    public static String tagText = null ;
    public static String categoryName = null ;
    public static String regionName = null ;
    public static String keywordText = null ;

    /**
     * The same type as videoAdConfig further down; the two fields are separate and are not kept in
     * step by this class.
     */
    public static VideoAdUnit videoAdUnit = null ;
    public static String adTitleText = null ;
    public static String adBrandName = null ;
    public static String adDescription = null ;
    public static String adLandingUrl = null ;
    public static String adDeepLink = null ;
    public static String adClickTrackUrl = null ;
    public static String adShowTrackUrl = null ;
    public static String adCloseTrackUrl = null ;
    public static String adSkipText = null ;
    public static String adCountdownText = null ;
    public static String adLabelText = null ;
    public static String adIconUrl = null ;
    public static String adImageUrlLarge = null ;
    public static String adImageUrlSmall = null ;
    public static String adVideoUrl = null ;
    public static String adVideoCover = null ;
    public static String adEndTitle = null ;
    public static String adEndButton = null ;
    public static String adStartTime = null ;
    public static String adEndTime = null ;
    public static String adWeight = null ;
    public static String adPriority = null ;
    public static String adPlacement = null ;
    public static String adPosition = null ;
    public static String adSourceTag = null ;
    public static String adSdkName = null ;
    public static String adUserAgent = null ;
    public static String adReferrer = null ;
    public static String adCookie = null ;
    public static String adToken = null ;
    public static String adSignature = null ;
    public static String adNonce = null ;
    public static String adTimestamp = null ;
    public static String adRequestId = null ;
    public static String adResponseId = null ;
    public static String adCreativeId = null ;
    public static String adOrderId = null;
    public static String adCampaignId = null ;
    public static String adAdvertiserId = null ;
    public static String adSlotName = null ;
    public static String adFormat = null ;
    public static String adSize = null ;
    public static String adBidPrice = null ;
    public static String adCurrency = null ;
    public static String adFloorPrice = null ;
    public static String adNetwork = null ;
    public static String adMediation = null ;
    public static String adProgress = null ;
    public static String adFrequency = null ;
    public static String adCapText = null ;
    public static String adCapLimit = null ;
    public static String adExpireTime = null ;
    public static String adPreloadFlag = null ;

    /**
     * Taken when AppConfig first initialises, which is its first use in the process, not
     * necessarily the moment the process starts.
     */
    public static long appStartTime = System.currentTimeMillis();
    /**
     * Builds a new SimpleDateFormat on each call because that class keeps mutable state and is not
     * synchronized. HH gives hours 00-23 in the default time zone, so five past two in the
     * afternoon prints 14:05.
     */
    public static String formatCurrentTime() {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(new Date());
    }

    public static String[] excludedChannelIds  = { "2006", "2011", "6001", "9023" };
    /**
     * Arrays.asList gives a fixed-size view backed by the array above. Here add and remove throw
     * UnsupportedOperationException, and set writes through to excludedChannelIds. The other list
     * views built this way below behave the same.
     */
    public static List<String> excludedChannelList = Arrays.asList(excludedChannelIds);
    public static int activeCount = 0;
    public static boolean isHomeLoaded = false;
    /**
     * Holds the four excluded ids plus 6109 and 3329, the two entries of blockedChannelIds.
     */
    public static String[] allowedChannelIds = { "2006", "2011", "6001", "9023", "6109", "3329" } ;
    public static List<String> allowedChannelList = Arrays.asList(allowedChannelIds);
    public static String[] fallbackChannelIds = { "2012", "6101" };
    public static List<String> fallbackChannelList = Arrays.asList(fallbackChannelIds);
    public static String[] singleChannelIds = { "1783" };
    public static List<String> singleChannelList = Arrays.asList(singleChannelIds);
    public static boolean isPrivacyAccepted = false;

    public static String[] emptyStringArray = {""} ;
    public static List<String> emptyStringList = Arrays.asList(emptyStringArray) ;

    public static String pendingShareTitle = null;
    public static String pendingShareUrl = null;
    public static String pendingShareText = "" ;
    public static boolean isShareInProgress = false;
    public static Bitmap shareThumbnail = null;

    public static boolean isShareEnabled = true;

    public static String shareFooterText = null;
    //福气袋的外部链接
    public static String luckyBagUrl = "https://share.news.example/luckybag_ktt#/mytab?webkit=1";

    public static String luckyBagTitle = null ;
    public static String luckyBagIconUrl = null ;
    public static String luckyBagShareUrl = null ;
    public static String luckyBagShareTitle = null ;
    public static String luckyBagShareText = null ;
    public static String luckyBagShareImage = null ;
    public static String taskCenterUrl = null ;
    public static String taskCenterTitle = null ;
    public static String signInUrl = null ;
    public static String signInTitle = null ;
    public static String inviteUrl = null ;
    public static String inviteTitle = null ;
    public static String inviteCode = null ;
    public static String rewardUrl = null ;
    public static String rewardTitle = null ;
    public static String rewardText = null ;
    public static String coinBalanceText = null ;
    public static String cashBalanceText = null ;
    public static String withdrawUrl = null ;
    public static String withdrawTitle = null ;
    public static String walletUrl = null ;

    public static String walletTitle = null ;
    public static String mallUrl = null ;
    public static String mallTitle = null ;
    public static String gameCenterUrl = null ;
    public static String gameCenterTitle = null ;
    public static String activityUrl = null ;
    public static String activityTitle = null ;
    public static String activityIconUrl = null ;
    public static String campaignId = null ;
    public static String campaignName = null ;
    public static String campaignUrl = null ;
    public static String campaignImageUrl = null ;
    public static String popupTitle = null ;
    public static String popupText = null ;
    public static String popupImageUrl = null ;
    public static String popupLinkUrl = null ;
    public static String popupButtonText = null ;
    public static String floatIconUrl = null ;
    public static String floatLinkUrl = null ;
    public static String floatTitle = null ;
    public static String redPacketUrl = null ;
    public static String redPacketTitle = null ;
    public static String miniSiteId = null ;
    /**
     * Double-brace initialisation creates an anonymous HashMap subclass whose instance initialiser
     * puts one entry when the class loads; the map stays mutable afterwards.
     */
    public static HashMap<String, String> miniSiteUrls = new HashMap<String, String>() {{
        put("88212949", "https://minisite.msxiaobing.com/Phoenix");
    }};
    public static String miniSiteEntry = null ;
    public static String miniSiteTitle = null ;
    public static String miniSiteIcon = null ;
    public static String miniSiteShareUrl = null ;
    public static String miniSiteToken = null ;
    public static String miniSiteCookie = null ;
    public static String miniSiteVersion = null ;

    public static boolean isAutoRefresh = false ;
    public static boolean isPreloadEnabled = false ;
    public static boolean isCacheFirst = false ;
    public static boolean isPaused = false ;

    public static boolean isNetworkAvailable = true ;

    public static int scrollThreshold = 1500 ;

    public static boolean isVideoPlaying = false ;
    public static boolean isVideoMuted = false ;
    public static long videoBufferDelay = 2000 ;

    /**
     * Starts empty; as a LinkedList, adding or removing at either end takes constant time.
     */
    public static LinkedList<VideoInfo> videoPlayQueue = new LinkedList<VideoInfo>() ;
    public static long videoProgressInterval = 1000 ;
    public static long videoAutoNextDelay = 23000 ;
    public static String playerSkin = null ;
    public static String playerTitleText = null ;
    public static String playerSubtitle = null ;
    public static String playerErrorText = null ;
    public static String playerRetryText = null ;
    public static String playerLoadingText = null ;
    public static String playerBufferText = null ;
    public static String playerSpeedText = null ;
    public static String playerQualityText = null ;
    public static String playerDefinitionText = null ;
    public static String playerVolumeText = null ;
    public static String playerBrightnessText = null ;
    public static String playerFullscreenText = null ;
    public static String playerLockText = null ;
    public static String playerShareText = null ;
    public static String playerDanmakuText = null ;
    public static String playerSubtitleOn = null ;
    public static String playerSubtitleOff = null ;
    public static String playerNextText = null ;
    /**
     * Declared as List but created as an ArrayList, so it keeps insertion order and allows
     * repeats.
     */
    public static List<String> playerHistoryIds = new ArrayList<String>() ;
    public static boolean isHistoryEnabled = true ;
    public static boolean isDanmakuEnabled = true ;
    public static String lastPlayedVideoId = null ;
    public static String lastPlayedVideoUrl = null ;
    /**
     * Starts at -1, below any real position, until a position is stored.
     */
    public static int lastPlaybackPosition = -1 ;

    public static String distributionTag = null;
    public static String financeEntryUrl = null;
    public static AdMaterial gapAdMaterial;
    /**
     * Starts at zero in each process; nothing in this class saves it.
     */
    public static int gapAdShowCount = 0;
    public static boolean isNightMode = false;

    // Members the pages read. Addresses point at the program's servers (*.example);
    // a %s stands for each value the caller formats in, in the caller's order.
    /** The pictures of the first-start guide, one page each. */
    public static final int[] GUIDE_PAGES = {com.tortemex.news2.R.drawable.guide_page_1,
            com.tortemex.news2.R.drawable.guide_page_2, com.tortemex.news2.R.drawable.guide_page_3};
    /** The channels known to the app, looked up by their statistic id. */
    public static Channel[] CHANNELS = new Channel[0];
    /**
     * These flags start false and are plain static fields, so their values last only as long as
     * the process.
     */
    public static boolean detailOpened = false;
    public static boolean themeChanged = false;
    public static boolean hdEnabled = false;
    public static boolean subscriptionPageShowing = false;
    public static boolean useCustomLogger = false;
    public static int articleWidth = 0;
    public static Bitmap shareBitmap = null;
    /** The screenshot ShareScreenActivity decorates; set before it starts, cleared by it. */
    public static Bitmap shareScreenBitmap = null;
    public static VideoAdUnit videoAdConfig = null;
    public static String sportLiveAdJson = null;
    /** Post times of the last comments, for the limit of six comments a minute. */
    public static ArrayList<Long> commentTimes = new ArrayList<Long>();
    /**
     * commentTimes above, this list and publishTimes each hold their own Long entries, so a time
     * added to one is not seen in the others.
     */
    public static ArrayList<Long> commentPublishTimes = new ArrayList<Long>();
    public static ArrayList<Long> publishTimes = new ArrayList<Long>();
    /**
     * HashSets, so adding an id or name already present changes nothing, and their iteration order
     * is unspecified.
     */
    public static HashSet<String> editedChannelIds = new HashSet<String>();
    public static HashSet<String> selectedChannelNames = new HashSet<String>();
    /**
     * These ArrayLists, unlike the sets above, keep insertion order and allow the same entry
     * twice.
     */
    public static ArrayList<String> subscribedStatistics = new ArrayList<String>();
    public static ArrayList<String> addedChannels = new ArrayList<String>();
    public static ArrayList<SubscriptionItem> subscribedItems = new ArrayList<SubscriptionItem>();
    /** Saved first visible positions of the lists, by list key. */
    public static HashMap<String, String> listPositions = new HashMap<String, String>();
    /** Pages opened in place of some users' main pages, by user id. */
    public static HashMap<String, String> redirectUrls = new HashMap<String, String>();
    /** Builds (environment names) in which the games entry is hidden. */
    public static List<String> gameHiddenPublishIds = new ArrayList<String>();
    /**
     * Both sit under newsCacheDir; the leading dot of .data makes it a hidden entry in Unix-style
     * listings.
     */
    public static final File dataCachePath = new File(newsCacheDir, ".data");
    public static final File imageCachePath = new File(newsCacheDir, "image");

    /**
     * docUrl, subDocUrl and docUrlFormat start as the same template, with one %s for the aid
     * value. Each is a separate field, so replacing one leaves the others as they were.
     */
    public static String docUrl = "https://api.news.example/doc?aid=%s";
    public static String subDocUrl = "https://api.news.example/doc?aid=%s";
    public static String docUrlFormat = "https://api.news.example/doc?aid=%s";
    /**
     * Takes no format argument, unlike the count and detail templates that follow.
     */
    public static String commentListUrl = "https://comment.news.example/comment/list";
    public static String commentCountUrl = "https://comment.news.example/comment/count?docurl=%s";
    public static String commentDetailUrlFormat = "https://comment.news.example/comment/list?comment_id=%s";
    /** Users who praised a comment: comment id, comment url, page number. */
    public static String praiseListUrlFormat = "https://comment.news.example/comment/praise/list?comment_id=%s&docUrl=%s&p=%s";
    /**
     * Three values, in order: guid, token, page.
     */
    public static String collectionUrl = "https://api.news.example/collection/list?guid=%s&token=%s&page=%s";
    public static String searchHomeUrl = "https://search.news.example/search";
    /** The web page of a search's results (SearchNewsActivity); the word is appended. */
    public static String searchResultUrl = "https://search.news.example/search/page?q=";
    /**
     * Three values, in order: query text, page, page size. For example, format(searchUrlFormat,
     * "news", 1, 20) ends in q=news&page=1&pagesize=20.
     */
    public static String searchUrlFormat = "https://api.news.example/search/subscription?q=%s&page=%s&pagesize=%s";
    public static String subscriptionCategoryUrl = "https://api.news.example/subscribe/my";
    /**
     * Ends with ?, so callers append query pairs; urlPrefix, fmAudioListUrl and
     * FM_PURCHASE_LIST_URL below end the same way.
     */
    public static String subscriptionListBaseUrl = "https://api.news.example/subscribe/category?";
    /** An account's page, its tabs 主页, 文章, 视频: WeMediaBaseFragment appends the account and the page. */
    public static String weMediaHomeUrl = "https://api.news.example/wemedia/home";
    public static String weMediaDocUrl = "https://api.news.example/wemedia/list?type=doc";
    public static String weMediaVideoUrl = "https://api.news.example/wemedia/list?type=video";
    public static String urlPrefix = "https://api.news.example/channel/square?";
    public static String fmChannelListUrl = "https://api.news.example/fm/list?nodeId=%s&sort=%s&page=%s";
    public static String fmAudioListUrl = "https://api.news.example/fm/album?";
    /**
     * Already carries type=detail, so any further parameters must start with & rather than ?.
     */
    public static String AUDIO_DETAIL_URL = "https://api.news.example/fm/album?type=detail";
    public static String FM_PURCHASE_LIST_URL = "https://api.news.example/fm/purchased?";
    /**
     * Four values, in order: pid, page, size, uid.
     */
    public static String ZZ_LIST_URL = "https://api.news.example/zhizhi/album?pid=%s&page=%s&size=%s&uid=%s";
    /**
     * Three values, in order: uid, token, channel.
     */
    public static String USER_INFO_URL = "https://user.news.example/user/info?uid=%s&token=%s&channel=%s";
    public static String USER_CHECKING_STATE_URL = "https://user.news.example/user/checking";
    /**
     * Token first, then the nickname. String.format inserts values unescaped, so characters such
     * as & or spaces change the query unless the caller encodes them.
     */
    public static String UPDATE_NICKNAME_URL = "https://user.news.example/user/nickname?token=%s&nickname=%s";
    public static String UPLOAD_HEAD_IMAGE_URL = "https://user.news.example/user/avatar";
    public static String CHECK_HEAD_IMAGE_URL = "https://user.news.example/user/avatar/check?token=%s&url=%s";
    public static String CHANGE_PASSWORD_URL = "https://user.news.example/user/password";
    public static String UPLOAD_IMAGE_URL = "https://user.news.example/upload/image";
    public static String FORWARD_URL = "https://user.news.example/forward?uid=%s&token=%s";
    public static String FEEDBACK_HELP_URL = "https://user.news.example/feedback/help?uid=%s&type=%s";
    public static String feedbackUrl = "https://user.news.example/feedback?uid=%s&type=%s";
    /**
     * Four values, in order: guid, page, uid, token.
     */
    public static String userMainUrl = "https://user.news.example/user/main?guid=%s&page=%s&uid=%s&token=%s";
    public static String userTitleUrl = "https://user.news.example/user/title?guid=%s";
    /**
     * Three values, in order: id, type, name; accusationUrl, on the next line, has no
     * placeholders.
     */
    public static String reportUrl = "https://user.news.example/report?id=%s&type=%s&name=%s";
    public static String accusationUrl = "https://user.news.example/report";
    public static String publishUrl = "https://user.news.example/publish";
    public static String publishThemeUrl = "https://user.news.example/publish/theme";
    public static String ssoLoginUrl = "https://user.news.example/user/login";
    public static String redPackageUrl = "https://user.news.example/redpackage";
    public static String duibaLoginUrl = "https://user.news.example/mall/login";
    public static String contactFriendsUrl = "https://user.news.example/friends/contacts";
    public static String recommendFriendsUrl = "https://user.news.example/friends/recommend";
    /**
     * One value, the size.
     */
    public static String readedPlaceUrl = "https://user.news.example/history/place?size=%s";
    public static String CITY_LIST_URL = "https://api.news.example/city/list";
    public static String HOUSE_CITY_LIST_URL = "https://api.news.example/city/list?type=house";
    /**
     * Longitude first, then latitude, matching the lng and lat names in the query.
     */
    public static String nearbyUrlFormat = "https://api.news.example/location/nearby?lng=%s&lat=%s";
    /**
     * City first, then the search text.
     */
    public static String fuzzySearchUrlFormat = "https://api.news.example/location/search?city=%s&q=%s";
    public static String importantNewsUrl = "https://api.news.example/list?id=important&date=%s";
    public static String wonderfulMomentUrl = "https://api.news.example/list?id=wonderful";
    public static String themeListUrl = "https://api.news.example/list?theme=%s";
    public static String videoDetailUrl = "https://api.news.example/video/detail?guid=%s";
    /**
     * Column name first, then the start value.
     */
    public static String columnVideoListUrl = "https://api.news.example/video/column?name=%s&start=%s";
    public static String videoColumnsUrl = "https://api.news.example/video/columns";
    public static String videoAdConfigUrl = "https://ad.news.example/video/config";
    public static String videoAdUnitUrl = "https://ad.news.example/video/unit";
    public static String m3u8KeyUrl = "https://api.news.example/video/key";
    public static String addDanmakuUrl = "https://api.news.example/danmaku/add";
    /**
     * Ends with a slash, so a path appended to it needs no leading slash.
     */
    public static String sportLiveApiBase = "https://sports.news.example/";
    public static String sportLiveShareUrl = "https://sports.news.example/share";
    public static String sportLiveNewsUrl = "https://sports.news.example/news?channel=%s";
    public static String matchDataUrl = "https://sports.news.example/data?matchid=%s";
    public static String marketPriceUrl = "https://auto.news.example/price";
    public static String motosHotUrl = "https://auto.news.example/hot";
    public static String tmBuyUrl = "https://auto.news.example/buy";
    public static String motosUrl = "https://auto.news.example/motos";
    public static boolean mallPageOpened = false;
    /**
     * Two values, in order: pid, page. This differs from fmAudioListUrl, which ends in ? for
     * appended pairs.
     */
    public static String fmAudioDetailUrl = "https://api.news.example/fm/album?pid=%s&page=%s";
    /**
     * Three values, in order: type, page, time.
     */
    public static String beautyListUrl = "https://api.news.example/list?id=beauty&type=%s&page=%s&time=%s";
    public static Channel jumpChannel;
    public static String jumpChannelUrl = null;
    /**
     * How old a cached channel list may be before it is loaded again, on opening and on pulling.
     */
    public static long refreshInterval = 10 * 60 * 1000;
    /**
     * 60 * 1000 = 60,000 ms, one minute, against the 10 * 60 * 1000 = 600,000 ms (ten minutes) of
     * refreshInterval above.
     */
    public static long pullRefreshInterval = 60 * 1000;
    public static String rankIcon = null;
    public static String rankScope = null;
    public static String rankTime = null;
    public static String rankTitle = null;
    public static String rankType = null;
    public static String taskDeadline = null;
    public static String taskProgress = null;
    public static String taskReward = null;
    public static String screenInfo = null;

    // start: the splash screen and the main tab screen
    public static boolean splashCreated = false;
    public static boolean blockSplashJump = false;
    public static String splashAdUrl = null;
    /**
     * The default channels in their order, first channel first.
     */
    public static List<Channel> channelList = null;
    /**
     * Publish channels for which the main screen reports the app info at start.
     */
    public static List<String> reportChannels = new ArrayList<String>();
    public static String adDislikeUrl = null;
    public static String defaultReadUrl = null;
    public static boolean listPreload = false;
    /**
     * Separate from hotChannelIds near the top, which starts with four ids; this field starts
     * null.
     */
    public static List<String> hotChannels = null;
    /**
     * A config that came while the main screen could not apply it yet.
     */
    public static ConfigurationInfo pendingConfiguration = null;
    public static String launchMode = "normal";
    public static String serverTimeUrl = null;
    public static long serverTime = 0;

    // filled from config.txt by ConfigLoader
    public static String bindAvatar = null;
    /**
     * These login and account fields start null, and they are Strings even for times such as
     * loginTimestamp.
     */
    public static String bindEmail = null;
    public static String bindNickname = null;
    public static String bindPhone = null;
    public static String docStatusUrl = null;
    public static String emailAddress = null;
    public static String inviterId = null;
    public static String lastLoginType = null;
    public static String loginMethod = null;
    public static String loginTimestamp = null;
    public static String logoutReason = null;
    public static String phoneNumber = null;
    public static String qqOpenId = null;
    public static String qqToken = null;
    public static String rankCount = null;
    public static String rankRegion = null;
    public static String rankSeason = null;
    public static String rankSubtitle = null;
    public static String rankTag = null;
    public static String rankUrl = null;
    public static String rankVersion = null;
    public static String registerChannel = null;
    public static String registerSource = null;
    public static String taskFootnote = null;
    public static String taskGroup = null;
    public static String taskHint = null;
    public static String taskIcon = null;
    public static String taskStatus = null;
    public static String taskTag = null;
    public static String taskTitle = null;
    public static String taskUrl = null;
    public static String upgradeUrl = null;
    public static String urlOlympicRanking = null;
    public static String wechatToken = null;
    public static String wechatUnionId = null;
    public static String weiboToken = null;
    public static String weiboUid = null;

    // the channel lists
    /**
     * The user's channel subscription: subscribed and more channels in their order.
     */
    public static SubscriptionBean subscriptionBean = new SubscriptionBean();
    /**
     * Has a default address, unlike most of its neighbours, so it can be used before any
     * assignment.
     */
    public static String dynamicChannelUrl = "https://api.news.example/local";
    public static int dynamicChannelPosition = 0;
    public static String themeChannelUrl = null;
    /**
     * Channels whose city switch bar has been seen in this run.
     */
    public static ArrayList<String> recordedChannels = new ArrayList<String>();
    public static String blockUrl = null;
    public static String switchCityMode = null;
    public static String retainNewsNum = null;
    public static String weatherUrl = null;
    public static String sportMatchUrl = null;
    /**
     * One value, the guid of the video.
     */
    public static String relativeVideoUrl = "https://api.news.example/video/related?guid=%s";
    public static String olympicAdUrl = null;
    public static boolean insertRelativeVideo = false;
    public static long readTaskMinMillis = 0;
}
