/*
 * Shows the launch screen: a logo, then an optional splash ad, and then leaves for the main tab
 * screen or for the target an ad links to. onCreate either starts setup at once or defers it to
 * the permission result; setup then sends independent network requests for configuration,
 * first-run boot jumps, bottom navigation icons, ads and channels. The splash ad request takes the
 * first returned unit and shows it either as an image or as a locally extracted HTML page.
 * delayHandler message 1 is the auto-leave timer and countdownHandler drives the skip counter. The
 * finished flag, set in finish, lets jumpToMain act at most once, and autoJump lets an ad click or
 * finish suppress the timer.
 */
package com.tortemex.news2.activity;

import unnamed.ChannelItemBinder;

import unnamed.DeviceUtils2;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.ClientBaseConfigBean.Boot;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.ClientBaseConfigBean;
import com.tortemex.news2.bean.ConfigurationInfo;
import com.tortemex.news2.bean.SnsConfig;
import com.tortemex.news2.bean.SplashAdAction;
import com.tortemex.news2.bean.SplashAdList;
import com.tortemex.news2.bean.SplashCoverUnit;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.service.SplashService;
import com.tortemex.news2.util.ChannelUtils;
import com.tortemex.news2.util.StatisticUtil;
import com.jaltavia.loader.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.AdvertManager;
import unnamed.AdPendingTracker;
import unnamed.AdPreloader;
import unnamed.AppConfig;
import unnamed.AppInitializer;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import unnamed.ReadingHistoryManager;
import unnamed.ActivityLauncher;
import unnamed.DeepLinkRouter;
import unnamed.UrlEncoder;
import unnamed.ChannelManager;
import unnamed.ChannelManager2;
import unnamed.DatabaseManager;
import unnamed.SplashAdManager;
import unnamed.Md5Util;
import unnamed.CommentDatabase;
import unnamed.ConfigSaver;
import unnamed.ImageRequest;
import unnamed.DebugLogger;
import unnamed.DeviceInfo;
import com.bumptech.glide.Glide;
import unnamed.ReceiverManager;
import unnamed.AppPrefs;
import unnamed.ImageLoader;
import unnamed.PermissionRequester;
import unnamed.PushUtils;
import unnamed.RequestCallback;
import unnamed.ResumeTracker;
import unnamed.UrlBuilder;
import unnamed.ApiUrls;
import unnamed.VibrateHelper;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 程序启动画面，展示logo与开屏广告.
 */
@SuppressLint("NewApi")
public class SplashActivity extends AppBaseActivity implements View.OnClickListener, View.OnTouchListener {

    // 标记启动页已经启动
    public static boolean splashShown = false;
    // 首页频道已自动刷新过一次 (set by the channel list after its first automatic refresh)
    public static boolean hasAutoRefreshed = false;

    public static int minVersion = 18;

    /**
     * Launch source read from the intent extra in handleIntentExtras. 0 is a normal launch, the
     * only case where jumpToMain starts the main tab screen. 4 forces a 2 s ad duration. 5
     * disables the auto-leave timer and marks StatisticUtil.splashFinished in finish.
     */
    private int coverStoryTag;
    private View logoLayout;
    private ImageView defaultLogo;
    private ImageView specialLogo;
    private View adLayout;
    private ImageView adImage;
    private WebView adWebView;
    private LinearLayout skipLayout;
    private TextView skipSeconds;
    private TextView skipDevice;
    private Button detailButton;
    private View h5TopView;
    private View eventButton;
    private SplashCoverUnit coverUnit;
    /**
     * Request code passed to the permission helper and matched in onRequestPermissionsResult;
     * results with any other code go to the superclass.
     */
    private final int permissionRequestCode = 0x7c;
    /**
     * Preference key set to true just before permissions are first requested, so
     * shouldRequestPermissions returns false on every later launch.
     */
    private final String permissionKey = "splash_activity_permission_key";
    /**
     * Touch X positions used by onTouch to detect a leftward swipe over the ad.
     */
    private float downX = 0;
    private float moveX = 0;
    /**
     * Cleared after the first swipe-away in onTouch, which also disables ad clicks through onClick
     * and clickListener from then on.
     */
    private boolean clickable = true;
    /**
     * True for 2 s after the first back press; a second back press in that window falls through to
     * the default back handling.
     */
    private boolean exitHintShown;
    private RelativeLayout adContentLayout;
    private RelativeLayout adWrapLayout;
    private SplashAdManager cacheManager = null;
    private Intent tabIntent = null;
    private Extension link;
    /**
     * Checked by delayHandler message 1. Set to false by an ad click and by finish, so a pending
     * timer cannot start the main screen afterwards.
     */
    private boolean autoJump = true;
    /**
     * Set only in finish. Both finish and jumpToMain return early once it is true.
     */
    private boolean finished = false;
    private long startTime = 0;
    private long lastPauseTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base activity sees the value when it creates itself.
        themeMode = 0;

        super.onCreate(savedInstanceState);
        Log.d("insertDummyContact", "onCreate");
        // Full-screen flag is added before the layout is inflated so the splash covers the status
        // bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.welcome_for_channel);

