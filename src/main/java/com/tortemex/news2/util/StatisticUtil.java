/*
 * Gathers the app's usage statistics. It turns entry intents, app start and end, channel and page
 * views, read time, list positions, channel edits, push reaches and opens, negative feedback and
 * ad exposures into records, and hands them to NetUtils, the statistic builders, AdvertDispatcher
 * or direct HTTP requests. Callers share state through static fields and default preferences.
 * parseIntentSource sets the entry flags, and sendRecord reuses a base URL that buildStatUrl
 * builds once. captureRefId stores a ref id that recordBottomNews uses once, and the push counters
 * grow in recordPushReach and recordPushOpen until uploadPushStatistics removes the reported part.
 * recordAppStart stores the entry time that recordEnd subtracts to get the session length, so a
 * session is reported from start to end. The nested enums supply the fixed strings used as action
 * types, tags, page ids and page types.
 */
package com.tortemex.news2.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.activity.CollectionActivity;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.activity.ReadingHistoriesActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.IfengLocation;
import com.tortemex.news2.bean.SlideItem;
import com.tortemex.news2.bean.VideoListItem;
import com.tortemex.news2.bean.WriterItemBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.DurationStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.channel.entity.BeautyItemBean;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.manager.ChannelId;
import com.tortemex.news2.widget.ChannelList;
import com.tortemex.signature.US;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.jaltavia.view.recyclerview.PullRefreshRecyclerView;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.NetUtils;
import unnamed.RenderRecyclerAdapter;
import unnamed.HttpClientManager;
import unnamed.AdvertDispatcher;
import unnamed.AdvertRequest;
import unnamed.AdPendingTracker;
import unnamed.PushUtils;
import unnamed.RedPacketManager;
import unnamed.LocationHelper;
import unnamed.HttpClientManager;
import unnamed.UrlBuilder;
import unnamed.AppPrefs;
import unnamed.UserAccountStore;
import unnamed.TextFormatUtil;
import unnamed.NetworkUtils;
import unnamed.ImageRequest;
import unnamed.AppLogger2;
import unnamed.DeviceInfo;
import unnamed.AppConfig;

/**
 * All members are static, and most fields are plain statics with no locking, so a flag set on one
 * thread is read on another without ordering. baseStatUrl is the only volatile field. The push
 * counters, buildStatUrl and the snapshot in uploadPushStatistics lock on the class object.
 */
@NBSInstrumented
public class StatisticUtil {

    /**
     * Base address of the statistic endpoint. buildStatUrl and recordAppStart both build on it,
     * and recordAppStart cuts exactly statUrl plus "?" off its signed URL, so the signed URL must
     * keep that prefix.
     */
    public static String statUrl = "https://stat.news.example/appsta.js";
    /**
     * recordAppStart posts the start record here, taking its query from a URL that was built and
     * signed on statUrl.
     */
    public static String statUrlBackup = "https://stat0.news.example/appsta.js";

    /**
     * Entry-source flags set by parseIntentSource. Apart from fromSubscription, nothing in this
     * class sets them back to false, so readers that need a fresh value must reset them
     * themselves.
     */
    public static boolean fromSubscription = false;
    public static boolean fromPushFlag = false;
    public static boolean fromTabMain = false;
    public static boolean fromOutside = false;
    /** Set when the pre-launch splash (cover story 5) has finished. */
    public static boolean splashFinished = false;
    /**
     * A page to be recorded with ref=back when the screen below comes back (id and type of the
     * page returned to); forceRecordBack records it even where needRecordBack alone would not.
     */
    public static boolean needRecordBack = false;
    public static boolean forceRecordBack = false;
    public static String backPageId;
    public static String backPageType;
    public static String currentPageId;
    public static String currentPageType;
    public static boolean pageFinished = false;
    public static boolean backPressedFlag = false;
    public static boolean fromHot = false;
    public static boolean fromPersonal = false;
    public static boolean entryFlagPrimary = false;
    public static boolean entryFlagSecondary = false;

    public static boolean fromHistory = false;
    public static boolean fromCollection = false;
    public static boolean fromFeedback = false;

    public static boolean entryFlagTertiary = false;
    public static boolean entryFlagQuaternary = false;

    public static String lastReferrer = "";
    public static String lastSource = "";
    public static String lastKind = "";

    // Marks the pages set when they close or hand over, for the next page's statistics.
    public static boolean activityFinished = false;
    public static boolean audioCacheClosed = false;
    public static boolean backFromFmHistory = false;
    public static boolean backFromFmPay = false;
    public static boolean backFromNoid = false;
    public static boolean backFromOther = false;
    public static boolean backFromSearch = false;
    public static boolean backFromSubPage = false;
    public static boolean backFromYz = false;
    public static boolean backToFmTab = false;
    public static boolean defaultBack = false;
    public static boolean detailClosed = false;
    public static boolean editorBack = false;
    public static boolean fmPageNeedRefresh = false;
    public static boolean guessBackFlag = false;
    public static boolean guessRefreshFlag = false;
    public static boolean ifengHotBack = false;
    public static boolean isArticleBack = false;
    public static boolean isBack = false;
    public static boolean isBackFromCache = false;
    public static boolean isBackFromList = false;
    public static boolean isBackPending = false;
    public static boolean isLiveBack = false;
    public static boolean isLoginPageFinished = false;
    public static boolean isOfflineBack = false;
    public static boolean isPageFinished = false;
    public static boolean isSubscriptionBack = false;
    public static boolean isYzLoginPageFinished = false;
    public static boolean keepSubscriptionEdits = false;
    public static boolean keepSubscriptionSelection = false;
    public static boolean pageClosed = false;
    public static boolean pageNeedRefresh = false;
    public static boolean returnToOther = false;
    public static boolean returnToZz = false;
    public static boolean returnedFromSubscription = false;
    public static boolean subscriptionFinished = false;
    public static boolean subscriptionPageClosed = false;
    public static boolean switchFlag = false;
    public static boolean videoCacheClosed = false;
    public static boolean ysAudioCacheClosed = false;
    public static String nextPage;
    public static String pageId;
    public static String pageRefType;
    public static String pageSrc;
    /**
     * Cached query prefix for sendRecord. Only buildStatUrl assigns it and nothing in this class
     * clears it, so values read at build time, such as the login id and the user agent, stay in
     * every later record. It is volatile so a prefix built on one thread is seen by the others.
     */
    private static volatile String baseStatUrl;
    private static long startTime;
    private static long savedTime;
    private static String imcpPattern = "(?i)imcp";
    /**
     * Id of the last list item found by captureRefId. recordBottomNews reports it while
     * waitingForRef is set. The field itself is never cleared, only the flag.
     */
    private static String refId;
    /**
     * Set by captureRefId through markWaitingForRef. recordBottomNews clears it after one attempt
     * that has a channel, so one capture gives at most one btomnews record.
     */
    private static boolean waitingForRef = false;

    /**
     * Current page type, starting as ch. setPageType ignores null, so this field never becomes
     * null.
     */
    private static StatisticPageType pageType = StatisticPageType.ch;

    /**
     * True for the plain advert abbreviations ad and advert and for the carousel one. A null type
     * gives false, because each enum string is the receiver of equals.
     */
    public static boolean isAnyAdvert(String type) {
        return isPlainAdvert(type) || isCarouselAdvert(type);
    }

    public static boolean isPlainAdvert(String type) {
        return ArticleType.ADVERTISEMENT.getAbbreviation().equals(type) || ArticleType.ADVERT.getAbbreviation().equals(type);
    }

    public static boolean isCarouselAdvert(String type) {
        return ArticleType.LIST_CAROUSEL_ADV.getAbbreviation().equals(type);
    }

    /**
     * Asks the NetUtils instance for this context to send what it holds.
     */
    public static void flushPending(Context context) {
        NetUtils.getInstance(context).flush();
    }

    /**
     * Sets entry flags from the intent's action and from its start_context extra. The two checks
     * are independent, so one intent can set one flag from each. Flags are only ever set to true
     * here, except fromSubscription, which a video-typed user-center or 24-hour intent sets to
     * false.
     */
    public static void parseIntentSource(Intent intent) {

        String startContext = intent.getStringExtra("start_context");
        String artticleFlag = intent.getStringExtra("extra.com.ifeng.news2.channel.article");
        if ("ifeng.news.action.subscription".equals(intent.getAction())) {
            // Only the exact string "true" in the article extra sends a subscription action to
            // fromTabMain. An absent or other value counts as coming from the subscription.
            if (!TextUtils.isEmpty(artticleFlag) && "true".equals(artticleFlag)) {
                fromTabMain = true;
            } else {
                fromSubscription = true;
            }

        } else if ("action.com.ifeng.news2.from_user_center".equals(intent.getAction())
                || "action.com.ifeng.news2.form_24_hour".equals(intent.getAction())) {
            // For the user-center and 24-hour actions, the video id type extra decides: "video"
            // clears fromSubscription and anything else, including no extra, sets it.
            String ext = intent.getStringExtra("extra.com.ifeng.news2.video.id.type");
            if ("video".equals(ext)) {
                fromSubscription = false;
            } else {
                fromSubscription = true;
            }
        } else if ("ifeng.news.action.ifenghot".equals(intent.getAction())) {
            fromHot = true;
        }

        // start_context holds the simple class name of the screen that started this one. Names
        // other than these three set nothing.
        if (!TextUtils.isEmpty(startContext)) {
            if (startContext.equals(IfengTabMainActivity.class.getSimpleName())) {
                fromTabMain = true;
            } else if (startContext.equals(ReadingHistoriesActivity.class.getSimpleName())) {
                fromHistory = true;
            } else if (startContext.equals(CollectionActivity.class.getSimpleName())) {
                fromCollection = true;
            }
        }
    }

    /**
     * Limits start reports to at most one per 30 seconds, and only while the app reports
     * isEnabled. The stored time changes only when true is returned, so calls inside the window
     * keep measuring from the last reported start. A clock set back, with the current time before
     * the stored one, also counts as a new start. Example: stored 100000 and now 130000 gives a
     * gap of 30000, which is not above 30000, so false. At 131000 the result is true and 131000 is
     * stored.
     */
    public static boolean shouldReportStartup(Context context) {
        long lastStartTime = PreferenceManager.getDefaultSharedPreferences(context).getLong("lastStartTime", 0);
        long currentTime = System.currentTimeMillis();
        boolean shouldReportStartup = false;
        if (IfengNewsApp.getInstance().isEnabled()) {
            if (currentTime < lastStartTime || (currentTime - lastStartTime) > 30000) {
                shouldReportStartup = true;
                // commit writes synchronously, so a second call straight after this already sees
                // the new time and returns false.
                PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("lastStartTime", currentTime).commit();
            }
        }
        return shouldReportStartup;
    }

    /**
     * Builds the shared query prefix for sendRecord and stores it in baseStatUrl. An empty statUrl
     * leaves baseStatUrl as it was. Exceptions such as an encoding failure go to the caller, and
     * sendRecord catches them. The method is synchronized, but sendRecord checks for an empty
     * prefix without the lock, so two threads may both build it and the later write stays.
     */
    static synchronized void buildStatUrl(Context context) throws Exception {
        if (!TextUtils.isEmpty(statUrl)) {
            StringBuilder statUrlBuilder = new StringBuilder(statUrl);
            // Uses & when statUrl already carries a query and ? otherwise, so the prefix is well
            // formed either way.
            if (!statUrl.contains("?")) {
                statUrlBuilder.append("?");
            } else {
                statUrlBuilder.append("&");
            }
            statUrlBuilder.append("datatype=apptest");
            statUrlBuilder.append(
                    "&datatype2=").append("jttapp");
            statUrlBuilder.append("&mos=").append(
                    DeviceInfo.getOsVersion());
            statUrlBuilder.append("&softversion=").append(
                    DeviceInfo.getVersionName(context));
            statUrlBuilder.append("&publishid=").append(
                    AppConfig.environmentName);
            String phoneId;
            if (AppConfig.isOfflineMode) {
                phoneId = DeviceInfo.getDeviceId(context);
            } else {
                phoneId = DeviceInfo.getDeviceId(context);
            }
            // A blank device id falls back to a UUID kept in the private "uuid" preferences. A
            // null id throws from trim, the build stops and baseStatUrl stays unset.
            if (TextUtils.isEmpty(phoneId.trim())) {
                SharedPreferences sharedPref = context.getSharedPreferences(
                        "uuid", Context.MODE_PRIVATE);
                String UUID = DeviceInfo.getUuid(sharedPref);
                phoneId = UUID;
                statUrlBuilder.append("&userkey=").append(phoneId);
            } else {
                statUrlBuilder.append("&userkey=").append(phoneId);
            }

            // Only the user agent is URL-encoded, since it may contain spaces and other reserved
            // characters. The other values are appended as they are.
            statUrlBuilder.append("&ua=").append(
                    URLEncoder.encode(DeviceInfo.getUserAgent(),
                            "UTF-8"));

            statUrlBuilder.append("&md5=").append(DeviceInfo.getMd5(context));
            statUrlBuilder.append("&sha1=").append(DeviceInfo.getSha1(context));
            // loginid is added only if the user is logged in at build time. The prefix is cached,
            // so a later login or logout does not reach sendRecord.
            if (UserAccountStore.getInstance().isLoggedIn()) {
                statUrlBuilder.append("&loginid=").append(UserAccountStore.getInstance().getString("uid"));
            }
            baseStatUrl = statUrlBuilder.toString();
        }
    }