        // 为了在取得权限之后获取Imei等信息，将程序初始化工作放到权限请求回调中.
        if (shouldRequestPermissions()) {
            // Stored before the request so shouldRequestPermissions returns false on later
            // launches, whatever the user answers.
            AppPrefs.putBooleanObject(this, permissionKey, true);
            Log.d("insertDummyContact", "insertDummyContactWrapper");
            // In this branch setup runs either inside requestPermissions, when everything is
            // already granted, or later in onRequestPermissionsResult.
            requestPermissions();
        } else {
            initAppServices();
            initMainFlow();
        }
        // These two lines run on both branches, so in the permission branch they can run before
        // initAppServices and initMainFlow.
        AppConfig.splashCreated = true;
        DatabaseManager.initialize(this);
        recordDailyLogin();
    }

    private void requestPermissions() {
        // The helper returns true when all three permissions are already held. Otherwise setup
        // waits for onRequestPermissionsResult, so initMainFlow is never run twice on one path.
        if (getMenuHelper().requestPermissions(permissionRequestCode,
                new String[]{android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE})) {
            // 已经取得权限，直接初始化
            initAppServices();
            initMainFlow();
        }
    }

    /**
     * Must run before initMainFlow; the permission callbacks and onCreate call them in this order.
     */
    private void initAppServices() {
        initWeChat();
        PushUtils.refreshPush();
        AppInitializer.init(getApplicationContext());
        initPlaceholder();
    }

    private void initWeChat() {
        // Registers the app with the WeChat SDK using the application context, so the registration
        // is not tied to this activity.
        WXAPIFactory.createWXAPI(getApplicationContext(), null).registerApp("YOUR_WECHAT_APP_ID");
    }

    private void initMainFlow() {
        // 初始化RequestUrl的公共参数.
        UrlBuilder.init();
        // Sets coverStoryTag, which later steps read: showImageAd, showH5Ad, setupAdTimer and
        // jumpToMain.
        handleIntentExtras();
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        DebugLogger.log(dm.density + "---" + dm.widthPixels + "---" + dm.heightPixels);
        // Clearing expired reading history and comments is database work, so it runs on a plain
        // background thread. Nothing waits for it.
        new Thread() {
            @Override
            public void run() {
                ReadingHistoryManager.getInstance().deleteExpired();
                CommentDatabase.getInstance().deleteExpiredComments();
            }
        }.start();
        createShortcut();
        // 获取客户端基础配置
        requestClientConfig();
        // 获取远程基础配置
        requestRemoteConfig();
        // tabIntent must exist before requestBootAd and initViews. Their callbacks and the
        // delayHandler timer started in initViews use it through jumpToMain.
        initTabIntent();
        // 首次安装时获取启动跳转配置
        requestBootAd();
        // Builds the views, loads the logo and sends the splash ad request, which also posts the 2
        // s fallback timer.
        initViews();
        // 缓存底部导航图标
        requestBottomIcons();
        //请求轮播广告数据
        requestAdCarousel();
        //更新频道信息
        ChannelManager2.downloadChannels(false);
        // Runs synchronously against whatever AppConfig.channelList holds at this moment.
        updateChannelSubscription();
    }

    private void handleIntentExtras() {
        coverStoryTag = 0;
        String jumpReference = null;
        Intent intent = getIntent();
        if (intent != null) {
            // With no intent, or no extra, the tag stays 0, the normal launch.
            coverStoryTag = intent.getIntExtra("COVER_STORY_TAG", 0);
            jumpReference = intent.getStringExtra("ifeng.page.attribute.ref");
        }
        // Static flag marking that the splash has run in this process. AppConfig.blockSplashJump
        // is reset so delayHandler message 1 may leave the screen.
        splashShown = true;
        AppConfig.blockSplashJump = false;
        // Example: a tag of 5 sends a page statistic with the jump reference; 4 records a start of
        // type 2; anything else records type 10 when the install-by-push flag is set, else type 1.
        if (coverStoryTag == 5) {
            new PageStatistic.Builder().addID(StatisticUtil.StatisticPageType.cst.toString())
                    .addRef(jumpReference).addType(StatisticUtil.StatisticPageType.set)
                    .builder().runStatistics();
        } else if (coverStoryTag == 4) {
            // 发送启动统计信息
            StatisticUtil.recordAppStart(2, "");
        } else {
            // 发送启动统计信息，推送安装时类型为10
            StatisticUtil.recordAppStart(AppPrefs.getBoolean(this, "com.tortemex.news2.installed_by_push", false) ? 10 : 1, "");
        }
    }

    /**
     * 记录当前用户每天的登陆状态
     */
    private void recordDailyLogin() {
        // The timestamp is stored only when isNewDay is true, so the event fires at most once per
        // calendar day.
        if (isNewDay()) {
            MobclickAgent.onEvent(this, "login_all");
            AppPrefs.putLong(IfengNewsApp.getInstance(), "is_already_login_state", System.currentTimeMillis());
        }
    }


    /**
     * 判断当前是否是跨日启动应用
     */
    public static boolean isNewDay() {
        // Zero is the default, so on the first run, with nothing stored, this returns
        // true. The day is compared by year, month and date in the device's default time zone.
        Long mTime = AppPrefs.getLong(IfengNewsApp.getInstance(), "is_already_login_state", 0L);
        // The stored time goes into one Calendar and the current time into another; any difference
        // in year, month or date counts as a new day.
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(mTime);

        Calendar sysCalendar = Calendar.getInstance();
        sysCalendar.setTimeInMillis(System.currentTimeMillis());
        int year = mCalendar.get(Calendar.YEAR);
        int month = mCalendar.get(Calendar.MONTH);
        int day = mCalendar.get(Calendar.DATE);
        if (year != sysCalendar.get(Calendar.YEAR) || month != sysCalendar.get(Calendar.MONTH)
                || day != sysCalendar.get(Calendar.DATE)) {
            return true;
        }
        return false;
    }

    private void createShortcut() {
        // Runs once per install: the flag is stored right after the broadcast, and the broadcast
        // also asks the launcher not to add a duplicate.
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("isShortCutInstalled", false)) {
            Intent shortCutIntent = new Intent(Intent.ACTION_MAIN);
            // The shortcut launches this activity by its own class name, so tapping it goes
            // through the splash again.
            String className = getClass().getName();
            shortCutIntent.setClassName(this, className);
            shortCutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            intent.putExtra("duplicate", false);
            intent.putExtra("android.intent.extra.shortcut.INTENT", shortCutIntent);
            intent.putExtra("android.intent.extra.shortcut.NAME", getString(R.string.app_name));
            intent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", Intent.ShortcutIconResource.fromContext(this, R.drawable.icon));
            sendBroadcast(intent);
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("isShortCutInstalled", true).apply();
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("shortCutType", "0").apply();
        }
    }

    private void initTabIntent() {
        tabIntent = new Intent();
        // Default target of jumpToMain. The boot request callbacks set the same class again when
        // they have no jump to take.
        tabIntent.setClass(this, IfengTabMainActivity.class);
    }

    /**
     * Reads the flag and clears it in one call, so it returns true only on the first call after
     * install. commit writes synchronously, so the flag is saved before the result is used.
     */
    private boolean isFirstInstall() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        boolean isFirst = sp.getBoolean("isFirstInstall", true);
        SharedPreferences.Editor settingEditor = sp.edit();
        settingEditor.putBoolean("isFirstInstall", false);
        settingEditor.commit();
        return isFirst;
    }

    private void requestBootAd() {
        // The boot jump is asked for only on the first launch after install, because
        // isFirstInstall clears its own flag.
        if (isFirstInstall()) {
            IfengNewsApp.getHttpManager().addRequest(
                    new ImageRequest(DeviceInfo.getBootUrl(), new RequestCallback<Boot>() {
                        @Override
                        public void onLoadFinish(ImageRequest<?, ?, Boot> request) {
                        }

                        @Override
                        public void onLoadSuccess(ImageRequest<?, ?, Boot> request) {
                            Boot boot = request.getResult();
                            // With no boot config, the main tab screen stays the target.
                            if (boot == null) {
                                tabIntent.setClass(SplashActivity.this, IfengTabMainActivity.class);
                            } else {
                                Extension extension = new Extension();
                                extension.setType(boot.getBootJumpType());
                                extension.setUrl(boot.getBootJumpUrl());
                                // A boot config is turned into an Extension of type and URL. The
                                // splash finishes only when the router reports that it started the
                                // target; otherwise the normal timer flow goes on.
                                if (DeepLinkRouter.startExtension(SplashActivity.this, extension, 4096, null)) {
                                    finish();
                                }
                            }
                        }

                        @Override
                        public void onLoadFail(ImageRequest<?, ?, Boot> request) {
                            tabIntent.setClass(SplashActivity.this, IfengTabMainActivity.class);
                        }
                    }, Boot.class, ApiUrls.bootParser(), 257));
        }
    }

    /**
     * 底部导航 默认图片数据请求
     */
    private void requestBottomIcons() {
        // The result is validated in onLoadFinish before onLoadSuccess reads it, so
        // AppConfig.configInfo holds either a complete icon set or null.
        ImageRequest configurationInfoRequest
                = new ImageRequest(DeviceInfo.getConfigurationUrl(), new RequestCallback<ConfigurationInfo>() {
            @Override
            public void onLoadFinish(ImageRequest<?, ?, ConfigurationInfo> request) {
                ConfigurationInfo cf = request.getResult();
                // Unless a config arrives with all four bottom icons present, the result is
                // replaced with null, so onLoadSuccess stores null in AppConfig.configInfo
                // and preloads nothing.
                if (cf == null) {
                    request.setResult((ConfigurationInfo) null);
                    return;
                }
                if (cf.getBottomNavigationIcon() == null
                        || cf.getBottomNavigationIcon().getNewsIcon() == null
                        || cf.getBottomNavigationIcon().getReadIcon() == null
                        || cf.getBottomNavigationIcon().getMineIcon() == null
                        || cf.getBottomNavigationIcon().getVideoIcon() == null) {
                    request.setResult((ConfigurationInfo) null);
                }
            }

            @Override
            public void onLoadSuccess(ImageRequest<?, ?, ConfigurationInfo> request) {
                ConfigurationInfo info = request.getResult();
                // Stored even when null, which replaces any earlier config in AppConfig.
                AppConfig.configInfo = info;
                if (AppConfig.configInfo != null) {
                    ConfigurationInfo.BottomNavigationIcon bottomNavigationIcon = AppConfig.configInfo.getBottomNavigationIcon();
                    // All four icons are present here, since onLoadFinish would have nulled the
                    // result otherwise.
                    preloadIcons(bottomNavigationIcon);
                }
            }

            @Override
            public void onLoadFail(ImageRequest<?, ?, ConfigurationInfo> request) {

            }
        }, ConfigurationInfo.class, ApiUrls.configurationInfoParser(), 256);
        IfengNewsApp.getHttpManager().addRequest(configurationInfoRequest);
    }

    /**
     * 预加载底部导航图标
     */
    void preloadIcons(final ConfigurationInfo.BottomNavigationIcon icon) {
        // Each tab icon has a before-click and an after-click image, so up to eight URLs are
        // preloaded. preloadImage skips invalid ones.
        if (icon != null) {
            ConfigurationInfo.NewsIcon newsIcon = icon.getNewsIcon();
            if (newsIcon != null) {
                preloadImage(newsIcon.getBeforeClick());
                preloadImage(newsIcon.getAfterClick());
            }
            ConfigurationInfo.NewsIcon readIcon = icon.getReadIcon();
            if (readIcon != null) {
                preloadImage(readIcon.getBeforeClick());
                preloadImage(readIcon.getAfterClick());
            }
            ConfigurationInfo.NewsIcon videoIcon = icon.getVideoIcon();
            if (videoIcon != null) {
                preloadImage(videoIcon.getBeforeClick());
                preloadImage(videoIcon.getAfterClick());
            }
            ConfigurationInfo.NewsIcon mineIcon = icon.getMineIcon();
            if( mineIcon != null) {
                preloadImage(mineIcon.getBeforeClick());
                preloadImage(mineIcon.getAfterClick());
            }
        }
    }

    /**
     * Only valid URLs are fetched. Each loaded drawable is kept in AppConfig.drawableCache,
     * keyed by its URL. Both listener methods return false, so the loader's own handling still
     * runs.
     */
    void preloadImage(final String url) {
        if( URLUtil.isValidUrl(url) ){
            // Glide is bound to the application instance, not this activity, so the preloads are
            // not tied to the splash screen's lifecycle.
            Glide.with(IfengNewsApp.getInstance()).load(url)
                    .listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model,
                                 Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource,
                                 Object model, Target<Drawable> target,
                                 DataSource dataSource, boolean isFirstResource) {
                    AppConfig.drawableCache.put(url, resource);
                    return false;
                }
            }).preload(Integer.MIN_VALUE, Integer.MIN_VALUE);
        }
    }

    /**
     * 发送请求获取轮播广告数据
     */
    private void requestAdCarousel() {
        // Two carousel requests are sent with no callback: one whose position comes from the tech
        // channel ID, one with a fixed position. Only the select value and position differ.
        AdPreloader.preload();
        String adPreloadAdSelect = "adPreloadCarousel";
        String position2 = UrlEncoder.getPreloadPosition(ChannelUtils.ChannelId.tech.toString());
        Map<String, String> params2 = new HashMap<String, String>();
        params2.put("select", adPreloadAdSelect);
        params2.put("position", position2);
        AdvertManager.request(params2, null);

        String adLoadAdSelect = "adCarousel";
        String position3 = "10014992";
        Map<String, String> params3 = new HashMap<String, String>();
        params3.put("select", adLoadAdSelect);
        params3.put("position", position3);
        AdvertManager.request(params3, null);
    }

    /**
     * 更新频道信息
     */
    private void updateChannelSubscription() {
        // Only the first channel is updated, and only when the list exists and is not empty.
        if (AppConfig.channelList != null && !AppConfig.channelList.isEmpty()) {
            Channel channel = AppConfig.channelList.get(0);
            // Fixed and favourite channels go through updateFixedChannel; any other first channel
            // goes through updateChannel.
            boolean isFav = ChannelUtils.isFixedChannel(channel.getName(), channel.getId()) || ChannelUtils.isFavoriteChannel(channel.getName(), channel.getId());
            if(isFav) {
                ChannelManager.getInstance().updateFixedChannel( channel);
            }else{
                ChannelManager.getInstance().updateChannel( channel);
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case permissionRequestCode:
                PermissionRequester permissionHelper = getMenuHelper();
                // Setup runs whether or not permission was granted. Only with phone state access
                // is the stored device identity checked afterwards, since it needs that access.
                if (permissionHelper.hasPhoneStatePermission()) {
                    initAppServices();
                    initMainFlow();
                    checkImeiChange();
                } else {
                    initAppServices();
                    initMainFlow();
                }
                // The file is read only with storage permission. Without it,
                // AppConfig.environmentName is not set here at all.
                if (permissionHelper.hasWriteStoragePermission()) {
                    readPublishId();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 检测imei是否发生变化,变化时清空相关key并重新获取用户标识
     */
    private void checkImeiChange() {
        String app_imei = AppPrefs.getString(IfengNewsApp.getInstance().getApplicationContext(), "app_imei_key", "");
        String user_imei = AppPrefs.getString(IfengNewsApp.getInstance().getApplicationContext(), "app_user_key", "");
        // A reset happens when no identity was stored, or when the stored value differs from the
        // one last used for the user key. All three keys are cleared, the device ID is recomputed,
        // and the URL parameters are rebuilt with the new ID.
        if (TextUtils.isEmpty(app_imei) || !app_imei.equals(user_imei)) {
            AppPrefs.putString(IfengNewsApp.getInstance().getApplicationContext(), "app_androidid_key", "");
            AppPrefs.putString(IfengNewsApp.getInstance().getApplicationContext(), "app_user_key", "");
            AppPrefs.putString(IfengNewsApp.getInstance().getApplicationContext(), "app_imei_key", "");
            AppConfig.deviceId = DeviceInfo.getDeviceId(this);
            UrlBuilder.init(this);
        }
    }

    private void readPublishId() {
        String publishId = "";
        // The system distribution file is read only on the device family matched by the ROM check
        // or the manufacturer string; elsewhere publishId stays empty.
        if (DeviceUtils2.isHuaweiRom() || "huawei".equalsIgnoreCase(Build.MANUFACTURER)) {
            FileInputStream fis = null;
            try {
                File xmlFile = new File("/system/etc/distribution.xml");
                fis = new FileInputStream(xmlFile);
                XmlPullParser pullParser = Xml.newPullParser();
                pullParser.setInput(fis, "UTF-8");
                int event = pullParser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {
                    switch (event) {
                        case XmlPullParser.START_TAG:
                            // On a publish_id start tag, the parser advances one event and takes
                            // its text. If the tag appears more than once, the last value wins.
                            if ("publish_id".equals(pullParser.getName())) {
                                pullParser.next();
                                publishId = pullParser.getText();
                            }
                            break;
                        default:
                            break;
                    }
                    event = pullParser.next();
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // An empty or null value falls back to the publish ID string resource.
        if (TextUtils.isEmpty(publishId)) {
            AppConfig.environmentName = getString(R.string.publish_id);
        } else {
            AppConfig.environmentName = publishId;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // commit writes the entry time synchronously on each resume.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putLong("entryTime", System.currentTimeMillis()).commit();
        IfengNewsApp.inBackground = false;
        ResumeTracker.track(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the auto-leave message is removed, so a timer posted before destruction cannot
        // start the main screen. The countdown handler loses every pending message.
        delayHandler.removeMessages(1);
        countdownHandler.removeCallbacksAndMessages(null);
        IfengNewsApp.getInstance().getActivityStack().removeActivity(this);
        // 释放广告图片
        if( adImage != null) {
            adImage.setImageDrawable(null);
        }
    }

    /**
     * Message 0 ends the back-press exit window. Message 1 is the auto-leave timer posted by
     * requestSplashAd, setupAdTimer, showH5Ad and NewsStoryStop.
     */
    private Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    exitHintShown = false;
                    break;
                case 1:
                    // Skipped when an ad click or finish cleared autoJump, or when something else
                    // set AppConfig.blockSplashJump.
                    if (autoJump && !AppConfig.blockSplashJump) {
                        jumpToMain();
                    }
                    break;
            }
        }
    };

    private void startSplashService() {
        Intent mIntent = new Intent();
        mIntent.setClass(this, SplashService.class);
        // The extra tells SplashService it was started from the splash ad result. It is started on
        // both success and failure of the ad list request.
        mIntent.putExtra("showAdAction", true);
        startService(mIntent);
    }

    private void initViews() {
        // startTime is recorded here.
        cacheManager = new SplashAdManager();
        startTime = System.currentTimeMillis();

        logoLayout = findViewById(R.id.splash_logo_layout);
        defaultLogo = (ImageView) findViewById(R.id.img_default_ifeng_logo);
        specialLogo = (ImageView) findViewById(R.id.special_ifeng_logo);

        adLayout = findViewById(R.id.splash_ad_layout);
        adContentLayout = (RelativeLayout) findViewById(R.id.rl_ad_content);
        adImage = (ImageView) findViewById(R.id.img_splash_ad);
        adWebView = (WebView) findViewById(R.id.wv_splash_ad);
        adWrapLayout = (RelativeLayout) findViewById(R.id.wv_splash_ad_wrap);
        // Set up right after lookup, so any later H5 ad page has JavaScript and the bridge
        // available.
        initWebView();

        skipLayout = (LinearLayout) findViewById(R.id.skip_layout);
        skipLayout.setOnClickListener(clickListener);
        skipSeconds = (TextView) findViewById(R.id.skip_seconds);
        skipDevice = (TextView) findViewById(R.id.skip_device);

        detailButton = (Button) findViewById(R.id.btn_ad_detail);
        detailButton.setOnClickListener(clickListener);
        h5TopView = findViewById(R.id.h5_top);
        h5TopView.setOnClickListener(clickListener);

        initLogo();
        // Receivers are registered through the manager singleton once the views exist.
        ReceiverManager.getInstance(this).registerReceivers();
    }

    private void initWebView() {
        if (adWebView != null) {
            // JavaScript and the bridge named "ground" let the H5 ad call LocalJsInterface. Wide
            // viewport and overview mode fit the page to the view width.
            adWebView.getSettings().setJavaScriptEnabled( true );
            adWebView.getSettings().setUseWideViewPort(true);
            adWebView.getSettings().setLoadWithOverviewMode(true);
            if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                // Mixed-content mode exists only from Lollipop on, hence the version check.
                adWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            adWebView.addJavascriptInterface(new LocalJsInterface(), "ground");
        }
    }

    private void initLogo() {
        loadLogo();
        requestSplashAd();
    }

    private void loadLogo() {
        // A logo URL saved in preferences replaces the default logo. With none stored, the default
        // shows at once.
        String logoUrl = AppPrefs.getString(hostActivity, "logoUrl", (String) null);
        if( !TextUtils.isEmpty(logoUrl) ){
            ImageRequest dataRequest = new ImageRequest<>(logoUrl, specialLogo, String.class, 258);
            dataRequest.setPriority( Request.Priority.HIGH);
            ImageLoader.getInstance().loadImage(dataRequest,
                new ImageLoader.ImageLoadCallback<Drawable>(){
                    @Override
                    public void onStart(ImageView view) {

                    }

                    @Override
                    public void onFail(ImageView view) {
                        showDefaultLogo();
                    }

                    @Override
                    public void onSuccess(ImageView view, Drawable drawable) {
                        showLogo( drawable );
                    }
                });
        }else{
            showDefaultLogo();
        }
    }

    void showLogo( Drawable drawable ){
        int screenWidth = DeviceUtils2.getScreenWidth(this);
        int logoWidth = drawable.getIntrinsicWidth();
        int logoHeight = drawable.getIntrinsicHeight();
        // Logo size is scaled from a 720 px design width. Example: a 1080 px screen gives a ratio
        // of 1.5, so a 400×100 logo becomes 600×150, with the width capped at the screen width and
        // the height at logo_layout_max_height.
        float ratio = screenWidth * 1.0f / 720;
        int maxHeight = getResources().getDimensionPixelSize(R.dimen.logo_layout_max_height);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) specialLogo
                .getLayoutParams();
        params.width = Math.min( (int)(logoWidth * ratio), screenWidth);
        params.height = Math.min( (int)(logoHeight * ratio), maxHeight);
        specialLogo.setLayoutParams(params);
        specialLogo.setImageDrawable(drawable);
        // The default and special logos are mutually exclusive; the layout is made visible only
        // once one of them is chosen.
        defaultLogo.setVisibility(View.GONE);
        specialLogo.setVisibility( View.VISIBLE );
        logoLayout.setVisibility(View.VISIBLE);
    }

    void showDefaultLogo(){
        defaultLogo.setVisibility( View.VISIBLE );
        specialLogo.setVisibility( View.GONE );
        logoLayout.setVisibility(View.VISIBLE);
    }

    private void requestSplashAd() {
        // Fallback so the splash leaves after 2 s if no ad is shown. showImageAd and showH5Ad
        // remove this message and post their own timer. On onLoadFail, or an empty ad list, this
        // message is what closes the splash.
        delayHandler.sendEmptyMessageDelayed(1, 2000);
        RequestCallback<SplashAdList> adListener = new RequestCallback<SplashAdList>() {
            @Override
            public void onLoadFinish(ImageRequest<?, ?, SplashAdList> request) {
            }

            @Override
            public void onLoadSuccess(ImageRequest<?, ?, SplashAdList> request) {
                // On an empty or null list, or when finishing, nothing is shown and the 2 s
                // fallback still closes the splash.
                if (isFinishing() || request.getResult() == null || request.getResult().isEmpty()) {
                    return;
                }
                startSplashService();
                // Only the first unit is used. A non-empty h5zip wins over newh5zip, and an image
                // ad is shown only when both are empty.
                coverUnit = request.getResult().get(0);
                if( coverUnit != null ) {
                    String h5zip = coverUnit.getH5zip();
                    String newh5zip = coverUnit.getNewh5zip();
                    if (!TextUtils.isEmpty(h5zip)) {
                        showH5Ad(false);
                    } else if (!TextUtils.isEmpty(newh5zip)) {
                        showH5Ad(true);
                    } else {
                        showImageAd();
                    }
                }
                // Both statistics are sent even when the first unit is null; the senders fall back
                // to the default position.
                sendAdShowStatistic(coverUnit);
                animateAdLayoutIn();
                sendAdInfoStatistic(coverUnit);
            }

            @Override
            public void onLoadFail(ImageRequest<?, ?, SplashAdList> request) {
                // On failure, the service still starts and both statistics go out with no unit, so
                // they use the default position.
                startSplashService();
                sendAdInfoStatistic(null);
                sendAdShowStatistic(null);
            }
        };
        ImageRequest request = new ImageRequest(AppConfig.urlSplash, adListener, SplashAdList.class, ApiUrls.splashAdListParser(), 256);
        IfengNewsApp.getHttpManager().addRequest(request);
    }

    private void showImageAd() {
        if (isFinishing() || coverUnit == null) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The image area is laid out above the logo layout, so the logo stays visible beneath the
        // ad.
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.splash_logo_layout);
        adContentLayout.setLayoutParams(layoutParams);
        adImage.setVisibility(View.VISIBLE);
        adWebView.setVisibility(View.GONE);
        adWrapLayout.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the button's space in the layout while hiding it for
        // image ads.
        detailButton.setVisibility(View.INVISIBLE);

        int duration = coverUnit.getDuration();
        // Example: a duration of 0, or any launch with tag 4, gives 2000 ms; otherwise the unit's
        // own milliseconds are used.
        if (duration <= 0 || coverStoryTag == 4) {
            duration = 2*1000;
        }
        skipLayout.setVisibility(View.VISIBLE);
        // Drops the 2 s fallback; setupAdTimer posts the ad's own timer unless the tag is 5.
        delayHandler.removeMessages(1);

        TextView advertTextView = (TextView) findViewById(R.id.splash_ad_icon);
        // The ad label is shown only when the advert source is "1", and is brought in front of the
        // ad image.
        if ("1".equals(coverUnit.getAdvert_source())) {
            advertTextView.setVisibility(View.VISIBLE);
            advertTextView.bringToFront();
        }

        link = coverUnit.getLink();
        if (link != null && !TextUtils.isEmpty(link.getUrl())) {
            // The document ID is derived from the link URL, so the router can use it when the ad
            // is clicked.
            link.setDocumentId(UrlBuilder.getDocumentId(link.getUrl()));
        }
        // The timer and the visible countdown start from the same duration, so the counter reaches
        // 0 about when the screen leaves.
        setupAdTimer(duration);
        sendCountdown(duration);
        // 加载广告图片，gif图循环播放
        ImageRequest dataRequest = new ImageRequest<>(coverUnit.getDetailImage(), adImage, String.class, 258);
        dataRequest.setPriority( Request.Priority.HIGH);
        ImageLoader.getInstance().loadImage(dataRequest,
                new ImageLoader.ImageLoadCallback<Drawable>(){
                    @Override
                    public void onStart(ImageView view) {

                    }

                    @Override
                    public void onFail(ImageView view) {

                    }

                    @Override
                    public void onSuccess(ImageView view, Drawable drawable) {
                        if( drawable instanceof GifDrawable){
                            GifDrawable gifDrawable = (GifDrawable) drawable;
                            // A loop count of -1 is Glide's loop-forever setting, so an animated
                            // ad keeps playing until the screen leaves.
                            gifDrawable.setLoopCount( -1);
                            gifDrawable.start();
                        }
                        view.setImageDrawable(drawable);
                    }
                });
    }

    private void showH5Ad(boolean special) {
        if (isFinishing() || coverUnit == null) {
            return;
        }
        adWebView.setVisibility(View.VISIBLE);
        adWrapLayout.setVisibility(View.VISIBLE);
        adWebView.getSettings().setBuiltInZoomControls(false);
        adImage.setVisibility(View.GONE);

        // With show-info set, only the detail button is the tap target; otherwise the top H5 area
        // takes taps.
        if (coverUnit.isShowInfo()) {
            detailButton.setVisibility(View.VISIBLE);
            h5TopView.setVisibility(View.GONE);
        } else {
            detailButton.setVisibility(View.INVISIBLE);
            h5TopView.setVisibility(View.VISIBLE);
        }

        // 新版h5广告隐藏详情按钮与顶部点击区域
        if(special) {
            detailButton.setVisibility(View.INVISIBLE);
            h5TopView.setVisibility(View.GONE);
        }

        // Example: 0 gives 3000 ms, 8000 is cut to 5000 ms, and tag 4 gives 2000 ms whatever the
        // unit says.
        int duration = coverUnit.getDuration();
        if (duration <= 0) {
            duration = 3*1000;
        }
        if (duration > 5 * 1000) {
            // 网页展现时间最长为5s
            duration = 5 * 1000;
        }

        if (coverStoryTag == 4) {
            duration = 2*1000;
        }
        File extractFile = cacheManager.getAdDir("splash");
        // Looks for the ad's index page in the extracted "splash" directory.
        File htmlFile = cacheManager.findIndexHtml(cacheManager.getAdDir("splash"));
        // With no page found, the ad is not loaded and the 2 s fallback posted by requestSplashAd
        // still closes the splash.
        if (htmlFile == null) {
            detailButton.setVisibility(View.INVISIBLE);
        } else if (htmlFile.exists()) {
            skipLayout.setVisibility(View.VISIBLE);
            delayHandler.removeMessages(1);
            // The page loads from the local extracted file, not from the network.
            adWebView.loadUrl("file:///" + htmlFile.getAbsolutePath());

            TextView advertTextView = (TextView) findViewById(R.id.splash_ad_icon);
            if ("1".equals(coverUnit.getAdvert_source())) {
                advertTextView.setVisibility(View.VISIBLE);
                advertTextView.bringToFront();
            }

            link = coverUnit.getLink();
            if (link != null && !TextUtils.isEmpty(link.getUrl())) {
                link.setDocumentId(UrlBuilder.getDocumentId(link.getUrl()));
            }

            sendCountdown(duration);
            // 预启动时不自动跳转
            if (coverStoryTag != 5) {
                // Clears every pending delayHandler message, then posts message 1 at the ad's
                // duration, except on tag 5 launches.
                delayHandler.removeCallbacksAndMessages(null);
                delayHandler.sendEmptyMessageDelayed(1, duration);
            }
        } else {
            // When the index file does not exist, the package is unzipped under a key built from
            // the MD5 of h5zip. Nothing is shown on this launch, and the fallback timer closes the
            // splash.
            cacheManager.unzipAd(Md5Util.md5Utf8Hex(coverUnit.getH5zip()), "splash");
        }
    }

    private void sendAdShowStatistic(SplashCoverUnit coverUnit) {
        String positionId = "10022692";
        String adId = null;
        ArrayList<String> pvUrls = null;
        if (coverUnit != null) {
            SplashAdAction action = coverUnit.getAdAction();

            // An empty or "0" position ID falls back to the fixed default position.
            positionId = TextUtils.isEmpty(coverUnit.getAdPositionId()) ||
                    "0".equals(coverUnit.getAdPositionId()) ? "10022692" : coverUnit.getAdPositionId();

            if (action != null) {
                adId = action.getAdId();
                pvUrls = action.getPvurl();
            }
        }

        // With no ad ID, or "0", exposure is recorded against the position, and the position is
        // added to the pending tracker. A real ad ID is submitted with its impression URLs.
        if (TextUtils.isEmpty(adId) || "0".equals(adId)) {
            // 无广告ID，按默认开机屏统计
            AdPendingTracker.getInstance().addPendingMoreAd(positionId);
            StatisticUtil.trackAdExposure(positionId, this);
        } else {
            StatisticUtil.submitDefault(adId, positionId, pvUrls);
        }
    }

    private void sendAdInfoStatistic(SplashCoverUnit coverUnit) {
        String positionId = null;
        String adId = null;
        String adStartTime = null;
        if (coverUnit != null) {
            positionId = coverUnit.getAdPositionId();
            SplashAdAction action = coverUnit.getAdAction();
            if (action != null) {
                adId = action.getAdId();
                adStartTime = action.getAdStartTime();
            }
        }
        if (TextUtils.isEmpty(positionId)) {
            positionId = "10022692";
        }

        // Example: position P, ad A and start T give "ainfo=P:A:$tm=T$first=yes". Without a start
        // time it is "ainfo=P:A:$first=yes", and with no unit it is the default position followed
        // by "::$first=yes".
        StringBuilder sb = new StringBuilder();
        sb.append("ainfo=").append(positionId);                             //[loc],广告位
        sb.append(":").append((TextUtils.isEmpty(adId) ? "" : adId));       //[id],广告id
        sb.append(":");
        if (!TextUtils.isEmpty(adStartTime)) {
            sb.append("$tm=").append(adStartTime);                          //[tm],广告开始时间
        }
        sb.append("$first=").append("yes");
        StatisticUtil.recordAction(StatisticUtil.StatisticRecordAction.adinfo, sb.toString());
    }

    private void sendAdClickStatistic(String positionId, String adId) {
        // Example: position P and ad A give "loc=P$id=A"; a missing value leaves its slot empty.
        StringBuilder sb = new StringBuilder();
        sb.append("loc=").append(TextUtils.isEmpty(positionId) ? "" : positionId);           //[loc],广告位
        sb.append("$id=").append(TextUtils.isEmpty(adId) ? "" : adId);                       //[id],广告id
        StatisticUtil.recordAction(StatisticUtil.StatisticRecordAction.adclick, sb.toString());
    }

    private void animateAdLayoutIn() {
        // Fades the ad layout from transparent to opaque over 500 ms. It is made visible at both
        // start and end, so a hidden layout still appears.
        ObjectAnimator animator = ObjectAnimator.ofFloat(adLayout, "alpha", 0f, 1f).setDuration(500);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                adLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                adLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    private void setupAdTimer(int duration) {
        // The image gets the click and swipe listeners; the event button gets only the swipe
        // listener.
        adImage.setOnTouchListener(this);
        adImage.setOnClickListener(this);
        eventButton = findViewById(R.id.event_bt);
        eventButton.setOnTouchListener(this);
        // 预启动时不自动跳转
        if (coverStoryTag != 5) {
            delayHandler.removeCallbacksAndMessages(null);
            delayHandler.sendEmptyMessageDelayed(1, duration );
        }
    }

    private void sendCountdown( int duration ){
        // Message 100 carries the remaining milliseconds in its data bundle under "duration".
        Message message = countdownHandler.obtainMessage();
        Bundle data = new Bundle();
        data.putInt("duration", duration );
        message.setData(data);
        message.what = 100;
        countdownHandler.sendMessage(message);
    }

    private Handler countdownHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            skipSeconds.setVisibility(View.VISIBLE);
            skipDevice.setVisibility(View.VISIBLE);
            switch( msg.what ){
                case 100:
                    Bundle data = msg.getData();
                    int duration = data.getInt("duration", 0);
                    // Shows whole seconds, rounded down. Example: 2500 shows 2, then 1500 shows 1,
                    // then 500 shows 0; since 500 - 1000 is not above 0, message 200 follows a
                    // second later and sets 0.
                    int time = duration / 1000;
                    skipSeconds.setText("" + time);
                    if (duration - 1000 > 0) {
                        Message countdownMessage = countdownHandler.obtainMessage();
                        Bundle countdownData = new Bundle();
                        duration = duration - 1000;
                        countdownData.putInt("duration", duration);
                        countdownMessage.setData(countdownData);
                        countdownMessage.what = 100;
                        countdownHandler.sendMessageDelayed(countdownMessage, 1000);
                    } else {
                        Message countdownMessage = countdownHandler.obtainMessage();
                        countdownMessage.what = 200;
                        countdownHandler.sendMessageDelayed(countdownMessage, 1000);
                    }
                    break;
                case 200:
                    skipSeconds.setText("0");
                    // Removes any leftover tick, so the counter stays at 0.
                    countdownHandler.removeMessages(100);
                    break;
            }
        }
    };

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = event.getX();
                // A leftward drag of more than 50 px leaves the splash once. clickable then stays
                // false, so later swipes and ad clicks are ignored.
                if ((downX - moveX) > 50) {
                    if (clickable) {
                        jumpToMain();
                    }
                    clickable = false;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
            default:
                break;
        }
        // Returning false for other events lets the click listener still receive taps on the ad
        // image.
        return false;
    }

    @Override
    public void onClick(View v) {
        if (clickable) {
            onAdClicked();
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.h5_top:
                case R.id.btn_ad_detail:
                    if (clickable) {
                        onAdClicked();
                    }
                    break;
                case R.id.skip_layout:
                    // The skip button records an ad-jump action and leaves at once, whatever
                    // clickable holds.
                    new ActionStatistic.Builder().addType(
                            StatisticUtil.StatisticRecordAction.adjump)
                            .builder().runStatistics();
                    jumpToMain();
                    break;
            }
        }
    };

    private void onAdClicked() {
        // 异步点击数据发送
        if (coverUnit != null && coverUnit.getAdAction() != null) {
            // Asynchronous click-tracking URLs are fired before navigating, whether or not a link
            // exists.
            ChannelItemBinder.downloadUrlsInBackground(coverUnit.getAdAction().getAsync_click());
        }
        // Without a usable link, a click just leaves for the main screen.
        if (link == null || TextUtils.isEmpty(link.getUrl())) {
            jumpToMain();
        } else {
            // autoJump is cleared before the target opens, so the pending timer cannot start the
            // main screen as well.
            autoJump = false;
            openExtension(link);
            if (link != null && coverUnit != null) {
                SplashAdAction action = coverUnit.getAdAction();
                sendAdClickStatistic(coverUnit.getAdPositionId(), action != null ? action.getAdId() : null);
            }
        }
    }

    private void openExtension(final Extension mLink) {
        // When the router starts the target, the splash finishes without opening the main screen;
        // otherwise it falls back to jumpToMain.
        if( !DeepLinkRouter.startExtension(hostActivity, mLink, 512)){
            jumpToMain();
        }else{
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP) {
            // Any non-normal launch leaves at once on back. A normal launch needs a second press
            // within 2 s, which message 0 measures.
            if (coverStoryTag != 0) {
                jumpToMain();
                return true;
            } else {
                if (!exitHintShown) {
                    exitHintShown = true;
                    notifier.showText("再按一次退出快头条");
                    delayHandler.sendEmptyMessageDelayed(0, 2000);
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * synchronized, together with the finished check, keeps overlapping timer, swipe, skip and
     * bridge paths from starting the main screen twice.
     */
    private synchronized void jumpToMain() {
        // 通过finished标志位防止重复跳转
        if (finished) {
            return;
        } else {
            // Only a normal launch opens the main tab screen; other launch sources just finish and
            // return to what started the splash.
            if (coverStoryTag == 0) {
                startActivity(tabIntent);
            }
            finish();
            overridePendingTransition(R.anim.splash_in_light_show,
                    R.anim.splash_out_loght_disappered);
        }
    }

    /**
     * Methods called by the H5 ad page's script through the "ground" bridge. WebView runs them off
     * the main thread, and the handlers they post to belong to the activity.
     */
    public class LocalJsInterface{
        @JavascriptInterface
        public void NewsOpen(final String url) {
            // Only a non-empty network URL is opened, as a "web" extension. The splash finishes
            // when the router starts it, and leaves for the main screen otherwise.
            if( !TextUtils.isEmpty(url) && URLUtil.isNetworkUrl(url)) {
                Extension extension = new Extension();
                extension.setType("web");
                extension.setUrl(url);
                if (!DeepLinkRouter.startExtension(hostActivity, extension, 512)) {
                    jumpToMain();
                } else {
                    finish();
                }
            }
        }

        @JavascriptInterface
        public void NewsVibrate(final int timeInMs) {
            long vibrateTime = timeInMs;
            // Vibration is capped at 5000 ms. Example: 8000 gives 5000, and 300 stays 300.
            if (vibrateTime > 5000) {
                vibrateTime = 5000;
            }

            VibrateHelper.vibrate(getApplication(), (int) vibrateTime);
        }

        @JavascriptInterface
        public void NewsStoryStop(int duration) {
            // The value is in seconds. Example: 4 gives a 4000 ms timer and countdown, while
            // anything above 15 becomes 15000 ms. Zero or negative input changes nothing.
            if( duration > 0 ) {
                delayHandler.removeMessages(1);
                if (duration > 15) {
                    duration = 15 * 1000;
                } else {
                    duration = duration * 1000;
                }
                Long delay = new Long(duration);
                delayHandler.sendEmptyMessageDelayed(1, delay);
                // The old countdown is cleared before the new one starts, so two countdowns never
                // tick at once.
                countdownHandler.removeCallbacksAndMessages(null);
                sendCountdown(duration);
            }
        }
    }

    @Override
    public void finish() {
        // All exits pass through here. Clearing autoJump and setting finished make jumpToMain and
        // the timer no-ops afterwards.
        if (!finished) {
            autoJump = false;
            finished = true;
            // 预启动开机屏结束时记录统计标记
            if (5 == coverStoryTag) {
                StatisticUtil.splashFinished = true;
            }
            super.finish();
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.d("SplashActivity ", "onWindowFocusChanged : " + hasFocus);
    }

    /**
     * 覆盖基类判断逻辑: 延迟加载启动页对应广告时, 启动页不做需获取权限判断
     */
    @Override
    public boolean shouldRequestPermissions() {
        Intent intent = getIntent();
        // Tag 5 launches skip the request, as does any launch after permissions were once asked
        // for; the base class check must also pass.
        boolean isAdFromSplash =
                intent.getIntExtra("COVER_STORY_TAG", 0) == 5;
        return super.shouldRequestPermissions() && !isAdFromSplash
                && !AppPrefs.getBoolean(this, permissionKey, false);
    }

    /**
     * 请求获取客户端基本配置
     */
    private void requestClientConfig(){
        ImageRequest clientBaseConfigRequest
                = new ImageRequest(
                DeviceInfo.getClientConfigUrl(), new RequestCallback<ClientBaseConfigBean>() {
            @Override
            public void onLoadFinish(ImageRequest<?, ?, ClientBaseConfigBean> request) {

            }

            @Override
            public void onLoadSuccess(ImageRequest<?, ?, ClientBaseConfigBean> request) {
                ClientBaseConfigBean clientConfig = request.getResult();
                if( clientConfig != null ){
                    // The icon type is stored in the default preferences, and the crash count and
                    // window are saved through DeviceInfo.
                    String iconType = clientConfig.getIconType();
                    PreferenceManager.getDefaultSharedPreferences(SplashActivity.this)
                            .edit().putString("iconType", iconType ).apply();
                    int frequency = clientConfig.getCrashNum();
                    int time = clientConfig.getCrashTimeSecs();
                    DeviceInfo.saveCrashConfig(SplashActivity.this, frequency, time);
                    SnsConfig snsConfig = clientConfig.getSns();
                    if (snsConfig != null) {
                        // The share flag is true only when the dynamic share limit is "1". It is
                        // left unchanged when sns is absent.
                        ForwardActivity.fromOuterLaunch = "1".equals(snsConfig.getDynLimitShare());
                    }
                }
            }

            @Override
            public void onLoadFail(ImageRequest<?, ?, ClientBaseConfigBean> request) {

            }
        },
                        ClientBaseConfigBean.class,
                        ApiUrls.clientBaseConfigParser(), 257);
        IfengNewsApp.getHttpManager().addRequest( clientBaseConfigRequest );
    }

    /**
     * 请求获取远程功能配置
     */
    private void requestRemoteConfig(){
        ImageRequest clientConfigRequest = new ImageRequest(
                DeviceInfo.getRemoteConfigUrl(), new RequestCallback<ClientBaseConfigBean>() {
                    @Override
                    public void onLoadFinish(ImageRequest<?, ?, ClientBaseConfigBean> request) {

                    }

                    @Override
                    public void onLoadSuccess(ImageRequest<?, ?, ClientBaseConfigBean> request) {
                        ClientBaseConfigBean clientConfig = request.getResult();
                        if ( clientConfig != null) {
                            // A non-null remote config is handed whole to ConfigSaver; failures
                            // and null results change nothing.
                            ConfigSaver.save(hostActivity, clientConfig);
                        }
                    }

                    @Override
                    public void onLoadFail(ImageRequest<?, ?, ClientBaseConfigBean> request) {

                    }
                },
                ClientBaseConfigBean.class,
                ApiUrls.clientBaseConfigParser(), 257);
        IfengNewsApp.getHttpManager().addRequest( clientConfigRequest );
    }

    /**
     * Has an empty body; initAppServices calls it last.
     */
    private void initPlaceholder(){
    }

}