    /**
     * Sends one record as a GET to the cached prefix plus a session parameter of the form
     * time#action#value. A null context or action, or an empty value, sends nothing. If the prefix
     * cannot be built, the record is dropped without notice. Example: action end with value odur=5
     * gives the session "<time>#end#odur=5", which is URL-encoded and appended as &session=.
     */
    public static void sendRecord(Context context,
            StatisticRecordAction action, String value) {
        if ((null == context) || TextUtils.isEmpty(value) || (null == action)) {
            return;
        }
        // The prefix is built on the first use. A failed build is printed, and the emptiness check
        // below then drops the record.
        if (TextUtils.isEmpty(baseStatUrl)) {
            try {
                buildStatUrl(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (TextUtils.isEmpty(baseStatUrl) || TextUtils.isEmpty(baseStatUrl)) {
            return;
        }
        // Encoding or URL-building failures are only printed. The record is not kept for a retry.
        try {
            StringBuilder session = new StringBuilder();
            session.append(NetUtils.getCurrentTime());
            session.append("#");
            session.append(action.toString());
            session.append("#");
            session.append(value);
            // The whole time#action#value string is encoded once, so # and $ inside the value
            // reach the server escaped.
            String sessionInfo = URLEncoder.encode(session.toString(),
                    "UTF-8");
            StringBuilder statUrlWithSession = new StringBuilder(baseStatUrl);
            statUrlWithSession.append("&session=").append(sessionInfo);
            String url = null;
            try {
                url = statUrlWithSession.toString();
                // UrlBuilder.build finishes the URL, and its result is what getAsync requests. The
                // call returns without waiting for the response.
                String reqStr = UrlBuilder.build(url);
                HttpClientManager.getInstance().getAsync(reqStr);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Hands the action's wire string and the value to NetUtils.record. This path does not use
     * baseStatUrl. A null action throws from toString.
     */
    public static void recordAction(StatisticRecordAction action, String value) {
        NetUtils.record(action.toString(), value);
    }

    /**
     * The context is not used. The call only forwards to recordAction.
     */
    public static void recordActionWithContext(Context context,
            StatisticRecordAction action, String value) {
        recordAction(action, value);
    }

    /**
     * Appends t=<time> to the URL, with ? or & depending on whether it already has a query, and
     * queues the result as an ImageRequest on the app's HTTP manager. An empty or null URL does
     * nothing. Example: "a?x=1" with time 42 becomes "a?x=1&t=42".
     */
    public static void sendTimeTrack(String url, long time) {
        if (!TextUtils.isEmpty(url)) {
            StringBuilder urlTimeBuilder = new StringBuilder(url);
            if (url.contains("?")) {
                urlTimeBuilder.append("&");
            } else {
                urlTimeBuilder.append("?");
            }
            urlTimeBuilder.append("t=").append(time);
            ImageRequest imageTrackRequest = new ImageRequest(urlTimeBuilder.toString(), null, String.class, null, 257, false);
            IfengNewsApp.getHttpManager().addRequest(imageTrackRequest);
        }
    }

    /**
     * Submits an ad exposure only when adid is non-empty and takePendingAd returns a non-empty
     * value for it. Otherwise nothing is sent. An empty URL list is passed on as null, so the
     * dispatcher sees either URLs or null, never an empty list.
     */
    public static void submitWithChannel(String adid, String pid, ArrayList<String> url, Channel channel) {
        if (!TextUtils.isEmpty(adid) && !TextUtils.isEmpty(AdPendingTracker.getInstance().takePendingAd(adid))) {
            AdvertRequest request = new AdvertRequest();
            request.setAdId(adid);
            request.setPositionId(pid);
            if (url != null && !url.isEmpty()) {
                request.setUrls(url);
            } else {
                request.setUrls((ArrayList<String>) null);
            }
            AdvertDispatcher.getInstance().submitForChannel(request, channel);
        }
    }

    public static void submitDefault(String adid, String pid, ArrayList<String> url) {
        submitWithChannel(adid, pid, url, null);
    }

    /**
     * If the ad is pending, the removed URLs are merged into url and the request goes through
     * submitWithChannel with its pending check. Otherwise only removedUrl is sent, through
     * submitNoCheck, with no check.
     */
    public static void submitConditional(String adid, String pid, ArrayList<String> url, ArrayList<String> removedUrl, Channel channel) {
        if (AdPendingTracker.getInstance().hasPendingAd(adid)) {
            if (removedUrl != null && removedUrl.size() > 0) {
                if (url == null) {
                    url = removedUrl;
                } else {
                    // addAll adds to the caller's own list, so the caller sees it grow. Pass a
                    // copy if that list is used again.
                    url.addAll(removedUrl);
                }
            }
            submitWithChannel(adid, pid, url, channel);
        } else {
            submitNoCheck(adid, pid, removedUrl, channel);
        }
    }

    public static void trackAdExposure(String adId, Context context) {
        trackAdExposureWithChannel(adId, context, null);
    }

    /**
     * Runs only for a non-empty id that has a pending "more" ad. It takes that entry and builds
     * one request URL with the id as pid plus the app version, product id and OS. It then submits
     * the request by position, with no ad id, through submitForSecondaryChannel. Any exception is
     * printed and ends the call.
     */
    public static void trackAdExposureWithChannel(String adId, Context context, Channel channel) {
        if (!TextUtils.isEmpty(adId) && AdPendingTracker.getInstance().hasPendingMoreAd(adId)) {
            try {
                // The pending entry is taken before the request is built, so a failure below still
                // leaves it used up.
                AdPendingTracker.getInstance().takePendingMoreAd(adId);
                String adUrl = String.format("%s?pid=%s&gv=%s&proid=%s&os=%s", "https://ad.news.example/ad/pid.php", adId,
                        UrlBuilder.getVersion(context), UrlBuilder.getProductId(), UrlBuilder.getOs());
                AdvertRequest request = new AdvertRequest();
                request.setPositionId(adId);
                ArrayList<String> urls = new ArrayList<>();
                urls.add(adUrl);
                request.setUrls(urls);
                AdvertDispatcher.getInstance().submitForSecondaryChannel(request, channel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Like submitWithChannel but with no pending check: the request is always dispatched, even for
     * an empty or null adid.
     */
    public static void submitNoCheck(String adid, String pid, ArrayList<String> url, Channel channel) {
        AdvertRequest request = new AdvertRequest();
        request.setAdId(adid);
        request.setPositionId(pid);
        if (url != null && !url.isEmpty()) {
            request.setUrls(url);
        } else {
            request.setUrls((ArrayList<String>) null);
        }
        AdvertDispatcher.getInstance().submitForChannel(request, channel);
    }

    public static void submitNoCheckDefault(String adid, String pid, ArrayList<String> url) {
        submitNoCheck(adid, pid, url, null);
    }

    /**
     * Records one app start. The source number picks the type string, and the kind comes from the
     * URL's kind parameter or defaults to other. If shouldReportStartup allows it, the method
     * builds a session of $-separated key=value fields and signs a full URL built on statUrl. It
     * then posts that URL's query to statUrlBackup on a new thread and records the push switch
     * status. Storing the entry time and resuming the red packet manager happen on every call,
     * even when the report is held back.
     */
    public static void recordAppStart(int source, String url) {
        // url is parsed before any check, so it must be non-null. Missing kind and app parameters
        // read as null.
        Uri uri = Uri.parse(url);
        String kind = uri.getQueryParameter("kind");
        String app = uri.getQueryParameter("app");
        String type;
        // Example: source 4 gives outside, and an unlisted value such as 7 falls to direct.
        switch (source) {
            case 2:
                type = "push";
                break;
            case 4:
                type = "outside";
                break;
            case 5:
                type = "desktop";
                break;
            case 10:
                type = "udph";
                break;
            case 11:
                type = "msg";
                break;
            case 12:
                type = "baidu";
                break;
            case 13:
                type = "notification";
                break;
            default:
                type = "direct";
                break;
        }
        // An absent or empty kind is reported as other.
        if (TextUtils.isEmpty(kind)) {
            kind = "other";
        }
        // Held back within 30 seconds of the last reported start. Nothing in this block runs then.
        if (shouldReportStartup(IfengNewsApp.getInstance())) {
            StringBuilder session = new StringBuilder();
            session.append("type=").append(encodeUtf8(type));
            // Fields are separated by $ inside the session. Each value is URL-encoded on its own,
            // and URLEncoder turns $ into %24, so a $ inside a value cannot split fields.
            session.append("$status=").append(encodeUtf8(UserAccountStore.getInstance().isLoggedIn() ? "on" : "off"));
            // Location is added only when a saved location exists and turns into a non-empty JSON
            // string. A JSONException prints and drops the location, and Name is always empty.
            IfengLocation location = LocationHelper.getInstance().getSavedLocation();
            if (location != null) {
                JSONObject locationJson = new JSONObject();
                String locationStr;
                try {
                    locationJson.put("SubLocality", location.getArea());
                    locationJson.put("Street", location.getStreet());
                    locationJson.put("State", location.getProvince());
                    locationJson.put("Name", "");
                    locationJson.put("Country", location.getCountry());
                    locationJson.put("City", location.getCity());
                    locationJson.put("Lng", location.getLongitude());
                    locationJson.put("Lat", location.getLatitude());
                    if (!(locationJson instanceof JSONObject)) {
                        locationStr = locationJson.toString();
                    } else {
                        locationStr = NBSJSONObjectInstrumentation.toString(locationJson);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    locationStr = "";
                }
                if (!TextUtils.isEmpty(locationStr)) {
                    session.append("$loc=").append(encodeUtf8(locationStr));
                }
            }
            session.append("$anid=").append(encodeUtf8(DeviceInfo.getAndroidId(IfengNewsApp.getInstance())));
            // Only outside starts (source 4) carry the full ref URL, the kind and the app, and app
            // defaults to other when the URL has none.
            if (source == 4) {
                session.append("$ref=").append(encodeUtf8(url));
                session.append("$kind=").append(encodeUtf8(kind));
                String appName = TextUtils.isEmpty(app) ? "other" : app;
                session.append("$app=").append(encodeUtf8(appName));
            }
            StringBuilder urlBuilder = new StringBuilder();
            // This URL is built here from statUrl instead of reusing baseStatUrl. It uses datatype
            // jttapp without the apptest type, adds net, logintime and isupdate, and encodes every
            // value.
            urlBuilder.append(StatisticUtil.statUrl + "?");
            urlBuilder.append("datatype=").append(encodeUtf8("jttapp")).append("&mos=").append(encodeUtf8(DeviceInfo.getOsVersion()))
                    .append("&softversion=").append(encodeUtf8(UrlBuilder.getVersion(IfengNewsApp.getInstance())))
                    .append("&publishid=").append(encodeUtf8(AppConfig.environmentName)).append("&userkey=")
                    .append(encodeUtf8(DeviceInfo.getDeviceId(IfengNewsApp.getInstance())));
            String userAgent = DeviceInfo.getUserAgent();
            if (!TextUtils.isEmpty(userAgent)) {
                urlBuilder.append("&ua=").append(encodeUtf8(userAgent));
            }
            urlBuilder.append("&net=").append(encodeUtf8(NetworkUtils.getNetworkTypeName())).append("&logintime=")
                    .append(encodeUtf8(DeviceInfo.getLoginTime(IfengNewsApp.getInstance())))
                    .append("&isupdate=").append(encodeUtf8("" + NetUtils.getInstance(IfengNewsApp.getInstance()).isUpdated()))
                    .append("&md5=").append(encodeUtf8(DeviceInfo.getMd5(IfengNewsApp.getInstance())))
                    .append("&sha1=").append(encodeUtf8(DeviceInfo.getSha1(IfengNewsApp.getInstance())));
            if (UserAccountStore.getInstance().isLoggedIn() && UserAccountStore.getInstance().getString("uid") != null) {
                urlBuilder.append("&loginid=").append(UserAccountStore.getInstance().getString("uid"));
            }
            // The signed URL is cut after the base address so only its query is posted to the backup host.
            final String signedQuery = US.signUrl(UrlBuilder.build(urlBuilder.toString() + "&session="
                    + encodeUtf8(String.format("%s#in#%s", NetUtils.getCurrentTime(), session.toString()))))
                    .substring((StatisticUtil.statUrl + "?").length());
            // The post runs on a new thread so the network call stays off the caller's thread.
            // Failures are only printed and are not retried.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        NetUtils.post(StatisticUtil.statUrlBackup, signedQuery);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            // The push switch status goes out only with a reported start, not with held-back ones.
            recordPushSwitchStatus();
        }
        // entryTime is stored on every call, held back or not. recordEnd subtracts it to get this
        // session's length.
        PreferenceManager.getDefaultSharedPreferences(IfengNewsApp.getInstance()).edit()
                .putLong("entryTime", System.currentTimeMillis()).commit();
        // Resumes the red packet manager on every start. recordEnd releases it.
        RedPacketManager.getInstance().onResume();
    }

    /**
     * Ends the session with the home status.
     */
    public static void recordEndByHome() {
        recordEnd(EndStatus.home.toString());
    }

    /**
     * Reports the session length in whole seconds: the saved DURATION_TIME plus the time since
     * entryTime, divided by 1000 with the fraction dropped. DURATION_TIME is set to zero first, so
     * it is counted once. Example: saved 20000 ms, entry time 1000000 and now 1045500 give (20000
     * + 45500) / 1000 = 65, sent as odur=65$status=home.
     */
    public static void recordEnd(String status) {
        long currentTime = System.currentTimeMillis();
        long savedDuration = PreferenceManager.getDefaultSharedPreferences(IfengNewsApp.getInstance()).getLong("DURATION_TIME", 0L);
        long entryTime = PreferenceManager.getDefaultSharedPreferences(IfengNewsApp.getInstance()).getLong("entryTime", 0L);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(IfengNewsApp.getInstance()).edit();
        editor.putLong("DURATION_TIME", 0L);
        editor.commit();
        long durationSeconds = (savedDuration + (currentTime - entryTime)) / 1000L;
        StringBuilder record = new StringBuilder();
        record.append("odur=");
        record.append(durationSeconds);
        // A null or empty status leaves out the $status field.
        if (!TextUtils.isEmpty(status)) {
            record.append("$status=" + status);
        }
        recordActionWithContext(IfengNewsApp.getInstance(), StatisticRecordAction.end, record.toString());
        // Released on every end, matching the resume in recordAppStart.
        RedPacketManager.getInstance().release();
        // When the delayed end is switched on, its due time is saved and sendDelayedEnd is posted
        // to the main handler after the set delay, 90 seconds by default. cancelDelayedEnd removes
        // it if the app comes back first.
        if (isDelayedEndEnabled() && getDelayedEndMillis() > 0) {
            AppPrefs.putLong(IfengNewsApp.getInstance(), "delayed_end_statistic_time", currentTime + getDelayedEndMillis());
            IfengNewsApp.getInstance().getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    StatisticUtil.sendDelayedEnd();
                }
            }, getDelayedEndMillis());
        }
    }

    /**
     * Sends a second end record whose odur is the set delay in seconds, then clears the saved due
     * time. Example: a delay of 90000 ms gives odur=90.
     */
    public static void sendDelayedEnd() {
        int delaySeconds = getDelayedEndMillis() / 1000;
        recordActionWithContext(IfengNewsApp.getInstance(), StatisticRecordAction.end, "odur=" + delaySeconds);
        AppPrefs.putLong(IfengNewsApp.getInstance(), "delayed_end_statistic_time", 0L);
    }

    /**
     * Off unless the preference has been set to true.
     */
    public static boolean isDelayedEndEnabled() {
        return AppPrefs.getBoolean(IfengNewsApp.getInstance(), AppPrefs.delayEndOpenKey, false);
    }

    /**
     * Stored in seconds with a default of 90, returned in milliseconds. A stored value above
     * 2147483 seconds overflows int when multiplied by 1000.
     */
    public static int getDelayedEndMillis() {
        return AppPrefs.getInt(IfengNewsApp.getInstance(), AppPrefs.delayEndTimeKey, 90) * 1000;
    }

    /**
     * Removes every callback and message pending on the main handler, not only the one that
     * recordEnd posted, and resets the saved due time to 0.
     */
    public static void cancelDelayedEnd() {
        IfengNewsApp.getInstance().getMainHandler().removeCallbacksAndMessages(null);
        AppPrefs.putLong(IfengNewsApp.getInstance(), "delayed_end_statistic_time", 0L);
    }

    /**
     * Starts a page statistic of type ch for a channel with an id, and does nothing without one.
     * The id and ref go through the same mapping. A flag-2 channel with a name becomes srhkey_
     * plus its encoded name, a theme channel with a name becomes htkey_ plus its encoded name, and
     * other channels keep their id. The tag is t26 only for a flag-6 channel. Example: a theme
     * channel named "a b" gives the id htkey_a+b.
     */
    public static void recordChannelPage(Channel refChannel, Channel channel) {
        if (channel != null && !TextUtils.isEmpty(channel.getId())) {
            String id = channel.getId();
            String ref = refChannel != null ? refChannel.getId() : "";
            String tag;
            // Flag 2 is checked before the theme type, so a flag-2 theme channel gets srhkey_ and
            // never htkey_. A flag-2 channel with no name keeps its plain id.
            if (channel.getFlag() == 2) {
                if (!TextUtils.isEmpty(channel.getName())) {
                    try {
                        id = "srhkey_" + URLEncoder.encode(channel.getName(), "UTF-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                tag = "";
            } else {
                String channelType = channel.getType();
                if (!TextUtils.isEmpty(channelType) && "theme".equals(channelType) && !TextUtils.isEmpty(channel.getName())) {
                    try {
                        id = "htkey_" + URLEncoder.encode(channel.getName(), "UTF-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (channel.getFlag() == 6) {
                    tag = TagId.t26.toString();
                } else {
                    tag = "";
                }
            }
            // A null ref channel leaves ref as the empty string.
            if (refChannel != null) {
                if (refChannel.getFlag() == 2) {
                    if (!TextUtils.isEmpty(refChannel.getName())) {
                        try {
                            ref = "srhkey_" + URLEncoder.encode(refChannel.getName(), "UTF-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    String refType = refChannel.getType();
                    if (!TextUtils.isEmpty(refType) && "theme".equals(refType) && !TextUtils.isEmpty(refChannel.getName())) {
                        try {
                            ref = "htkey_" + URLEncoder.encode(refChannel.getName(), "UTF-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            PageStatistic.newPageStatistic().addID(id).addRef(ref).addTag(tag).addTypeStr("ch").addSw("").start();
        }
    }

    /**
     * Reports time spent on a channel or article, and drops anything under 3 seconds. The type is
     * video for the sp channel, chrcmd for flag 2 and ch for the rest. The id then gets the same
     * srhkey_ or htkey_ mapping as in recordChannelPage. With no channel, an article record is
     * sent only when articleId is set.
     */
    public static void recordChannelDuration(Channel channel, String articleId, long duration, String recomToken, String simId,
            String xToken) {
        // Milliseconds to seconds with one decimal place.
        float seconds = duration / 100L / 10.0F;
        // Example: 2950 ms gives 2950 / 100 = 29, then 2.9, which is dropped. 3049 ms gives 3.0
        // and is sent. The integer division rounds the tenths down.
        if (!(seconds < 3.0F)) {
            if (channel == null) {
                if (!TextUtils.isEmpty(articleId)) {
                    DurationStatistic.newPageStatistic().addTypeStr("article").addID(articleId).addSec("" + seconds)
                            .addRecomToken(recomToken).addXtoken(xToken).addSimId(simId).start();
                }
            } else {
                DurationStatistic.Builder builder = new DurationStatistic.Builder();
                String id;
                // The sp check comes first, so the sp channel is typed video even with flag 2, and
                // its id is then still rewritten below by the flag-2 mapping.
                if (ChannelId.sp.toString().equals(channel.getId())) {
                    id = channel.getId();
                    builder.addTypeStr("video");
                } else if (channel.getFlag() == 2) {
                    id = channel.getName();
                    builder.addTypeStr("chrcmd");
                } else {
                    id = channel.getId();
                    builder.addTypeStr("ch");
                }
                // For flag 2, id already holds the name, so the emptiness test is on the name. For
                // a theme channel, the test is on the id, which is then replaced by the encoded
                // name.
                if (channel.getFlag() == 2) {
                    if (!TextUtils.isEmpty(id)) {
                        try {
                            id = channel.getName();
                            id = URLEncoder.encode(id, "UTF-8");
                            id = "srhkey_" + id;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    String channelType = channel.getType();
                    if (!TextUtils.isEmpty(channelType) && "theme".equals(channelType) && !TextUtils.isEmpty(id)) {
                        try {
                            id = channel.getName();
                            id = URLEncoder.encode(id, "UTF-8");
                            id = "htkey_" + id;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                builder.addID(id).addSec("" + seconds).addRecomToken(recomToken).addXtoken(xToken).addSimId(simId);
                builder.builder().runStatistics();
            }
        }
    }

    /**
     * Sends a duration record only when both type and id are set. Unlike recordChannelDuration it
     * has no minimum. Seconds are cut to tenths the same way, so 12345 ms gives 12.3.
     */
    public static void recordDuration(String type, String id, long duration, String recomToken, String simId, String xToken) {
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(id)) {
            float seconds = duration / 100L / 10.0F;
            DurationStatistic.newPageStatistic().addTypeStr(type).addID(id).addSec("" + seconds).addRecomToken(recomToken)
                    .addXtoken(xToken).addSimId(simId).start();
        }
    }

    /**
     * The app time saved so far (DURATION_TIME), which recordEnd adds to the session length.
     */
    public static long getDuration() {
        return PreferenceManager.getDefaultSharedPreferences(IfengNewsApp.getInstance()).getLong("DURATION_TIME", 0L);
    }

    /**
     * Overwrites the saved value instead of adding to it. recordEnd adds it to the session length
     * and then sets it back to zero.
     */
    public static void setDuration(long duration) {
        PreferenceManager.getDefaultSharedPreferences(IfengNewsApp.getInstance()).edit()
                .putLong("DURATION_TIME", duration).commit();
    }

    /**
     * Wall-clock milliseconds. getStartTime returns 0 until this has been called.
     */
    public static void markStartTime() {
        startTime = System.currentTimeMillis();
    }

    public static long getStartTime() {
        return startTime;
    }

    public static long getSavedTime() {
        return savedTime;
    }

    public static void setSavedTime(long savedTime) {
        StatisticUtil.savedTime = savedTime;
    }

    public static void setRefId(String refId) {
        StatisticUtil.refId = refId;
    }

    public static void markWaitingForRef() {
        waitingForRef = true;
    }

    /**
     * Sends one btomnews record that links the captured refId to the channel now shown, then
     * clears the wait flag. For flag 2 the type is chrcmd and ref is the channel name; otherwise
     * the type is ch and ref is its id. In the zmt channel the id gets the sub_ prefix once.
     * Example: refId 123 in channel zmt gives type=ch$id=sub_123$ref=zmt.
     */
    public static void recordBottomNews(Channel channel) {
        if (waitingForRef && !TextUtils.isEmpty(refId) && channel != null) {
            StringBuilder record = new StringBuilder();
            String ref;
            if (channel.getFlag() == 2) {
                ref = channel.getName();
                record.append("type=").append("chrcmd");
            } else {
                ref = channel.getId();
                record.append("type=").append("ch");
            }
            // An empty ref sends nothing, but the flag is still cleared below, so that capture is
            // not reported.
            if (!TextUtils.isEmpty(ref)) {
                if ("zmt".equals(ref) && !refId.startsWith("sub_")) {
                    record.append("$id=").append("sub_" + refId).append("$ref=").append(ref);
                } else {
                    record.append("$id=").append(refId).append("$ref=").append(ref);
                }
                recordActionWithContext(IfengNewsApp.getInstance(), StatisticRecordAction.btomnews, record.toString());
            }
            waitingForRef = false;
        }
    }

    /**
     * Finds the id of the last visible real item in a list so that recordBottomNews can report it.
     * It sets the wait flag first, then scans from the last visible position back to the first row
     * after the headers. Each item is cast to the given class. ChannelItemBean and VideoListItem
     * ads do not stop the scan, while the other classes stop at the first non-empty id. Only a
     * non-empty id replaces refId, and other view types set only the wait flag.
     */
    public static void captureRefId(Class itemClass, View view) {
        if (itemClass != null) {
            markWaitingForRef();
            if (view instanceof ChannelList) {
                ChannelList channelList = (ChannelList) view;
                String id = "";
                int position = channelList.getLastVisiblePosition();
                int headerCount = channelList.getHeaderViewsCount();
                // The scan runs only when the last visible position is above 0 and not inside the
                // headers. Example: with 1 header and last visible position 5, it reads positions
                // 5, 4, 3, 2 and 1 until an item matches.
                if (position > 0 && headerCount <= position) {
                    // Walk up from the last visible row until an item with a usable id is found.
                    for (; position >= headerCount; position--) {
                        Object item;
                        try {
                            // A failure from getItemAtPosition is printed and read as an empty
                            // row, so the scan moves on.
                            item = channelList.getItemAtPosition(position);
                        } catch (Exception e) {
                            e.printStackTrace();
                            item = null;
                        }
                        if (item != null) {
                            if (itemClass.equals(ChannelItemBean.class)) {
                                ChannelItemBean bean = (ChannelItemBean) item;
                                if (bean != null) {
                                    id = bean.getStaticId();
                                    // An ad's id is still kept in id. If the scan ends without a
                                    // break, id holds what the last item read gave.
                                    if (!TextUtils.isEmpty(id) && !bean.isAd()) {
                                        break;
                                    }
                                }
                            } else if (itemClass.equals(BeautyItemBean.class)) {
                                BeautyItemBean bean = (BeautyItemBean) item;
                                if (bean != null) {
                                    id = bean.getBeautyItemId();
                                    if (!TextUtils.isEmpty(id)) {
                                        break;
                                    }
                                }
                            } else if (itemClass.equals(WriterItemBean.class)) {
                                WriterItemBean bean = (WriterItemBean) item;
                                if (bean != null) {
                                    id = bean.getCateid();
                                    if (!TextUtils.isEmpty(id)) {
                                        break;
                                    }
                                }
                            } else if (itemClass.equals(SlideItem.class)) {
                                SlideItem slideItem = (SlideItem) item;
                                if (slideItem != null) {
                                    id = slideItem.getDocumentId();
                                    if (!TextUtils.isEmpty(id)) {
                                        break;
                                    }
                                }
                            } else {
                                // Any other class returns here at the first non-null item, before
                                // setRefId, leaving only the wait flag set.
                                if (!itemClass.equals(VideoListItem.class)) {
                                    return;
                                }
                                VideoListItem videoItem = (VideoListItem) item;
                                if (videoItem != null) {
                                    id = String.valueOf(videoItem.getId());
                                    if (!TextUtils.isEmpty(id) && !videoItem.isAd()) {
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                if (!TextUtils.isEmpty(id)) {
                    setRefId(id);
                }
            } else if (view instanceof PullRefreshRecyclerView) {
                PullRefreshRecyclerView recyclerView = (PullRefreshRecyclerView) view;
                String id = "";
                int position = recyclerView.getLastVisiblePosition();
                int headerCount = recyclerView.getHeaderViewsCount();
                if (position > 0 && headerCount <= position) {
                    for (; position >= headerCount; position--) {
                        Object item;
                        try {
                            // The footer row past the items is read as an empty row.
                            item = ((RenderRecyclerAdapter) recyclerView.getAdapter()).getItemAt(recyclerView.getDataPosition(position));
                        } catch (Exception e) {
                            item = null;
                        }
                        if (item != null) {
                            if (itemClass.equals(ChannelItemBean.class)) {
                                ChannelItemBean bean = (ChannelItemBean) item;
                                if (bean != null) {
                                    id = bean.getStaticId();
                                    if (!TextUtils.isEmpty(id) && !bean.isAd()) {
                                        break;
                                    }
                                }
                            } else if (itemClass.equals(BeautyItemBean.class)) {
                                BeautyItemBean bean = (BeautyItemBean) item;
                                if (bean != null) {
                                    id = bean.getBeautyItemId();
                                    if (!TextUtils.isEmpty(id)) {
                                        break;
                                    }
                                }
                            } else if (itemClass.equals(WriterItemBean.class)) {
                                WriterItemBean bean = (WriterItemBean) item;
                                if (bean != null) {
                                    id = bean.getCateid();
                                    if (!TextUtils.isEmpty(id)) {
                                        break;
                                    }
                                }
                            } else if (itemClass.equals(SlideItem.class)) {
                                SlideItem slideItem = (SlideItem) item;
                                if (slideItem != null) {
                                    id = slideItem.getDocumentId();
                                    if (!TextUtils.isEmpty(id)) {
                                        break;
                                    }
                                }
                            } else {
                                // As in the list branch, an unknown item class returns at the
                                // first non-null item.
                                if (!itemClass.equals(VideoListItem.class)) {
                                    return;
                                }
                                VideoListItem videoItem = (VideoListItem) item;
                                if (videoItem != null) {
                                    id = String.valueOf(videoItem.getId());
                                    if (!TextUtils.isEmpty(id) && !videoItem.isAd()) {
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                if (!TextUtils.isEmpty(id)) {
                    setRefId(id);
                }
            }
        }
    }

    /**
     * Channel ids joined with ":" for the chs parameter; null or empty ids are left out.
     */
    public static String joinChannels(ArrayList<String> channels) {
        StringBuilder chs = new StringBuilder();
        if (channels != null) {
            for (String id : channels) {
                if (!TextUtils.isEmpty(id)) {
                    if (chs.length() > 0) {
                        chs.append(":");
                    }
                    chs.append(id);
                }
            }
        }
        return chs.toString();
    }

    /**
     * The statistic id of a self-media (subscription) page: "sub_" plus the id, once; "" for none.
     */
    public static String formatId(String id) {
        if (TextUtils.isEmpty(id)) {
            return "";
        }
        return id.startsWith("sub_") ? id : "sub_" + id;
    }

    /**
     * A played time in milliseconds as seconds, to one decimal place. Example: 12345 gives 12.3.
     */
    public static float formatDuration(long millis) {
        // Rounds half up, unlike the cut-off seconds in recordDuration: 12350 gives 12.4, where
        // that form gives 12.3.
        return Math.round(millis / 100f) / 10f;
    }

    /**
     * URL-encodes with UTF-8. A null value comes back as the empty string, and an encoding failure
     * is logged and returns the value unencoded.
     */
    public static String encodeUtf8(String value) {
        try {
            value = URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            AppLogger2.error("Sdebug", "Exception occurs while encoding", e);
        } catch (NullPointerException e) {
            value = "";
        }
        return value;
    }

    /**
     * Whole seconds, cut toward zero. Example: 1999 gives 1 and -1500 gives -1.
     */
    public static long toSeconds(long millis) {
        return millis != 0L ? millis / 1000L : 0L;
    }

    /**
     * Page id of a person page: php for the logged-in user's own uid, ph_ plus the id for anyone
     * else, and the id itself for noid and yz. A null or empty id gives "". Example: id 42 with a
     * different logged-in uid gives ph_42.
     */
    public static String getPhPageId(String id) {
        StringBuilder pageId = new StringBuilder();
        if (!TextUtils.isEmpty(id)) {
            if (!id.equals(StatisticPageType.noid.toString()) && !id.equals(StatisticPageType.yz.toString())) {
                if (id.equals(UserAccountStore.getInstance().getString("uid"))) {
                    pageId.append(StatisticPageType.php);
                } else {
                    pageId.append(StatisticPageType.ph);
                    pageId.append("_");
                    pageId.append(id);
                }
            } else {
                pageId.append(id);
            }
        }
        return pageId.toString();
    }

    /**
     * The id is sent as given, not encoded, unlike the app name in recordAppList.
     */
    public static void recordShumeng(String id) {
        NetUtils.record("shumeng", "id=" + id);
    }

    public static void recordAppList(String app) {
        NetUtils.record("applist", "app=" + encodeUtf8(app));
    }

    /**
     * Reports the channels in the new list but not the old as chsmg, and those in the old but not
     * the new as chsunmg. removeAll decides membership with Channel.equals. Both lists must be
     * non-null. The work is done on copies, so the caller's lists stay unchanged.
     */
    public static void recordChannelChanges(List<Channel> oldChannels, List<Channel> newChannels) {
        List<Channel> addedChannels = new ArrayList<>();
        addedChannels.addAll(newChannels);
        addedChannels.removeAll(oldChannels);
        recordChannelBatch(addedChannels, StatisticRecordAction.chsmg);
        List<Channel> removedChannels = new ArrayList<>();
        removedChannels.addAll(oldChannels);
        removedChannels.removeAll(newChannels);
        recordChannelBatch(removedChannels, StatisticRecordAction.chsunmg);
    }

    /**
     * Sends one chsmg or chsunmg record per batch of up to ten channels, with the ids joined by
     * ":". For chsmg each id gets a prefix from getIsFrom: more_ for 0, rec_ for 1, squ_ for 2,
     * and none for other values. An empty list sends nothing.
     */
    public static void recordChannelBatch(List<Channel> channels, StatisticRecordAction action) {
        if (channels.size() > 0) {
            // Channels are reported in batches of at most ten.
            int batchCount = (channels.size() + 9) / 10;
            for (int batch = 0; batch < batchCount; batch++) {
                StringBuilder chs = new StringBuilder();
                // The last batch takes what is left: with 23 channels, batch 2 has 23 - 20 = 3.
                int count = Math.min(10, channels.size() - batch * 10);
                for (int i = 0; i < count; i++) {
                    Channel channel = channels.get(batch * 10 + i);
                    // A null channel or one without an id is skipped, but it still takes one of
                    // the batch's ten places.
                    if (channel != null && !TextUtils.isEmpty(channel.getId())) {
                        if (StatisticRecordAction.chsmg.equals(action)) {
                            if (channel.getIsFrom() == 0) {
                                chs.append("more_");
                            } else if (channel.getIsFrom() == 1) {
                                chs.append("rec_");
                            } else if (channel.getIsFrom() == 2) {
                                chs.append("squ_");
                            }
                        }
                        chs.append(channel.getId());
                        if (i < count - 1) {
                            chs.append(":");
                        }
                    }
                }
                recordChannelManage(action, chs.toString());
            }
        }
    }

    /**
     * Sends an action statistic on the channel-management page id cmg, with the joined ids as chs.
     */
    public static void recordChannelManage(StatisticRecordAction action, String chs) {
        new ActionStatistic.Builder().addId(StatisticPageType.cmg.toString()).addType(action).addChs(chs).builder()
                .runStatistics();
    }

    /**
     * Runs only while connected. The URL is built on the caller thread, and a HEAD request is sent
     * from a worker thread. The finally block removes the reported counts after every attempt,
     * failed or not, so those counts are never resent.
     */
    public static final void uploadPushStatistics() {
        if (NetworkUtils.isNetworkConnected()) {
            final int reachCount;
            final String reachInfo;
            final int openCount;
            final String openInfo;
            String data;
            // The counts and histories are read under the class lock, the same lock that
            // recordPushReach, recordPushOpen and clearReportedPushStatistics hold, so the
            // snapshot matches the data that is sent.
            synchronized (StatisticUtil.class) {
                reachCount = AppPrefs.getInt(IfengNewsApp.getInstance(), "cnt_push_reach", 0);
                reachInfo = AppPrefs.getString(IfengNewsApp.getInstance(), "string_push_reach", "");
                openCount = AppPrefs.getInt(IfengNewsApp.getInstance(), "cnt_push_open", 0);
                openInfo = AppPrefs.getString(IfengNewsApp.getInstance(), "string_push_open", "");
                data = buildPushReportData();
            }
            if (!TextUtils.isEmpty(data)) {
                String encodedData = "";
                try {
                    encodedData = URLEncoder.encode(data, "UTF-8");
                } catch (Exception e) {}
                final String reportUrl = buildPushReportUrl(encodedData);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(reportUrl)) {
                            try {
                                HttpURLConnection connection = (HttpURLConnection) NBSInstrumentation.openConnection(new URL(reportUrl)
                                        .openConnection());
                                connection.setUseCaches(false);
                                connection.setInstanceFollowRedirects(false);
                                connection.setRequestMethod("HEAD");
                                // Only the response code is read, because the report travels in
                                // the query string. Redirects are not followed.
                                connection.getResponseCode();
                            } catch (Exception e) {
                                return;
                            } finally {
                                // The snapshot amounts are subtracted, not the current ones, so
                                // reaches and opens recorded while the request ran are kept for
                                // the next upload.
                                StatisticUtil.clearReportedPushStatistics(reachCount, reachInfo, openCount, openInfo);
                            }
                        }
                    }
                }, "upload").start();
            }
        }
    }

    /**
     * Fills the report address with the OS version, app version, environment name and device id,
     * and wraps the encoded data in braces.
     */
    private static String buildPushReportUrl(String data) {
        return String.format("https://api.news.example/runaccess/android?mos=%s&softversion=%s&publishid=%s&userkey=%s&data={%s}",
                DeviceInfo.getOsVersion(), DeviceInfo.getVersionName(IfengNewsApp.getInstance()), AppConfig.environmentName,
                AppConfig.isOfflineMode ? DeviceInfo.getDeviceId(IfengNewsApp.getInstance())
                        : DeviceInfo.getDeviceId(IfengNewsApp.getInstance()), data);
    }

    /**
     * Reads the four stored values again. uploadPushStatistics calls it under the class lock, so
     * they match its snapshot. Example: 2 reaches and 0 opens give
     * push_reach=2&reach_info=(a,t1),(b,t2),&push_open=0&open_info=.
     */
    private static String buildPushReportData() {
        return "push_reach=" + AppPrefs.getInt(IfengNewsApp.getInstance(), "cnt_push_reach", 0) + "&reach_info="
                + AppPrefs.getString(IfengNewsApp.getInstance(), "string_push_reach", "") + "&push_open="
                + AppPrefs.getInt(IfengNewsApp.getInstance(), "cnt_push_open", 0) + "&open_info="
                + AppPrefs.getString(IfengNewsApp.getInstance(), "string_push_open", "");
    }

    /**
     * Push ids that are network URLs are reduced with TextFormatUtil.parseId first. Each entry is
     * appended as "(id,time)," with a trailing comma, using the fixed time zone PRC whatever the
     * device zone is. The history grows until an upload clears the reported part.
     */
    public static synchronized void recordPushReach(String pushId) {
        // A network URL is cut to its document id by UrlBuilder.getDocumentId. Any other value is
        // stored as given.
        String id = URLUtil.isNetworkUrl(pushId) ? UrlBuilder.getDocumentId(pushId) : pushId;
        // The count and the history are updated together under the class lock, so an upload never
        // sees one without the other.
        int count = AppPrefs.getInt(IfengNewsApp.getInstance(), "cnt_push_reach", 0) + 1;
        String history = AppPrefs.getString(IfengNewsApp.getInstance(), "string_push_reach", "");
        StringBuilder record = new StringBuilder();
        record.append(history);
        record.append("(");
        record.append(id);
        record.append(",");
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            format.setTimeZone(TimeZone.getTimeZone("PRC"));
            record.append(format.format(new Date()));
        } catch (Exception e) {
            // If formatting fails, the time is written as 0 and the entry keeps its shape.
            record.append("0");
        }
        // Example: the entry "(abc,<date time>)," is appended and the count goes from n to n + 1.
        StringBuilder result = record.append("),");
        AppPrefs.putString(IfengNewsApp.getInstance(), "string_push_reach", result.toString());
        AppPrefs.putInt(IfengNewsApp.getInstance(), "cnt_push_reach", count);
    }

    /**
     * Same as recordPushReach but for opens. The push id is stored as given, with no URL
     * reduction.
     */
    public static synchronized void recordPushOpen(String pushId) {
        int count = AppPrefs.getInt(IfengNewsApp.getInstance(), "cnt_push_open", 0) + 1;
        String history = AppPrefs.getString(IfengNewsApp.getInstance(), "string_push_open", "");
        StringBuilder record = new StringBuilder();
        record.append(history);
        record.append("(");
        record.append(pushId);
        record.append(",");
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            format.setTimeZone(TimeZone.getTimeZone("PRC"));
            record.append(format.format(new Date()));
        } catch (Exception e) {
            record.append("0");
        }
        StringBuilder result = record.append("),");
        AppPrefs.putString(IfengNewsApp.getInstance(), "string_push_open", result.toString());
        AppPrefs.putInt(IfengNewsApp.getInstance(), "cnt_push_open", count);
    }

    /**
     * Removes only what was reported. Each count drops by its snapshot amount, with a floor of 0,
     * and each history loses the reported prefix. Example: the stored "(a,t1),(b,t2)," with the
     * reported "(a,t1)," leaves "(b,t2),". If a history no longer starts with the reported text,
     * it is kept whole while its count is still reduced.
     */
    private static synchronized void clearReportedPushStatistics(int reachCount, String reachInfo, int openCount, String openInfo) {
        Context context = IfengNewsApp.getInstance();
        String reach = AppPrefs.getString(context, "string_push_reach", "");
        String open = AppPrefs.getString(context, "string_push_open", "");
        AppPrefs.putInt(context, "cnt_push_reach", Math.max(0, AppPrefs.getInt(context, "cnt_push_reach", 0) - reachCount));
        AppPrefs.putInt(context, "cnt_push_open", Math.max(0, AppPrefs.getInt(context, "cnt_push_open", 0) - openCount));
        if (reach != null && reachInfo != null && reach.startsWith(reachInfo)) {
            AppPrefs.putString(context, "string_push_reach", reach.substring(reachInfo.length()));
        }
        if (open != null && openInfo != null && open.startsWith(openInfo)) {
            AppPrefs.putString(context, "string_push_open", open.substring(openInfo.length()));
        }
    }

    /**
     * Keeps in NetUtils' maps the upscreen record with the highest psnum seen so far for each id,
     * and sends nothing itself. The reported id is srhkey_ plus the encoded name with tag t31 for
     * flag 2, htkey_ plus the encoded name with tag t30 for a theme channel, and otherwise the
     * given id with no tag. The maps are keyed by the raw id, not the rewritten one.
     */
    public static void recordUpScreen(Channel channel, String id, int psnum) {
        String tab = "";
        String channelId = id;

        if (null != channel) {
            if (channel.getFlag() == 2) {
                String channelName = channel.getName();
                try {
                    if (!TextUtils.isEmpty(channelName)) {
                        channelId = URLEncoder.encode(channelName, "UTF-8");
                        channelId = "srhkey_" + channelId;
                        tab = TagId.t31.toString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                String channelType = channel.getType();
                if (!TextUtils.isEmpty(channelType) && "theme".equals(channelType)) {
                    String channelName = channel.getName();
                    if (!TextUtils.isEmpty(channelName)) {
                        try {
                            channelId = URLEncoder.encode(channelName, "UTF-8");
                            channelId = "htkey_" + channelId;
                            tab = TagId.t30.toString();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        }

        try {
            String oldPsnumStr = NetUtils.upScreenPsnums.get(id);
            // The stored entry is replaced only when it is missing, "null", empty or lower than
            // psnum. Example: stored 3 with psnum 5 is replaced, while psnum 3 keeps it. A stored
            // value that is not a number throws, is caught below, and the old entry stays.
            if (null == oldPsnumStr || "null".equals(oldPsnumStr) || TextUtils.isEmpty(oldPsnumStr)
                    || Integer.parseInt(oldPsnumStr) < psnum) {
                String value = new ActionStatistic.Builder().addType(StatisticRecordAction.upscreen).
                        addId(channelId).addTag(tab).addPsnum(String.valueOf(psnum)).builder().getActionStatistic();

                // psnum is saved even when the built value is empty. In that case the previous
                // record stays in the records map.
                NetUtils.upScreenPsnums.put(id, String.valueOf(psnum));

                if (!TextUtils.isEmpty(value)) {
                    NetUtils.upScreenRecords.put(id, value);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The "#.00" pattern gives two decimals and drops the leading zero below 1: 0.5 gives .50 and
     * 1.256 gives 1.26. A null simId or recomToken is written as the text null, while xtoken is
     * added only when set.
     */
    public static void recordReadRate(String id, String simId, String recomToken, String xToken, double rate) {
        if (!TextUtils.isEmpty(id)) {
            DecimalFormat decimalFormat = new DecimalFormat("#.00");
            StringBuilder record = new StringBuilder();
            record.append("rate=").append("" + decimalFormat.format(rate)).append("$id=").append(id).append("$simid=").append(simId)
                    .append("$rToken=").append(recomToken);
            if (!TextUtils.isEmpty(xToken)) {
                record.append("$xtoken=").append(xToken);
            }
            NetUtils.record("readrate", record.toString());
        }

    }

    /**
     * Sends the app and system notification switches as on or off, plus the enabled push channel
     * names. Example: app on, system off and enabled names a and b, with the fixed key switched
     * off, gives appsw=on$syssw=off$id=a:b.
     */
    public static void recordPushSwitchStatus() {
        boolean systemStatus = DeviceInfo.isNotificationOn(IfengNewsApp.getInstance());
        boolean appStatus = PushUtils.isActivated(IfengNewsApp.getInstance());
        StringBuilder record = new StringBuilder();
        record.append("appsw=").append(StatisticUtil.onOff(appStatus)).append("$").append("syssw=").append(StatisticUtil.onOff(systemStatus)).append("$id=").append(buildPushChannelNames(appStatus));
        StatisticUtil.recordActionWithContext(IfengNewsApp.getInstance(), StatisticUtil.StatisticRecordAction.pushstatus, record.toString());
    }

    private static String onOff(boolean enabled) {
        return enabled ? "on" : "off";
    }

    /**
     * Empty when the app switch is off. Otherwise lists a fixed key and then each interest name
     * whose preference is on, with each one on by default when never set.
     */
    private static String buildPushChannelNames(boolean appStatus) {
        String result = "";
        if (!appStatus) {
            return result;
        }
        StringBuilder channelNames = new StringBuilder();
        if (AppPrefs.getBoolean(IfengNewsApp.getInstance(), "\u65b0\u95fb\u63a8\u9001", true)) {
            channelNames.append("\u65b0\u95fb\u63a8\u9001").append(":");
        }

        for (String channelName : PushUtils.getInterestPushList()) {
            boolean isOpen = AppPrefs.getBoolean(IfengNewsApp.getInstance(), channelName, true);
            if (isOpen) {
                channelNames.append(channelName).append(":");
            }
        }

        // Drops the last ":". With nothing enabled, the result stays empty.
        if (channelNames.length() > 0) {
            channelNames.deleteCharAt(channelNames.length() - 1);
        }
        result = channelNames.toString();
        return result;
    }

    /**
     * Maps search types 1, 4, 8 and 9 to their page ids. Any other value, including 0, falls to
     * srharcm.
     */
    public static String getSearchPageId(int searchType) {
        String searchId;
        switch (searchType) {
            case 1:
                searchId = SpecialPageId.srhtab_sub.toString();
                break;
            case 4:
                searchId = SpecialPageId.srhtab_v.toString();
                break;
            case 8:
                searchId = SpecialPageId.srhpicm.toString();
                break;
            case 9:
                searchId = SpecialPageId.srhtopicm.toString();
                break;
            default:
                searchId = SpecialPageId.srharcm.toString();
                break;
        }
        return searchId;
    }

    /**
     * Example: adid x, success and not passive give appid=x$state=1$type=active. An empty adid
     * gives "".
     */
    public static String buildStatisticParams(String adid, boolean isSuccess, boolean isPassive) {
        if (TextUtils.isEmpty(adid)) {
            return "";
        }
        StringBuilder record = new StringBuilder();
        record.append("appid=").append(adid);
        record.append("$state=");
        if (!isSuccess) {
            record.append("0");
        } else {
            record.append("1");
        }
        record.append("$type=");
        if (isPassive) {
            record.append("passive");
        } else {
            record.append("active");
        }
        return record.toString();
    }

    /**
     * pageType never becomes null through setPageType, so "" comes back only for an empty type
     * string.
     */
    public static String getPageType() {
        return pageType != null && !TextUtils.isEmpty(pageType.toString()) ? pageType.toString() : "";
    }

    public static void setPageType(StatisticPageType pageType) {
        if (pageType != null) {
            StatisticUtil.pageType = pageType;
        }
    }

    /**
     * Adds video_ once. A null or empty id comes back unchanged.
     */
    public static String toVideoId(String id) {
        if (!TextUtils.isEmpty(id) && !id.startsWith("video_")) {
            id = "video_" + id;
        }
        return id;
    }

    /**
     * Unlike toVideoId, this adds fmbuy_ without checking for it: fmbuy_1 becomes fmbuy_fmbuy_1.
     */
    public static String toFmBuyId(String id) {
        if (!TextUtils.isEmpty(id)) {
            id = "fmbuy_" + id;
        }
        return id;
    }

    /**
     * When flag is true, filterUrls are merged into urls, in place in the caller's list, and
     * submitted by position. When flag is false, only filterUrls are submitted. Both paths send an
     * empty ad id, unlike submitConditional, which depends on the ad id.
     */
    public static void submitByFlag(boolean flag, String pid, ArrayList<String> urls, ArrayList<String> filterUrls, Channel channel) {
        if (flag) {
            if (filterUrls != null && filterUrls.size() > 0) {
                if (urls == null) {
                    urls = filterUrls;
                } else {
                    urls.addAll(filterUrls);
                }
            }
            submitForPosition(pid, urls, channel);
        } else {
            submitFilteredForPosition(pid, filterUrls, channel);
        }
    }

    /**
     * Submits by position only: the ad id is set to "" and an empty URL list becomes null.
     */
    public static void submitForPosition(String pid, ArrayList<String> url, Channel channel) {
        AdvertRequest request = new AdvertRequest();
        request.setAdId("");
        request.setPositionId(pid);
        if (url != null && !url.isEmpty()) {
            request.setUrls(url);
        } else {
            request.setUrls((ArrayList<String>) null);
        }
        AdvertDispatcher.getInstance().submitForChannel(request, channel);
    }

    /**
     * Builds and dispatches the request the same way as submitForPosition.
     */
    public static void submitFilteredForPosition(String pid, ArrayList<String> url, Channel channel) {
        AdvertRequest request = new AdvertRequest();
        request.setAdId("");
        request.setPositionId(pid);
        if (url != null && !url.isEmpty()) {
            request.setUrls(url);
        } else {
            request.setUrls((ArrayList<String>) null);
        }
        AdvertDispatcher.getInstance().submitForChannel(request, channel);
    }

    /**
     * Reports why a user dismissed an item, both as an action statistic (addislike for ads,
     * negative otherwise) and as a GET to the proxy API. The statistic's reason is the reasons
     * joined by ":", then "|" and the dislike reasons joined the same way. A matching prefix list
     * adds prefix_ to each reason except where the prefix is 0x11. The proxy request gets its own
     * comma-separated list, built from the first list only. A null itemBean sends nothing.
     */
    public static void recordNegativeFeedback(ChannelItemBean itemBean, ArrayList<String> reasons, ArrayList<String> reasonsPrefix,
            ArrayList<String> dislikeReasons, ArrayList<String> dislikeReasonsPrefix) {
        if (itemBean != null) {
            final boolean isAdvert = itemBean.isAd();
            final String id = itemBean.getStaticId();
            final String recomToken = itemBean.getRecomToken();
            final String simId = itemBean.getSimId();
            StringBuffer sb = new StringBuffer();
            StringBuffer reasonToGlog = new StringBuffer();
            if (reasons != null && reasons.size() > 0) {
                for (int i = 0; i < reasons.size(); i++) {
                    String reason = reasons.get(i);
                    // The prefix list is used only when it has as many entries as the reasons.
                    // Otherwise the reasons go without prefixes.
                    if (reasonsPrefix == null || reasonsPrefix.size() <= 0 || reasons.size() != reasonsPrefix.size()) {
                        sb.append(encodeUtf8(reason));
                        if (i < reasons.size() - 1) {
                            sb.append(":");
                        }
                        reasonToGlog.append(reason);
                    } else {
                        String prefix = reasonsPrefix.get(i);
                        if ("0x11".equals(prefix)) {
                            sb.append(encodeUtf8(reason));
                            if (i < reasons.size() - 1) {
                                sb.append(":");
                            }
                            reasonToGlog.append(reason);
                        } else {
                            sb.append(encodeUtf8(prefix + "_" + reason));
                            if (i < reasons.size() - 1) {
                                sb.append(":");
                            }
                            reasonToGlog.append(prefix + "_" + reason);
                        }
                    }
                    // Every entry in the proxy list ends with ",", the last one too: reasons a and
                    // b give "a,b,".
                    reasonToGlog.append(",");
                }
            }
            // The "|" appears only when dislike reasons exist, so with no first-list reasons the
            // field starts with it, as in "|x:y".
            if (dislikeReasons != null && dislikeReasons.size() > 0) {
                sb.append("|");
                for (int i = 0; i < dislikeReasons.size(); i++) {
                    String reason = dislikeReasons.get(i);
                    if (dislikeReasonsPrefix == null || dislikeReasonsPrefix.size() <= 0 || dislikeReasonsPrefix.size() != dislikeReasons.size()) {
                        sb.append(encodeUtf8(reason));
                        if (i < dislikeReasons.size() - 1) {
                            sb.append(":");
                        }
                    } else {
                        String prefix = dislikeReasonsPrefix.get(i);
                        if ("0x11".equals(prefix)) {
                            sb.append(encodeUtf8(reason));
                            if (i < dislikeReasons.size() - 1) {
                                sb.append(":");
                            }
                        } else {
                            sb.append(encodeUtf8(prefix + "_" + reason));
                            if (i < dislikeReasons.size() - 1) {
                                sb.append(":");
                            }
                        }
                    }
                }
            }
            if (isAdvert) {
                // Each reason is encoded when joined, and the joined text is encoded again here,
                // so the reasons reach the statistic encoded twice.
                new ActionStatistic.Builder()
                        .addType(StatisticRecordAction.addislike).addId(id)
                        .addRecomToken(recomToken).addSimId(simId)
                        .addReason(encodeUtf8(sb.toString())).builder()
                        .runStatistics();
            } else {
                new ActionStatistic.Builder()
                        .addType(StatisticRecordAction.negative).addId(id)
                        .addRecomToken(recomToken).addSimId(simId)
                        .addReason(encodeUtf8(sb.toString())).builder()
                        .runStatistics();
            }

            StringBuffer urlBuffer = new StringBuffer();
            urlBuffer.append("aid=");
            urlBuffer.append(id);
            urlBuffer.append("&title=");
            urlBuffer.append(Uri.encode(itemBean.getTitle()));
            urlBuffer.append("&uid=");
            urlBuffer.append(AppConfig.sourceTag);

            // Ads also send their ad id as adid in the proxy request.
            if (isAdvert) {
                String defaultUrl = UrlBuilder.build(AppConfig.urlProxyApi + "?" + urlBuffer.toString() + "&reason="
                        + Uri.encode(reasonToGlog.toString()) + "&adid=" + itemBean.getAdId());
                HttpClientManager.getInstance().getAsync(defaultUrl);
            } else {
                String defaultUrl = UrlBuilder.build(AppConfig.urlProxyApi + "?" + urlBuffer.toString() + "&reason="
                        + Uri.encode(reasonToGlog.toString()));
                HttpClientManager.getInstance().getAsync(defaultUrl);
            }

        }

    }

    /**
     * Same as the five-argument form with no channel type, so the theme mapping never applies.
     */
    public static void recordChannelAction(StatisticRecordAction action, String id, boolean isNews, String pty) {
        recordChannelAction(action, id, isNews, pty, null);
    }

    /**
     * For news items the id becomes srhkey_ plus the id, encoded as a whole, with chty chrcmd and
     * tag t31. Otherwise a theme type gives htkey_ plus the id, encoded, with tag t30, and chty is
     * other. URLEncoder leaves letters and _ as they are, so only the id part changes. Example:
     * news id "a b" gives srhkey_a+b, and a plain non-theme id is not encoded.
     */
    public static void recordChannelAction(StatisticRecordAction action, String id, boolean isNews, String pty, String channelType) {
        ActionStatistic.Builder builder = new ActionStatistic.Builder().addType(action).addPty(pty);
        String channelId;
        if (isNews) {
            channelId = id;
            builder.addChty(ActionChty.chrcmd.toString());
            channelId = "srhkey_" + channelId;
            try {
                channelId = URLEncoder.encode(channelId, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
            builder.addTag(StatisticUtil.TagId.t31.toString());
        } else {
            channelId = id;
            if (!TextUtils.isEmpty(channelType) && "theme".equals(channelType)) {
                channelId = "htkey_" + channelId;
                try {
                    channelId = URLEncoder.encode(channelId, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                }
                builder.addTag(StatisticUtil.TagId.t30.toString());
            }
            builder.addChty(StatisticUtil.ActionChty.other.toString());
        }
        builder.addId(channelId);
        builder.builder().runStatistics();
    }

    /**
     * Action names used as the action part of records. Each constant passes its own name, so
     * toString returns the same string as name().
     */
    public enum StatisticRecordAction {
        page("page"),
        v("v"),
        in("in"),
        udpc("udpc"),
        wkup("wkup"),
        udop("udop"),
        update("update"),
        upnow("upnow"),
        later("later"),
        ts("ts"),
        od("od"),
        pushaccess("pushaccess"),
        openpush("openpush"),
        pushon("pushon"),
        pushoff("pushoff"),
        notiaccess("notiaccess"),
        opennoti("opennoti"),
        notification("notification"),
        pushtip_1("pushtip_1"),
        pushtip_1_open("pushtip_1_open"),
        pushtip_2("pushtip_2"),
        pushtip_2_open("pushtip_2_open"),
        pushtip_3("pushtip_3"),
        pushtip_3_open("pushtip_3_open"),
        hb("hb"),
        end("end"),
        desktop("desktop"),
        action("action"),
        login("login"),
        store("store"),
        repeat("repeat"),
        upvote("upvote"),
        downvote("downvote"),
        vdt("vdt"),
        fd("fd"),
        msub("msub"),
        lv("lv"),
        chat("chat"),
        opwf("opwf"),
        pnp("pnp"),
        cdr("cdr"),
        ckup("ckup"),
        cdcr("cdcr"),
        search("search"),
        ad("ad"),
        floatad("floatad"),
        atoast("atoast"),
        ctoast("ctoast"),
        spa1("spa1"),
        spa2("spa2"),
        spa3("spa3"),
        spa4("spa4"),
        spa5("spa5"),
        spa6("spa6"),
        editch("editch"),
        chsmg("chsmg"),
        chsunmg("chsunmg"),
        sharemo("sharemo"),
        cpurl("cpurl"),
        srhmo("srhmo"),
        keywd("keywd"),
        chmark("chmark"),
        chmg("chmg"),
        readdel("readdel"),
        readdel_all("readdel_all"),
        except("except"),
        activity("activity"),
        myaccount("myaccount"),
        mybuy("mybuy"),
        welfare("welfare"),
        financeclick("financeclick"),
        gameclick("gameclick"),
        fmwin("fmwin"),
        fmdload("fmdload"),
        zzwin("zzwin"),
        zzdload("zzdload"),
        cache("cache"),
        zz_comment("zz_comment"),
        pushvio("pushvio"),
        searchzmt("searchzmt"),
        upscreen("upscreen"),
        newsdl("newsdl"),
        dlresult("dlresult"),
        itembtn("itembtn"),
        dislike("dislike"),
        rdislike("rdislike"),
        turnoff("turnoff"),
        reason("reason"),
        negative("negative"),
        addislike("addislike"),
        btnmy("btnmy"),
        btnnews("btnnews"),
        btnhot("btnhot"),
        btnfm("btnfm"),
        btnlive("btnlive"),
        btnmedia("btnmedia"),
        left("left"),
        right("right"),
        btomnews("btomnews"),
        duration("duration"),
        btnsub("btnsub"),
        aloc("aloc"),
        hisnews("hisnews"),
        osdhis("osdhis"),
        csdhis("csdhis"),
        knock("knock"),
        exlink("exlink"),
        btnrecmd("btnrecmd"),
        mmtag("mmtag"),
        mediatag("mediatag"),
        itemtag("itemtag"),
        pushstatus("pushstatus"),
        suborder("suborder"),
        livecomt("livecomt"),
        vzoom("vzoom"),
        subquest("subquest"),
        swloc("swloc"),
        swlocvct("swlocvct"),
        readrecord("readrecord"),
        ugrade("ugrade"),
        bonus("bonus"),
        sign("sign"),
        popwin("popwin"),
        pushtipok("pushtipok"),
        sharescreen("sharescreen"),
        txtmark("txtmark"),
        picmark("picmark"),
        btnunsub("btnunsub"),
        permguid("permguid"),
        chunsub("chunsub"),
        chsub("chsub"),
        download("download"),
        opvideo("opvideo"),
        clicktab("clicktab"),
        jump("jump"),
        upleft("upleft"),
        lread("lread"),
        keyword("keyword"),
        change("change"),
        actcard("actcard"),
        actcard2("actcard2"),
        subscibe("subscibe"),
        adinfo("adinfo"),
        ckad("ckad"),
        adjump("adjump"),
        adclose("adclose"),
        follow("follow"),
        reply("reply"),
        support("support"),
        share("share"),
        replymore("replymore"),
        replayclick("replayclick"),
        hotsearch("hotsearch"),
        chsearch("chsearch"),
        hdsearch("hdsearch"),
        inews("inews"),
        allorder("allorder"),
        adclick("adclick"),
        hikevapp("hikevapp"),
        searchsdkvapp("searchsdkvapp"),
        btnsdkvapp("btnsdkvapp"),
        btnunsdkvapp("btnunsdkvapp"),
        closedan("closedan"),
        opendan("opendan"),
        setdan("setdan"),
        buybutton("buybutton"),
        nowbuy("nowbuy"),
        buyfailed("buyfailed"),
        nowpay("nowpay"),
        fmtry("fmtry"),
        chamrk("chamrk"),
        setbdph("setbdph"),
        setpw("setpw"),
        setbdsns("setbdsns"),
        setsns_wx("setsns_wx"),
        setsns_qq("setsns_qq"),
        setsns_wb("setsns_wb"),
        btnlogin("btnlogin"),
        exitbdp("exitbdp"),
        btntop1("btntop1"),
        subpay("subpay"),
        rpack("rpack"),
        clrpack("clrpack"),
        btnmymsg("btnmymsg"),
        msgpush("msgpush"),
        cgloc("cgloc"),
        newth_po("newth_po"),
        share_newth("share_newth"),
        paymsg("paymsg"),
        processwake("processwake"),
        popup_click("popup_click"),
        popup_close("popup_close"),
        rpack_ck("rpack_ck"),
        rpack_zdl("rpack_zdl"),
        rpack_tk_cdr("rpack_tk_cdr"),
        rpack_tk_reply("rpack_tk_reply"),
        rpack_tk_ts("rpack_tk_ts"),
        rpack_tk_pop("rpack_tk_pop"),
        rpack_tk_popbtn("rpack_tk_popbtn"),
        msgclick("msgclick"),
        btnutopic("btnutopic"),
        fresh_new("fresh_new"),
        cmdtiem_more("cmdtiem_more"),
        exclusive_seeall("exclusive_seeall"),
        btnmsg_1("btnmsg_1"),
        btnmsg_2("btnmsg_2"),
        setmsgpay("setmsgpay"),
        rpack_hthyz("rpack_hthyz"),
        wifilist("wifilist"),
        btslist("btslist"),
        newth_shieldt("newth_shieldt"),
        newth_shieldm("newth_shieldm"),
        newth_delpo("newth_delpo"),
        ety_ct("ety_ct"),
        set_noti("set_noti"),
        newth_tjhy_phb("newth_tjhy_phb"),
        newth_tjhy_msg("newth_tjhy_msg"),
        fnch("fnch"),
        btnvc("btnvc"),
        vcp_no("vcp_no"),
        forget_password("forget_password"),
        vcv_ok("vcv_ok"),
        vcv_close("vcv_close"),
        vcp_ok("vcp_ok"),
        vcp_close("vcp_close"),
        btnbind("btnbind"),
        inloc("inloc"),
        attention("attention"),
        ensure("ensure"),
        abolish("abolish"),
        fic_entrance("fic_entrance"),
        binding("binding"),
        pushopen("pushopen"),
        join_on("join_on"),
        me_cancel("me_cancel"),
        deploy_docid("deploy_docid"),
        qq_dl("qq_dl"),
        wx_dl("wx_dl"),
        weib_dl("weib_dl"),
        hotsee_more("hotsee_more"),
        hotsee_other("hotsee_other"),
        leftslip("leftslip"),
        redt_redt_clo("redt_redt_clo"),
        redt_redtime("redt_redtime"),
        native_mine_xjsy("native_mine_xjsy"),
        native_mine_jbsy("native_mine_jbsy"),
        native_mine_yqrs("native_mine_yqrs"),
        loginsuccess("loginsuccess");

        /**
         * Records use this string through toString, as recordAction and sendRecord do.
         */
        private String actionValue;

        StatisticRecordAction(String action) {
            this.actionValue = action;
        }

        public String toString() {
            return actionValue;
        }
    }

    /**
     * Ids for action statistics, sent as strings through toString.
     */
    public enum ActionId {
        house("house"), auto("auto"), swloc("swloc"), pushtip("pushtip"),
        permguid("permguid"),sy("sy"),cmditem("cmditem");
        private String actionId;

        private ActionId(String actionId) {
            this.actionId = actionId;
        }

        public String toString() {
            return actionId;
        }
    }

    /**
     * Values for the pty field of action statistics, such as the pty argument of
     * recordChannelAction, sent through toString.
     */
    public enum ActionPty {
        single("single"), mul("mul"), pop("pop"), yes("yes"), no("no"), active(
                "active"), auto("auto"), ch("ch"), success("success"), fail(
                "fail"), fmsingle("fmsingle"), fmmultiple("fmmultiple"), fmcheckall(
                "fmcheckall"), pw("pw"), swb("swb"),wxgf("wxgf"), qq("qq"),
                auto_freshen_pre("auto_freshen_pre"),auto_freshen_sy("auto_freshen_sy");

        private String pty;

        private ActionPty(String pty) {
            this.pty = pty;
        }

        public String toString() {
            return pty;
        }
    }

    /**
     * Tag strings for statistics. In this class, t26 marks flag-6 channel pages, t30 theme
     * channels and t31 flag-2 channels.
     */
    public enum TagId {
        t1("t1"), t2("t2"), t3("t3"), @Deprecated
        t4("t4"), t5("t5"), t6("t6"), t7("t7"), t8("t8"), t9("t9"), t10("t10"), t11(
                "t11"), t12("t12"), t13("t13"), t14("t14"), t15("t15"), t16(
                "t16"), t17("t17"), t18("t18"), t19("t19"), t20("t20"), t21(
                "t21"), t23("t23"), t24("t24"), t26("t26"), t27("t27"), t28(
                "t28"), t29("t29"), t30("t30"), t31("t31"), t32("t32"), t33(
                "t33"), t34("t34"), t35("t35"), t36("t36"), t37("t37"), t38(
                "t38"), t39("t39"), t40("t40"), tag34("tag34"), tag35("tag35"), tag36(
                "tag36"), t41("t41"), t44("t44"), t45("t45"), t46("t46"), t48(
                "t48"), t49("t49"), t50("t50"), t51("t51"), t52("t52"), t53(
                "t53"), t57("t57"), t63("t63"), t64("t64");

        private String tagId;

        private TagId(String tagId) {
            this.tagId = tagId;
        }

        public String toString() {
            return tagId;
        }

    }

    /**
     * chty values: chrcmd for the news branch of recordChannelAction and other for the rest.
     */
    public enum ActionChty {
        chrcmd("chrcmd"), other("other");

        private String chty;

        private ActionChty(String chty) {
            this.chty = chty;
        }

        public String toString() {
            return chty;
        }
    }

    public enum PayType {
        WeiXin;
    }

    /**
     * Item type abbreviations compared through getAbbreviation. ad, advert and list_carousel_ad
     * are the ones that make isAnyAdvert true.
     */
    public enum ArticleType {
        NORMAL_ARTICLE("doc"),
        TOPIC("topic2"),
        SLIDE("slide"),
        PHVIDEO("phvideo"),
        PLOT_TOPIC("plot"),
        SPORT_TOPIC("sportTopic"),
        WEB("web"),
        SPORTS_LIVE("sports_live"),
        VOTE("vote"),//投票
        ADVERTISEMENT("ad"),
        ADVERT("advert"),
        NEWH5ZIP("newh5zip"),
        SURVEY("survey"),//问卷
        LIST_CAROUSEL_ADV("list_carousel_ad"),
        LIST_FM_PROGRAM("fmProgram");

        private String abbreviation;

        ArticleType(String abbreviation) {
            this.abbreviation = abbreviation;
        }

        public String getAbbreviation() {
            return abbreviation;
        }
    }

    /**
     * Fixed page ids for special pages. getSearchPageId picks from srhtab_sub, srhtab_v, srhpicm,
     * srhtopicm and srharcm.
     */
    public enum SpecialPageId {
        srhtab_pic("srhtab_pic"), srh("srh"), chmall("chmall"), cachepg("cachepg"), fmdl(
                "fmdl"), zzdl("zzdl"), video_info("video_info"), video_chinese(
                "video_chinese"), video_hongkong("video_hongkong"), srhkey(
                "srhkey"), outing("outing"), editor("editor"), fmlis("fmlis"), fmplay(
                "fmplay"), fmmore("fmmore"), fmhis("fmhis"), zzlis("zzlis"), zzplay(
                "zzplay"), zzmore("zzmore"), zzhis("zzhis"), pushset("pushset"), finflash(
                "finflash"), choice("choice"), fresh("fresh"), today("today"), fbk(
                "fbk"), help("help"), ts("ts"), olylive("olylive"), olymatch("olymatch")
                , olymedal("olymedal"), olymoment("olymoment"), olycom("olycom")
                , srharcm("srharcm"), srhpicm("srhpicm"), srhtab_v("srhtab_v"), srhtab_sub("srhtab_sub"),
        srhtopicm("srhtopicm"), tpc("tpc"), globalGO("globalGO"), life("life"), buysift("buysift"),fmpay("fmpay"),
        bind_1("bind_1"), newth_tjhy("newth_tjhy"),store_dl("store_dl"), push_readhis("push_readhis");

        private String pageId;

        private SpecialPageId(String pageId) {
            this.pageId = pageId;
        }

        public String toString() {
            return pageId;
        }
    }

    /** Ids of the tracked (dw) actions. */
    public enum DwActionID {
    }

    /**
     * Status strings for recordEnd. recordEndByHome sends home.
     */
    public enum EndStatus {
        back("back"), home("home");

        private String end;

        private EndStatus(String end) {
            this.end = end;
        }

        public String toString() {
            return end;
        }
    }

    /**
     * Page type strings. ch is the first pageType, cmg is the channel-management page id, and php,
     * ph, noid and yz drive getPhPageId.
     */
    public enum StatisticPageType {
        live("live"),
        vote("vote"),
        article("article"),
        pic("pic"),
        piclive("piclive"),
        cmg("cmg"),
        ch("ch"),
        topic("topic"),
        sportslive("sportslive"),
        vlive("vlive"),
        exclusive("exclusive"),
        @Deprecated
        kx("kx"),
        sc("sc"),
        dispic("dispic"),
        cache("cache"),
        follow("follow"),
        reply("reply"),
        support("support"),
        share("share"),
        video("video"),
        sv("sv"),
        ys("ys"),
        set("set"),
        notification("notification"),
        comment("comment"),
        comment_inner("comment_inner"),
        comment_detail("comment_detail"),
        skip_comment("skip_comment"),
        other("other"),
        survey("survey"),
        ngr("ngr"),
        ngmode("ngmode"),
        tfc("tfc"),
        sub("sub"),
        subv("subv"),
        yz("yz"),
        sx("sx"),
        upd("upd"),
        ctsub("ctsub"),
        gtsub("gtsub"),
        sy("sy"),
        fnch("fnch"),
        @Deprecated
        pnp("pnp"),
        msub("msub"),
        guess("guess"),
        dt("dt"),
        dl("dl"),
        cst("cst"),
        fbk("fbk"),
        lgp("lgp"),
        web("web"),
        php("php"),
        ph("ph"),
        back("back"),
        noid("noid"),
        zmt("zmt"),
        rcmd("rcmd"),
        scml("scml"),
        levelp("levelp"),
        levels("levels"),
        goldp("goldp"),
        golds("golds"),
        digi("digi"),
        tvpg("tvpg"),
        ctp("ctp"),
        zmtsub("zmtsub"),
        rexcell("rexcell"),
        notice("notice"),
        fmpg("fmpg"),
        fm("fm"),
        zz("zz"),
        zzpg("zzpg"),
        zzplay("zzplay"),
        chvideo("chvideo"),
        newscache("newscache"),
        pgplay("pgplay"),
        idpage("idpage"),
        zmtpage("zmtpage"),
        soc("soc"),
        ad("ad"),
        aggregation("aggregation"),
        vch("vch"),
        sns_article("sns_article"),
        sns_pic("sns_pic"),
        sns_video("sns_video"),
        newth_tjhy("newth_tjhy"),
        search("search"),
        register("register"),
        time_reward("time_reward"),
        push_back("push_back"),
        shot("shot"),
        newsgroup("newsgroup"),
        back_lgp("back_lgp"),
        redt_redtimeref("redt_redtimeref");

        private String type;

        StatisticPageType(String type) {
            this.type = type;
        }

        public String toString() {
            return type;
        }
    }
}
