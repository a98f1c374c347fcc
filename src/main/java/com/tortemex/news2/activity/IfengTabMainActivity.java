/*
 * Runs the app's main screen: four bottom radio buttons (news, video, live, account) each show one
 * tagged fragment in the tab content area and hide the one shown before, while a left drawer holds
 * an ad panel and a floating button follows the audio player's broadcasts. onCreate runs a fixed
 * chain of startup steps: views, restored tab, tabs built from an optional pending server
 * configuration, receivers, the user-info, configuration and client-config requests, the
 * push-permission prompt, daily counters and background jobs. A button's check change drives
 * switchFragment, the status-bar colour and statistics, and the button's click listener then uses
 * the shared shouldNotifyTab flag to decide whether a tap on the tab already selected asks the
 * pages to refresh. Pages register soft-referenced TabEventListener callbacks for refreshes and
 * foreground or background changes, and every key passes through the handlers registered on the
 * screen before the double-back exit logic sees it.
 */
package com.tortemex.news2.activity;

import unnamed.ChannelItemBinder;

import unnamed.DeviceUtils2;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.ViewDragHelper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.ClientBaseConfigBean;
import com.tortemex.news2.bean.ConfigurationInfo;
import com.tortemex.news2.bean.UserCreditMessage;
import com.tortemex.news2.bean.UserLoginBean;
import com.tortemex.news2.bean.UserLoginInfo;
import com.tortemex.news2.bean.WeatherBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.AdDislikeReasonBean;
import com.tortemex.news2.fragment.IfengNewsFragment;
import com.tortemex.news2.fragment.IfengWebFragment;
import com.tortemex.news2.ivideo.IVideoPlayer;
import com.tortemex.news2.receiver.ScreenOffReceiver;
import com.tortemex.news2.receiver.ScreenOnReceiver;
import com.tortemex.news2.service.AudioPlayService;
import com.tortemex.news2.service.IfengMonitorService;
import com.tortemex.news2.service.LocalJobService;
import com.tortemex.news2.service.RedidentPushService;
import com.tortemex.news2.service.UnreadMesaageService;
import com.tortemex.news2.usercenter.activity.AccountLoginActivity;
import com.tortemex.news2.usercenter.activity.UserCenterMainFragment;
import com.tortemex.news2.usercenter.bean.CreditBean;
import com.tortemex.news2.usercenter.utils.UserTokenPacket;
import com.tortemex.news2.usercenter.view.UserHeadView;
import com.tortemex.news2.util.ChannelUtils;
import com.tortemex.news2.util.PhotoModeUtil;
import com.tortemex.news2.util.RestartManager;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.UserCreditManager;
import com.tortemex.news2.video_module.fragment.HomeVideoFragment;
import com.tortemex.news2.widget.IfengLeftAdLayout;
import com.tortemex.news2.zhizhi.ZhiZhiDetailActivity;
import com.jaltavia.app.BaseFragmentActivity;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.ActivityHelper;
import unnamed.ActivityLauncher;
import unnamed.AdProvider;
import unnamed.DeepLinkRouter;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import unnamed.AnimationFactory;
import unnamed.AppBadgeManager;
import unnamed.AppConfig;
import unnamed.AppLogger2;
import unnamed.Bootstrap;
import unnamed.CreditHelper;
import unnamed.ImageRequest;
import unnamed.DateUtil;
import unnamed.DeviceInfo;
import unnamed.DialogUtil;
import unnamed.ReceiverManager;
import unnamed.AppPrefs;
import unnamed.GuideManager;
import unnamed.ImageLoadHelper;
import unnamed.ImageLoader;
import unnamed.InterestSelectDialog;
import unnamed.KeyEventHandler;
import unnamed.UserSessionUtils;
import unnamed.LoginStateManager;
import unnamed.MessageHelper;
import unnamed.NetworkUtils;
import unnamed.PermissionRequester;
import unnamed.UserAccountStore;
import unnamed.ProfileSyncHelper;
import unnamed.PushDialogConfig;
import unnamed.PushSettingHelper;
import unnamed.PushUtils;
import unnamed.RealNameGuide;
import unnamed.RequestCallback;
import unnamed.StatisticsSender;
import unnamed.ApiUrls;

/**
 * Implements the listener types of its own interest dialog, its drawer and its tab buttons, so
 * this instance is registered with each of them.
 */
public class IfengTabMainActivity extends BaseFragmentActivity implements
        InterestSelectDialog.InterestSelectListener, DrawerLayout.DrawerListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Static flag set true in onCreate and false in exitApp; the delayed app-list upload checks it
     * so no upload starts once the app is exiting.
     */
    public static boolean isVisible = false;
    /**
     * List videos auto-played one after another; the channel lists count it up and reset it.
     */
    public static int autoPlayCount = 0;
    public static int videoClickState = 0;
    public static String couponCode;
    public static boolean forceRefresh = false;
    /**
     * The third-party ad providers created by the lists of this screen.
     */
    public final List<AdProvider> adControllers = new ArrayList<AdProvider>();
    public static boolean isInitDone = false;

    /** Keeps the ids of the documents a channel list showed, beside those kept before. */
    public static void saveChannelRecord(Context context, java.util.List<String> record) {
        // Null or empty input returns with nothing written.
        if (context == null || record == null || record.isEmpty()) {
            return;
        }
        // The ids gather in a private preferences file under a single key; nothing here removes
        // any, so the set only grows.
        SharedPreferences prefs = context.getSharedPreferences("channel_record", Context.MODE_PRIVATE);
        // The set returned by getStringSet must not be changed in place, so it is copied before
        // adding; storing a new set instance also makes the change persist. Example: stored {a, b}
        // plus record [b, c] saves {a, b, c}, the duplicate b merging.
        java.util.Set<String> ids = new java.util.HashSet<String>(prefs.getStringSet("exposed_ids", new java.util.HashSet<String>()));
        ids.addAll(record);
        prefs.edit().putStringSet("exposed_ids", ids).apply();
    }

    /**
     * Kept as a field so inner listeners and callbacks can reach the activity as a plain
     * reference.
     */
    private Activity activity = this;
    /**
     * Static statistics tag set by handleListUri when a launching link asks for a list page; it
     * outlives this instance.
     */
    private static String listTagId = null;

    /**
     * Data uri of the latest intent, set in handleIntent and reported as the start source in
     * onAppForeground.
     */
    private Uri intentUri = null;

    /**
     * Intrinsic size of the pressed news icon, read in initViews; every tab icon, themed or
     * custom, is bounded to this size so all four match.
     */
    private int tabIconWidth;
    private int tabIconHeight;

    private Bootstrap bootstrap;
    public LinearLayout tabMenuLayout;
    public View tabContentView;
    private View contentView;
    /**
     * True only from initTabs until the first onCheckedChanged; that first event, raised by
     * setupTabItem, must not clear shouldNotifyTab.
     */
    private boolean isTabInitializing = false;
    /**
     * Read by TabClickListener: a click that changed the selection has already cleared it in
     * onCheckedChanged, so only a tap on the tab already selected, where no check change fires,
     * asks the listeners to refresh.
     */
    private boolean shouldNotifyTab = true;
    /**
     * True when the bottom icons come from the server configuration as state-list drawables; then
     * icons are not swapped on check changes.
     */
    private boolean useCustomIcons = false;
    /**
     * Set by the first back press and cleared two seconds later by message 0; a second press while
     * it is true exits, and onPause also reads it.
     */
    public boolean backPressed = false;
    /**
     * Time the app went to the background, compared against thirty minutes in onAppForeground; 0
     * means no comparison is pending.
     */
    private long lastActiveTime = 0;

    /**
     * Set when the interest dialog completes, so showImportantNewsPopup shows the head guide
     * instead of the pull-guide popup.
     */
    private boolean pendingAdShow = false;

    /**
     * Address the live tab's web page opens; filled from the pending configuration in initTabs,
     * otherwise from the default read address when the tab is first opened.
     */
    private String fmUrl = null;
    /**
     * Whether the audio hint is still to be shown; a tap on the hint clears it for this session.
     */
    private boolean firstUseFm = true;
    private RelativeLayout fmPlayStateLayout;
    private ImageView floatPlayState;
    private ImageView floatPlayHint;

    /**
     * Filled in the order news, video, live, account by the two tab setup methods.
     */
    private ArrayList<FrameLayout> tabFrames = new ArrayList<>();
    private ArrayList<RadioButton> tabButtons = new ArrayList<>();
    /**
     * Tab type 1 to 4 mapped to that tab's small badge image; type 3 is the live tab's dot and
     * type 4 the account tab's.
     */
    private HashMap<Integer, ImageView> tabIconViews = new HashMap<>();
    /**
     * Custom state-list icons by tab type, built in loadTabIcons from the server configuration.
     */
    private HashMap<Integer, Drawable> tabIconDrawables = new HashMap<>();
    /**
     * Tag of the tab to select at setup: "news", "video", "live" or "account".
     */
    private String currentTabName;
    /**
     * Fragment now shown; switchFragment and showOrHideTab keep it current, and the next switch
     * hides it.
     */
    private Fragment currentFragment;


    /**
     * Soft references let pages be reclaimed without unregistering, and every loop skips cleared
     * ones; since SoftReference compares by identity, each add makes a new entry even for a
     * listener already present.
     */
    private Set<SoftReference<TabEventListener>> tabListeners = new LinkedHashSet<SoftReference<TabEventListener>>();

    private FragmentManager fragmentManager;
    private ScreenOnReceiver screenOnReceiver;
    private ScreenOffReceiver screenOffReceiver;
    private PlayStatusReceiver playStatusReceiver;

    private DrawerLayout drawerLayout;
    private IfengLeftAdLayout leftAdLayout;
    private InterestSelectDialog interestDialog;
    private GuideManager guideManager;

    private TextView remindTextView;
    private AlertDialog pushDialog;
    /**
     * Configuration kept when it arrives with no listener waiting and an empty ad; requestConfig
     * hands it out.
     */
    ConfigurationInfo cachedConfig;
    /**
     * The one listener waiting for the configuration; a later requestConfig call replaces it.
     */
    ConfigListener configListener;

    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Starts as btnnews so the news tab selected at startup records no statistic;
     * notifyTabListeners logs only changes.
     */
    private StatisticUtil.StatisticRecordAction lastRecordAction = StatisticUtil.StatisticRecordAction.btnnews;

    /**
     * Created only when the app-list upload is due, and cancelled in onDestroy.
     */
    private Timer uploadTimer;

    /**
     * 1 when system notifications are off, 0 when they are on but in-app push is off; kept so a
     * deferred dialog can be scheduled again with the same type.
     */
    private int pushType;
    private ClientBaseConfigBean.PushConfig pushConfig;
    /**
     * Transparent, untouchable view laid over the content while a guide popup shows; reused
     * between popups and removed when one closes.
     */
    private View dimView;
    private PopupWindow pullGuidePopup;
    /**
     * Null until setOpenByPush is called; once set, it overrides the intent check in isOpenByPush.
     */
    private Boolean openByPush;

    /**
     * Accelerometer listener for the video player, registered in onResume and unregistered in
     * onPause.
     */
    IVideoPlayer.OrientationSensorListener videoPlayerListener;
    SensorManager sensorManager;

    private void checkRealNameCredit() {
        // The verified preference is written before the guide opens, so once a check reports an
        // unverified user the guide shows at most once; any other status or an error leaves it
        // unset and the check runs again on the next creation.
        if(UserAccountStore.getInstance().isLoggedIn() && !AppPrefs.getBoolean(IfengNewsApp.getInstance(), "ifeng.verified", false)) {
            UserCreditManager.checkRealName(new UserCreditManager.VerifyCallback() {

                @Override
                public void onResult(String status) {
                    // Compares the whole status text with the server's message for a user without
                    // real-name verification.
                    if(TextUtils.equals(status, "用户没有实名认证")) {
                        AppPrefs.putBooleanObject(IfengNewsApp.getInstance(), "ifeng.verified", true);
                        RealNameGuide.show(IfengTabMainActivity.this);
                    }
                }

                @Override
                public void onError() {

                }
            });
        }
    }

    /**
     * pushDelayMs, 5000 ms, is the wait before the push dialog when the configured interval cannot
     * be used.
     */
    private final int modeNews = 1, modeVideo = 2, pushDelayMs = 5000;
    /**
     * One day and one minute in milliseconds: the interval between app-list uploads and the delay
     * before one runs.
     */
    private final long oneDayMillis = 1000 * 60 * 60 * 24 , oneMinuteMillis = 60 * 1000;
    /**
     * Taken from the launch intent's article extra; read and reset through isFromArticle and
     * setFromArticle.
     */
    private boolean fromArticle = false;

    /**
     * Set after a long stay in the background; the next notifyTabListeners passes it to the
     * listeners as the refresh flag and clears it.
     */
    private boolean refreshOnResume = false;

    /**
     * Set when the user is sent to the notification settings; onResume then turns in-app push on
     * if notifications were allowed there.
     */
    private boolean pushSettingPending = false;
    /**
     * Limits the push dialog to one per activity instance, including the red envelope variant.
     */
    private boolean pushDialogShown = false;
    private boolean launchedOutside = false;
    /**
     * Seconds left in the countdown run by message 1; each tick shows the seconds remaining and
     * the dialog is cancelled when the count reaches 0.
     */
    private int countdownSeconds = 9;

    /**
     * Main-thread handler for two messages: 0 ends the double-back window, 1 advances the
     * countdown.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    backPressed = false;
                    break;
                case 1:
                    // Example: from 9 the first tick shows 8s; after eight ticks the text reads
                    // 1s, and the ninth tick brings the count to 0 and cancels the dialog.
                    --countdownSeconds;
                    if (countdownSeconds > 0) {
                        remindTextView.setText("稍后提醒（" + countdownSeconds
                                + "s）");
                        uiHandler.sendEmptyMessageDelayed(1, 1000);

                    } else {
                        pushDialog.cancel();
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Makes requestPermissions run at most once per activity instance.
     */
    private boolean permissionRequested = false;
    /**
     * Refresh state of the news tab, stored by updateNewsTabIcon when isAnim is true and restored
     * when the tab's click animation ends.
     */
    private boolean newsRefreshing = false;
    /**
     * When false, onDestroy skips releaseResources.
     */
    private boolean tabSyncEnabled = true;
    /**
     * True while the pull-guide popup shows; a push dialog that comes due then is deferred until
     * the popup closes.
     */
    private boolean popupShowing = false;

    /**
     * Lets other screens switch tabs by broadcast: the "tabPos" extra 0 to 3 clicks the news,
     * video, live or account button, exactly as a tap would, so the normal check and click
     * handling runs.
     */
    private BroadcastReceiver tabReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // A missing extra reads as 0 and opens the news tab; values above 3 are ignored.
            int tabPosition = intent.getIntExtra("tabPos", 0);

            switch (tabPosition) {
                case 0:
                    findViewById(R.id.tab_menu_item_rb_news).performClick();
                    Log.e("tag", "ddddddd---news");
                    break;
                case 1:
                    findViewById(R.id.tab_menu_item_rb_video).performClick();
                    Log.e("tag", "video");
                    break;
                case 2:
                    findViewById(R.id.tab_menu_item_rb_live).performClick();
                    Log.e("tag", "live");
                    break;
                case 3:
                    findViewById(R.id.tab_menu_item_rb_account).performClick();
                    Log.e("tag", "account");
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * Set when the push dialog came due while the popup was up; the popup's dismissal reschedules
     * it.
     */
    private boolean pendingPushRetry = false;

    /**
     * Registered in initReceivers and unregistered in onDestroy, so the two calls stay paired.
     */
    private void registerTabReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("tab_ifeng_main_postion");
        registerReceiver(tabReceiver, intentFilter);
    }

    private void unregisterTabReceiver() {
        unregisterReceiver(tabReceiver);
    }

    void startMonitorService() {
        startService(new Intent(this, IfengMonitorService.class));
    }

    /**
     * Public so pages can reach it; dispatchKeyEvent consults it before its own back handling.
     */
    public KeyEventDispatcher keyEventHandler = new KeyEventDispatcher();

    /**
     * Hands each key to the handlers registered on this screen (addDispatchKeyEventListener),
     * newest first, until one takes it. A new launch intent closes what they have open, as a back
     * key would, so the intent's target is not hidden behind it.
     */
    public class KeyEventDispatcher {

        public boolean handle(KeyEvent event) {
            // Copied first so a handler that adds or removes handlers while reacting cannot
            // disturb the loop.
            List<KeyEventHandler> handlers = new ArrayList<KeyEventHandler>(dispatchKeyEventListeners);
            // Walks from the end so the most recently added handler sees the key first; the first
            // one returning true ends the dispatch.
            for (int i = handlers.size() - 1; i >= 0; i--) {
                if (handlers.get(i).onKey(event)) {
                    return true;
                }
            }
            return false;
        }

        public void handleIntent(Intent intent) {
            // Only intents carrying data send the synthetic back key; a relaunch without data
            // leaves open overlays as they are.
            if (intent != null && intent.getData() != null) {
                handle(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            }
        }

        /**
         * Nothing is held across a stop, so a restart has nothing to restore.
         */
        public void onRestart() {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so the inflated views, and the
        // theme attributes getTabDrawable resolves later, take the day or night values.
        if (AppConfig.isNightMode) {
            setTheme(R.style.nightTheme);
        } else {
            setTheme(R.style.dayTheme);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_main_drawer_content);

        // restoreCurrentTab uses the fragment manager, so it is fetched first.
        fragmentManager = getSupportFragmentManager();
        // 旋转后，恢复选中的Tab
        restoreCurrentTab(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A launch intent with a "current_tab" extra is applied second, so it overrides the
            // tab restored from saved state.
            if (extras.containsKey("current_tab")) {
                restoreCurrentTab(extras);
            }
        }

        bootstrap = new Bootstrap();
        isVisible = true;

        // Views must exist before initTabs, which reads tabIconWidth and the tab buttons found
        // here.
        initViews();
        initIntentData();
        initUnreadService();
        // Runs after currentTabName is settled, so the right button starts checked and opens its
        // fragment.
        initTabs();
        initReceivers();
        initChannelGuide();
        loadUserInfo();
        checkUpgrade();
        PhotoModeUtil.init(this);
        checkPhotoModeToast();
        checkAlwaysFinishSetting(savedInstanceState);
        clearOldCollectDb();
        loadConfiguration();
        fetchClientConfig();
        ensureAccountFragment();
        // Delay 0 requests the server time at once; each answer schedules the next request for the
        // following midnight.
        scheduleDailyReset(0);
        DeviceInfo.saveDeviceInfo(activity);
        scheduleAppListUpload();

        loadAdDislikeReasons();
        initNetworkMonitor();
        reportAppInfo();
        initUserToken();

        videoPlayerListener = new IVideoPlayer.OrientationSensorListener();
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobScheduler jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
            // Job id 1 with a one-minute minimum latency and a one-minute deadline; scheduling
            // again under the same id replaces the earlier job, so each creation restarts the
            // minute.
            JobInfo jobInfo = new JobInfo.Builder(1, new ComponentName(getPackageName(), LocalJobService.class.getName()))
                    .setMinimumLatency(60 * 1000)
                    .setOverrideDeadline(60 * 1000)
                    .setPersisted(true)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE)
                    .build();
            // schedule returns JobScheduler.RESULT_SUCCESS or RESULT_FAILURE; the value is only
            // logged.
            int ret = jobScheduler.schedule(jobInfo);
            Log.d("keepalive", "jobScheduler.schedule return " + ret);
        }

        startMonitorService();

        // the resident notification: renewed now when opened from it, otherwise at most hourly
        RedidentPushService.start(IfengTabMainActivity.this, "action.com.ifeng.news2.push.longstand".equals(getIntent().getAction()));
        checkRealNameCredit();
    }

    private void reportAppInfo()
    {
        // Runs only when the build's environment name is in the reporting list.
        if (AppConfig.reportChannels.contains(AppConfig.environmentName))
        {
            String channel = AppConfig.environmentName;

            String aid = DeviceInfo.getDeviceId(this);

            // The payload is a brace-wrapped list of key:value pairs with neither keys nor values
            // quoted, and userIdB left empty.
            String json = String.format("{appName:%s,pkgName:%s,versionCode:%s,channel:%s,MCC:%s,MNC:%s,userIdA:%s,userIdB:%s}",
                    DeviceInfo.getAppName(this), getPackageName(),
                    DeviceInfo.getVersionCode(this), channel,
                    DeviceInfo.getMcc(this),
                    DeviceInfo.getMnc(this), aid, "");

            // The report is flushed right away instead of waiting for a later batch.
            StatisticsSender.report(this, "1", json);
            StatisticsSender.flush(this);
        }
    }

    private void initUserToken() {
        // Checks the clipboard for a token here and again on each return to the foreground.
        UserTokenPacket.checkClipboardToken(this, findViewById(R.id.layout_content));
    }

    private void initNetworkMonitor() {
        AppBadgeManager.load(getApplicationContext(), null);
    }

    public void updateNewsTabIcon(boolean isRefreshing, boolean isAnim) {
        RadioButton newsTab = (RadioButton) findViewById(R.id.tab_menu_item_rb_news);
        // While refreshing, the news button shows the refresh icon for the current theme;
        // otherwise it gets back its custom state-list icon or the themed selector.
        if (isRefreshing) {
            newsTab.setCompoundDrawablesWithIntrinsicBounds(0, AppConfig.isNightMode
                    ? R.drawable.tab_menu_item_news_refresh_icon_night
                    : R.drawable.tab_menu_item_news_refresh_icon, 0, 0);
        } else {
            if (useCustomIcons) {
                Drawable icon = tabIconDrawables.get(Integer.valueOf(1));
                newsTab.setCompoundDrawables(null, icon, null, null);
            } else {
                newsTab.setCompoundDrawablesWithIntrinsicBounds(0, AppConfig.isNightMode
                        ? R.drawable.tab_menu_news_item_night_selector
                        : R.drawable.tab_menu_news_item_selector, 0, 0);
            }
        }
        // Only calls with isAnim true record the state, so the click animation's end, which passes
        // false, restores what the page last reported without overwriting it.
        if (isAnim) {
            newsRefreshing = isRefreshing;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The tag is one of news, video, live or account, read back by restoreCurrentTab after
        // re-creation.
        if (currentFragment != null)
            outState.putString("current_tab", currentFragment.getTag());

        super.onSaveInstanceState(outState);
    }

    /**
     * OnCreate恢复选中的Tab
     */
    private void restoreCurrentTab(Bundle savedInstanceState) {
        // With no saved state no fragment has been added yet, so only the default name is set and
        // no transaction runs.
        if (savedInstanceState == null) {
            currentTabName = "news";
        } else {
            Object obj = savedInstanceState.get("current_tab");
            if (obj != null && obj instanceof String) {
                currentTabName = (String) obj;
            } else {
                currentTabName = "news";
            }

            // Each tab fragment the manager already holds is shown if it matches the saved name
            // and hidden otherwise; showOrHideTab also points currentFragment at the shown one.
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            showOrHideTab(transaction, "news", "news".equals(currentTabName));
            showOrHideTab(transaction, "live", "live".equals(currentTabName));
            showOrHideTab(transaction, "video", "video".equals(currentTabName));
            showOrHideTab(transaction, "account", "account".equals(currentTabName));
            transaction.commit();
        }
    }

    /**
     * 获取广告负反馈理由
     */
    private void loadAdDislikeReasons() {
        // The day check comes first and records today even when the device is offline, so the list
        // is fetched at most once per day and an offline first start skips that day.
        if (isFirstOpenToday()) {
            if (!NetworkUtils.isNetworkConnected()) {
                return;
            }
            RequestCallback listener = new RequestCallback<List<AdDislikeReasonBean>>() {

                @Override
                public void onLoadFinish(ImageRequest<?, ?, List<AdDislikeReasonBean>> request) {

                }

                @Override
                public void onLoadSuccess(ImageRequest<?, ?, List<AdDislikeReasonBean>> request) {
                    List<AdDislikeReasonBean> reasonList = request.getResult();
                    if (reasonList != null) {
                        // Non-empty reasons are joined with a fixed separator string and stored as
                        // one preference. Example: values "a", "" and "b" store a, the separator,
                        // then b, with the empty one dropped.
                        StringBuffer reasonSb = new StringBuffer();
                        for (int i = 0; i < reasonList.size(); i++) {
                            String reasonStr = reasonList.get(i).getValue();
                            if (!TextUtils.isEmpty(reasonStr)) {
                                if (reasonSb.length() > 0) {
                                    reasonSb.append("1q2w3e6y7u8i");
                                }
                                reasonSb.append(reasonStr);
                            }
                        }
                        // Nothing is written when no reason had text, so the list stored before
                        // stays.
                        if (reasonSb.length() > 0) {
                            SharedPreferences sharedPreferences = getSharedPreferences("dayofyear", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("advert_negative_feedback_reason", reasonSb.toString());
                            editor.commit();
                        }
                    }
                }

                @Override
                public void onLoadFail(ImageRequest<?, ?, List<AdDislikeReasonBean>> request) {

                }
            };

            String url = AppConfig.adDislikeUrl;

            final ImageRequest<?, ?, ?> mDR = new ImageRequest(url, listener, List.class, ApiUrls.adDislikeListParser(),
                    257, false);
            IfengNewsApp.getHttpManager().addRequest(mDR);
        }
    }


    private boolean isFirstOpenToday() {
        // Returns true on the very first call and on the first call of each new day of the year,
        // storing that day; later calls the same day return false, and any exception returns
        // false.
        try {
            SharedPreferences prefs = getSharedPreferences("dayofyear", MODE_PRIVATE);
            SharedPreferences.Editor prefsEditor = prefs.edit();
            // Only the day of the year is compared, so an open on day 40 of one year followed by
            // one on day 40 of the next counts as the same day.
            int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
            if (prefs.getBoolean("is_init", true)) {
                prefsEditor.putInt("day_of_last_open", today);
                prefsEditor.putBoolean("is_init", false);
                prefsEditor.commit();
            } else {
                // The default 1000 can never equal a day of the year, which runs 1 to 366, so a
                // missing value counts as a new day.
                int dayOfLastOpen = prefs.getInt("day_of_last_open", 1000);
                if (dayOfLastOpen == today) {
                    return false;
                } else {
                    prefsEditor.putInt("day_of_last_open", today);
                    prefsEditor.putBoolean("is_init", false);
                    prefsEditor.commit();
                }
            }
            return true;
        } catch (Exception e) {
        }
        return false;
    }


    private void showOrHideTab(FragmentTransaction transaction, String tag, boolean isShow) {
        // Fragments the manager does not hold are skipped, and the shown one becomes
        // currentFragment.
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null)
            if (isShow) {
                transaction.show(fragment);
                currentFragment = fragment;
            } else {
                transaction.hide(fragment);
            }
    }

    /**
     * 初始即加载账号页
     */
    private void ensureAccountFragment() {
        Fragment account;
        // The account page is added hidden at startup so it exists before its tab is first opened;
        // a fragment already added is left as it is.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        account = fragmentManager.findFragmentByTag("account");
        if (account == null)
            account = Fragment.instantiate(this, UserCenterMainFragment.class.getName());
        if (!account.isAdded()) {
            transaction.add(R.id.tab_content, account, "account").commitAllowingStateLoss();
            transaction.hide(account);
        }
    }

    private void initChannelGuide() {
        // The guide manager is attached only after the head guide has been shown once.
        if (AppPrefs.getBoolean(this, "have_shown_head_channel_recommend_guide", false)) {
            guideManager = GuideManager.getInstance();
            guideManager.attach(this);
        }
    }

    /**
     * The saved time and the comparison both use System.currentTimeMillis, so they must
     * stay on the same clock. The upload runs one minute later on the Timer thread and is skipped
     * once the activity is exiting. onDestroy cancels the timer.
     */
    private void scheduleAppListUpload() {
        // Example: with the last upload saved at time T, a start at T plus 23 hours schedules
        // nothing and one at T plus 25 hours schedules the upload; the stored default 0 makes the
        // first start upload.
        if (System.currentTimeMillis() - getAppListUploadTime() >= oneDayMillis) {
            uploadTimer = new Timer();
            uploadTimer.schedule(new TimerTask() {

                @Override
                public void run() {

                    if (isVisible && !isFinishing()) {
                        DeviceInfo.uploadAppList(IfengTabMainActivity.this);
                        // The time is saved only when the upload ran, so a skipped run is tried
                        // again on a later start.
                        saveAppListUploadTime(System.currentTimeMillis());
                    }
                }
            }, oneMinuteMillis);
        }
    }

    public void saveAppListUploadTime(long time) {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putLong("appListUploadTime", time).apply();
    }

    public long getAppListUploadTime() {
        return PreferenceManager.getDefaultSharedPreferences(this).getLong("appListUploadTime", 0);
    }

    /**
     * The page of what plays, as the floating play button and the player's notification open it: a paid
     * (ZhiZhi) album's page on its playing item, otherwise the FM player page.
     */
    public static Intent playingPage(Context context) {
        Intent intent = new Intent();
        String srv = AudioPlayService.getPlayType();
        // Play type "1" selects the album page, opened on its playing item; offline it asks that
        // page to read from its disk cache.
        if (!TextUtils.isEmpty(srv) && "1".equals(srv)) {
            intent.setClass(context, ZhiZhiDetailActivity.class);
            intent.putExtra("from", "notify");

            if (!NetworkUtils.isNetworkConnected()) {
                intent.putExtra("zz.detail.DISC_CACHE", true);
            }
        } else {
            intent.setClass(context, FMDetailActivity.class);
        }
        return intent;
    }

    private void initViews() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        leftAdLayout = (IfengLeftAdLayout) findViewById(R.id.left_ad_content);

        // A width fraction of 1.0 widens the drawer's drag edge to the whole screen width, so a
        // swipe from anywhere on the screen can open it.
        setupDrawerEdge(this, drawerLayout, 1.0f);
        drawerLayout.addDrawerListener(this);

        tabMenuLayout = (LinearLayout) findViewById(R.id.tab_menu_part);
        contentView = findViewById(R.id.layout_content);
        tabContentView = findViewById(R.id.tab_content);
        fmPlayStateLayout = (RelativeLayout) findViewById(R.id.layout_fm_play_state);
        floatPlayState = (ImageView) findViewById(R.id.float_play_state);
        floatPlayHint = (ImageView) findViewById(R.id.float_play_hint);

        Drawable drawable1 = getResources().getDrawable(R.drawable.tab_menu_item_news_press);
        // These measurements bound every tab icon in setupTabItem and onCheckedChanged.
        tabIconWidth = drawable1.getIntrinsicWidth();
        tabIconHeight = drawable1.getIntrinsicHeight();

        floatPlayState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The page and the statistic are both chosen from the same play type, so they
                // always agree.
                Intent intent = playingPage(activity);
                StatisticUtil.StatisticRecordAction action = "1".equals(AudioPlayService.getPlayType())
                        ? StatisticUtil.StatisticRecordAction.zzwin : StatisticUtil.StatisticRecordAction.fmwin;

                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

                // mobile statistic
                new ActionStatistic.Builder().addType(action).builder().runStatistics();
            }

        });

        floatPlayState.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press stops playback and hides the hint; returning true keeps the click
                // from firing as well.
                floatPlayHint.setVisibility(View.GONE);
                AudioPlayService.stopPlay();

                return true;
            }
        });

        floatPlayHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the hint hides it for the rest of this session.
                floatPlayHint.setVisibility(View.GONE);
                firstUseFm = false;
            }
        });

        // On devices with a smart bar the button gets a fixed 33 by 30 dp size in the bottom right
        // corner, and the tab style is reapplied whenever the content view's bounds change.
        if (DeviceInfo.hasSmartBar(activity)) {
            float marginBottom = getResources().getDimension(R.dimen.fm_float_play_margin_bottom_smartbar);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DeviceUtils2.dpToPx(activity, 33f),
                    DeviceUtils2.dpToPx(activity, 30f));
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            params.bottomMargin = DeviceUtils2.dpToPx(activity, marginBottom);
            floatPlayState.setLayoutParams(params);

            contentView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                        int oldTop, int oldRight, int oldBottom) {
                    // Only a real change of bounds triggers the refresh, so repeated layouts with
                    // the same frame cost nothing.
                    if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                        refreshTabStyle();
                    }
                }
            });
        }
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Opening the drawer stops every video, so none keeps playing behind the panel.
        IVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onDrawerClosed(View drawerView) {

    }

    @Override
    public void onDrawerStateChanged(int newState) {
        // The drawer ad loads when a drag starts while the drawer is closed, so it is fresh as the
        // panel slides in.
        if (!isDrawerOpen() && newState == DrawerLayout.STATE_DRAGGING) {
            leftAdLayout.loadAd();
        }
    }

    /**
     * Takes a View so it can serve as a click handler; it only closes the drawer.
     */
    public void onIfengLeftAdCloseClick(View view) {
        closeLeftDrawer();
    }

    /**
     * 关闭左侧栏
     */
    private void closeLeftDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(Gravity.START);
        }
    }

    /**
     * 左侧栏是否打开
     */
    private boolean isDrawerOpen() {
        if (drawerLayout == null) {
            return false;
        }
        return drawerLayout.isDrawerOpen(Gravity.START);
    }

    /**
     * 锁定左侧栏不能滑动
     */
    private void lockDrawer() {
        // Every tab but news locks the drawer closed; the news tab unlocks it.
        setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * 解锁左侧栏，使其可以滑动
     */
    private void unlockDrawer() {
        setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    /**
     * 设置左侧栏锁定状态
     */
    private void setDrawerLockMode(int lockMode) {
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(lockMode);
        }
    }

    public FrameLayout setupTabItem(int type, int resId, Drawable icon, boolean isActive,
                                    ConfigurationInfo.BottomNavigationIcon bnIcon) {
        // Wires one bottom button: type 1 to 4 picks the news, video, live or account button and
        // badge, and a non-empty server title replaces the button text. setChecked runs last,
        // after the listeners are set, so the active button raises onCheckedChanged and opens its
        // fragment; the frame returned is stored in tabFrames.
        FrameLayout frameLayout = null;
        RadioButton button = null;
        ImageView iconView = null;
        int buttonId = -1;

        switch (type) {
            case 1:
                frameLayout = (FrameLayout) findViewById(R.id.tab_menu_frame_news);
                button = (RadioButton) findViewById(R.id.tab_menu_item_rb_news);

                if (bnIcon != null && bnIcon.getNewsIcon() != null && !TextUtils.isEmpty(bnIcon.getNewsIcon()
                        .getNavtitle())) {
                    button.setText(bnIcon.getNewsIcon().getNavtitle());
                }
                iconView = (ImageView) findViewById(R.id.tab_menu_item_img_news);
                buttonId = R.id.tab_menu_item_rb_news;
                break;
            case 2:
                frameLayout = (FrameLayout) findViewById(R.id.tab_menu_frame_news);
                button = (RadioButton) findViewById(R.id.tab_menu_item_rb_video);

                if (bnIcon != null && bnIcon.getVideoIcon() != null && !TextUtils.isEmpty(bnIcon.getVideoIcon()
                        .getNavtitle())) {
                    button.setText(bnIcon.getVideoIcon().getNavtitle());
                }
                iconView = (ImageView) findViewById(R.id.tab_menu_item_img_video);
                buttonId = R.id.tab_menu_item_rb_video;
                break;
            case 3:
                frameLayout = (FrameLayout) findViewById(R.id.tab_menu_frame_news);
                button = (RadioButton) findViewById(R.id.tab_menu_item_rb_live);

                if (bnIcon != null && bnIcon.getReadIcon() != null && !TextUtils.isEmpty(bnIcon.getReadIcon()
                        .getNavtitle())) {
                    button.setText(bnIcon.getReadIcon().getNavtitle());
                }
                iconView = (ImageView) findViewById(R.id.tab_menu_item_img_live);
                buttonId = R.id.tab_menu_item_rb_live;
                break;
            case 4:
                frameLayout = (FrameLayout) findViewById(R.id.tab_menu_frame_news);
                button = (RadioButton) findViewById(R.id.tab_menu_item_rb_account);

                if (bnIcon != null && bnIcon.getMineIcon() != null && !TextUtils.isEmpty(bnIcon.getMineIcon()
                        .getNavtitle())) {
                    button.setText(bnIcon.getMineIcon().getNavtitle());
                }
                iconView = (ImageView) findViewById(R.id.tab_menu_item_img_account);
                buttonId = R.id.tab_menu_item_rb_account;
                break;
        }
        // Red for the active tab and grey otherwise, each in its day or night shade.
        int color = isActive ? (AppConfig.isNightMode ? getResources().getColor(R.color.main_red_night) : getResources()
                .getColor(R.color.red)) : (AppConfig.isNightMode ? getResources().getColor(R.color.tab_menu_unchecked_night)
                : getResources().getColor(R.color.tab_menu_unchecked_day));

        // Default tabs take one theme icon for the current state and swap it on each check change;
        // custom tabs without a server icon get a state list of the theme's two icons, which
        // follows the checked state by itself.
        if (!useCustomIcons) {
            icon = getTabDrawable(buttonId, isActive);
        } else if (icon == null) {
            icon = buildStateDrawable(getTabDrawable(buttonId, false), getTabDrawable(buttonId, true));
        }

        if (icon != null) {
            icon.setBounds(0, 0, (int) (tabIconWidth * 1.0f), (int) (tabIconHeight * 1.0f));
            button.setCompoundDrawables(null, icon, null, null);
        } else {
            button.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(resId), null, null);
        }

        button.setTextColor(color);
        button.setOnCheckedChangeListener(this);
        button.setOnClickListener(new TabClickListener());
        button.setChecked(isActive);

        // Each call appends, so tabButtons holds one entry per tab set up; onCheckedChanged walks
        // it to uncheck the others.
        tabButtons.add(button);
        tabIconViews.put(Integer.valueOf(type), iconView);

        return frameLayout;
    }

    public void addTabListener(TabEventListener listener) {
        if (listener != null) {
            // Wrapped in a soft reference, so the screen never keeps a page alive.
            tabListeners.add(new SoftReference<TabEventListener>(listener));
        }
    }

    public void setTabIconVisibility(Integer type, int visibility) {
        // Called before the tabs exist, it does nothing; a type with no badge view is ignored too.
        if (tabIconViews == null || tabIconViews.isEmpty()) {
            return;
        }
        ImageView view = tabIconViews.get(type);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    private void setupDefaultTabs() {
        useCustomIcons = false;

        FrameLayout frameNews = setupTabItem(1, R.drawable.tab_menu_news_item_selector, null,
                "news".equals(currentTabName), null);
        tabFrames.add(frameNews);

        FrameLayout frameVideo = setupTabItem(2, R.drawable.tab_menu_video_item_selector,
                null, "video".equals(currentTabName), null);
        tabFrames.add(frameVideo);

        FrameLayout frameLive = setupTabItem(3, R.drawable.tab_menu_novel_item_selector, null,
                "live".equals(currentTabName), null);
        tabFrames.add(frameLive);

        FrameLayout frameAccount = setupTabItem(4, R.drawable.tab_menu_account_item_selector,
                null, "account".equals(currentTabName), null);
        tabFrames.add(frameAccount);

        // The live tab's dot shows at startup while the stored unread flag is set.
        boolean isWeMediaUnread = AppPrefs.getBoolean(this, "wemediaUnreadState", false);
        if (isWeMediaUnread) {
            setTabIconVisibility(Integer.valueOf(3), View.VISIBLE);
        }
    }

    private void setupCustomTabs(Drawable newsIcon, Drawable readIcon, Drawable videoIcon,
                                 Drawable mineIcon, ConfigurationInfo.BottomNavigationIcon bnIcon) {
        useCustomIcons = true;

        FrameLayout frameNews = setupTabItem(1, -1, newsIcon, "news".equals(currentTabName),
                bnIcon);
        tabFrames.add(frameNews);

        FrameLayout frameVideo = setupTabItem(2, -1, videoIcon, "video".equals(currentTabName),
                bnIcon);
        tabFrames.add(frameVideo);

        FrameLayout frameLive = setupTabItem(3, -1, readIcon, "live".equals(currentTabName),
                bnIcon);
        tabFrames.add(frameLive);

        FrameLayout frameAccount = setupTabItem(4, -1, mineIcon, "account".equals(currentTabName),
                bnIcon);
        tabFrames.add(frameAccount);

        boolean isWeMediaUnread = AppPrefs.getBoolean(this, "wemediaUnreadState", false);
        if (isWeMediaUnread) {
            setTabIconVisibility(Integer.valueOf(3), View.VISIBLE);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Runs for the newly checked button and again for each button unchecked below.
        if (button instanceof RadioButton) {
            RadioButton radioButton = (RadioButton) button;

            // The button's tag holds its tab type 1 to 4; any other number falls to the default
            // branch and opens the news tab.
            int tabId = Integer.parseInt(radioButton.getTag().toString());
            Drawable icon;
            StatisticUtil.StatisticRecordAction action;

            // The first event after initTabs only ends the initializing phase; every later one
            // clears shouldNotifyTab, telling the click listener that this click changed the tab.
            if (!isTabInitializing) {
                shouldNotifyTab = false;
            } else {
                isTabInitializing = false;
            }

            switch (tabId) {
                case 1:
                    if (isChecked) {
                        unlockDrawer();

                        // A fragment already held under the tag is reused, so each tab keeps one
                        // instance and its state.
                        Fragment news = fragmentManager.findFragmentByTag("news");
                        if (news == null) {
                            news = Fragment.instantiate(this, IfengNewsFragment.class.getName());
                        }

                        switchFragment(currentFragment, news, "news");
                        action = StatisticUtil.StatisticRecordAction.action;
                        notifyTabListeners(StatisticUtil.StatisticRecordAction.btnnews);
                        ActivityHelper.setStatusBarMode(this, 1);
                    }
                    break;
                case 2:
                    if (isChecked) {
                        lockDrawer();

                        Fragment media = fragmentManager.findFragmentByTag("video");
                        if (media == null) {
                            media = Fragment.instantiate(this, HomeVideoFragment.class.getName());
                        }

                        // The video page is told it is coming to the front before the switch shows
                        // it.
                        if (media instanceof HomeVideoFragment) {
                            ((HomeVideoFragment) media).onTabForeground();
                        }

                        switchFragment(currentFragment, media, "video");
                        action = StatisticUtil.StatisticRecordAction.action;
                        notifyTabListeners(StatisticUtil.StatisticRecordAction.btnmedia);
                        ActivityHelper.setStatusBarColor(this, !AppConfig.isNightMode, getResources().getColor(AppConfig.isNightMode ? R.color
                                .channel_menu_bg_night : R.color.white));
                    }
                    break;
                case 3:
                    if (isChecked) {
                        lockDrawer();

                        Fragment fragment = fragmentManager.findFragmentByTag("live");
                        if (fragment == null) {
                            if (fmUrl == null) {
                                fmUrl = AppConfig.defaultReadUrl;
                            }
                            // The web page opens the read address wrapped as a channel that
                            // carries only its url.
                            Channel step = new Channel("", fmUrl, "");
                            Bundle args = new Bundle();
                            args.putParcelable("extra.com.ifeng.news.channel", step);
                            fragment = Fragment.instantiate(this, IfengWebFragment.class.getName(),
                                    args);
                        }
                        if (fragment instanceof IfengWebFragment) {
                            ((IfengWebFragment) fragment).onTabSelected();
                        }

                        // This time is compared with the configuration's interval in
                        // loadConfiguration to bring back the live tab's dot.
                        AppPrefs.putLong(this, "tabReadSelectTime", System.currentTimeMillis());
                        switchFragment(currentFragment, fragment, "live");
                        setTabIconVisibility(Integer.valueOf(3), View.GONE);
                        action = StatisticUtil.StatisticRecordAction.action;
                        notifyTabListeners(StatisticUtil.StatisticRecordAction.btnlive);
                        ActivityHelper.setStatusBarColor(this, !AppConfig.isNightMode,
                                getResources().getColor(AppConfig.isNightMode ? R.color
                                        .channel_menu_bg_night : R.color.white));
                    }
                    break;
                case 4:
                    if (isChecked) {
                        lockDrawer();

                        Fragment fragment = fragmentManager.findFragmentByTag("account");
                        if (fragment == null) {
                            fragment = Fragment.instantiate(this,
                                    UserCenterMainFragment.class.getName());
                        }
                        switchFragment(currentFragment, fragment, "account");
                        // The account badge is hidden and marked read only after it has been shown
                        // and not yet read.
                        if (!MessageHelper.isMeRedDotRead()) {
                            if (MessageHelper.isMeRedDotShowed()) {
                                hideAccountBadge();
                                MessageHelper.setMeRedDotRead(true);
                            }
                        }
                        action = StatisticUtil.StatisticRecordAction.action;
                        notifyTabListeners(StatisticUtil.StatisticRecordAction.btnmy);
                        ActivityHelper.setStatusBarColor(this, false,
                                getResources().getColor(AppConfig.isNightMode ? R.color
                                        .user_center_top_bg_night : R.color.user_center_top_bg));
                    }
                    break;
                default:
                    unlockDrawer();

                    Fragment news = fragmentManager.findFragmentByTag("news");
                    if (news == null) {
                        news = Fragment
                                .instantiate(this, IfengNewsFragment.class.getName());
                    }
                    switchFragment(currentFragment, news, "news");
                    action = StatisticUtil.StatisticRecordAction.action;
                    notifyTabListeners(StatisticUtil.StatisticRecordAction.btnnews);
                    ActivityHelper.setStatusBarMode(this, 1);
                    break;
            }

            if (isChecked) {
                if (AppConfig.isNightMode) {
                    radioButton.setTextColor(getResources().getColor(R.color.main_red_night));
                } else {
                    radioButton.setTextColor(getResources().getColor(R.color.red));
                }

                //更新点击的item，重置未点击的
                if (tabButtons != null && !tabButtons.isEmpty()) {
                    for (RadioButton tab : tabButtons) {
                        //排除已经点中的状态
                        if (tab != button && tab.isChecked()) {
                            tab.setChecked(false);
                            if (AppConfig.isNightMode) {
                                tab.setTextColor(getResources().getColor(R.color.tab_menu_unchecked_night));
                            } else {
                                tab.setTextColor(getResources().getColor(R.color.tab_menu_unchecked_day));
                            }
                        }
                    }
                }
            }

            // For default tabs the theme icon for the new state is swapped in; custom state lists
            // change on their own.
            if (!useCustomIcons) {
                icon = getTabDrawable(button.getId(), isChecked);
                icon.setBounds(0, 0, (int) (tabIconWidth * 1.0f), (int) (tabIconHeight * 1.0f));
                button.setCompoundDrawables(null, icon, null, null);
            }
        }
    }

    private void notifyTabListeners(StatisticUtil.StatisticRecordAction action) {
        // A statistic is recorded only when the action differs from the last one. Example:
        // selecting news, then video, then video again logs btnmedia a single time.
        if (lastRecordAction != action) {
            lastRecordAction = action;

            new ActionStatistic.Builder().addType(action).builder().runStatistics();
        }

        // Listeners hear the action together with refreshOnResume, which is cleared only when at
        // least one listener is registered.
        if (!tabListeners.isEmpty()) {
            for (SoftReference<TabEventListener> listener : tabListeners) {
                if (listener != null && listener.get() != null) {
                    listener.get().onRecordActionRefresh(action, refreshOnResume);
                }
            }

            refreshOnResume = false;
        }
    }

    public void setTabMenuVisibility(int visibility) {
        if (tabMenuLayout != null) {
            tabMenuLayout.setVisibility(visibility);
        }
    }

    public void switchFragment(Fragment from, Fragment to, String name) {
        // Does nothing while finishing or when the target is already current.
        if (isFinishing() || currentFragment == to) {
            return;
        }

        // currentFragment moves to the target before the commit, so a second call for the same
        // fragment returns early.
        currentFragment = to;

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (from != null) {
            transaction.hide(from);
        }
        // The target is added under its tag the first time and only shown afterwards;
        // commitAllowingStateLoss keeps a switch made after the state was saved from throwing, at
        // the cost of losing that switch on re-creation.
        if (!to.isAdded()) {
            transaction.add(R.id.tab_content, to, name).commitAllowingStateLoss();
        } else {
            transaction.show(to).commitAllowingStateLoss();
        }
    }

    @Override
    public void onInterestSubmitted() {
        // Two seconds after submission the dialog is completed and every live tab listener is
        // asked to refresh.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (interestDialog != null) {
                    interestDialog.complete();
                }

                for (SoftReference<TabEventListener> listener : tabListeners) {
                    if (listener != null && listener.get() != null) {
                        listener.get().onTabRefresh();
                    }
                }
            }
        }, 2000l);
    }

    @Override
    public void onInterestStateChanged(boolean isCompleted, boolean isShowing, boolean isClicked) {
        // Completed and clicked marks pendingAdShow and shows the head guide; completed, showing
        // and not clicked only marks it; not completed or not showing shows the guide. Example:
        // completed, not showing and not clicked takes the last branch.
        if (isCompleted && isClicked) {
            pendingAdShow = true;
            postShowGuide();
        } else if (isCompleted && isShowing && !isClicked) {
            pendingAdShow = true;
        } else if (!isCompleted || !isShowing) {
            postShowGuide();
        }
    }

    private void postShowGuide() {
        // The guide shows 200 ms later on the main handler.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showHeadGuide();
            }
        }, 200l);
    }

    /**
     * Callbacks a page gets from this screen: onTabForeground when the app returns to the
     * foreground, onTabActive when it goes to the background, onTabRefresh for a tap on the
     * selected tab or after interest submission, onRecordAction after more than thirty minutes
     * away, and onRecordActionRefresh on each tab selection.
     */
    public interface TabEventListener {
        public void onTabForeground();

        public void onTabActive();

        public void onTabRefresh();

        public void onRecordAction(StatisticUtil.StatisticRecordAction action);

        public void onRecordActionRefresh(StatisticUtil.StatisticRecordAction action, boolean isTabRefresh);
    }

    /**
     * Receives the configuration when loadConfiguration gets it, for a caller that found none
     * cached in requestConfig.
     */
    public interface ConfigListener {
        public void onConfigLoaded(ConfigurationInfo config);
    }

    public Fragment getCurrentFragment() {
        return currentFragment != null ? currentFragment : null;
    }

    private void initReceivers() {
        // The screen receivers go through the base class's registration; the play-status and tab
        // receivers registered below are unregistered in onDestroy.
        screenOffReceiver = new ScreenOffReceiver();
        registerBaseReceiver(screenOffReceiver);

        screenOnReceiver = new ScreenOnReceiver();
        registerBaseReceiver(screenOnReceiver);

        startBackgroundService(UnreadMesaageService.class);

        playStatusReceiver = new PlayStatusReceiver();
        IntentFilter intentFilter = new IntentFilter("action_player_status_changed_ina");
        registerReceiver(playStatusReceiver, intentFilter);

        registerTabReceiver();
    }

    /**
     * 加载用户信息
     */
    private void loadUserInfo() {
        // Only for a logged-in user: the stored credentials build the request url, and the answer
        // refreshes the saved login info and, with a valid credit, the title and level that
        // checkUpgrade reads.
        if (UserAccountStore.getInstance().isLoggedIn()) {
            String token = UserAccountStore.getInstance().getString("token");
            String uid = UserAccountStore.getInstance().getString("uid");
            String nickName = UserAccountStore.getInstance().getString("nickname");
            String thumbnails = UserAccountStore.getInstance().getString("thumbnails");
            String username = UserAccountStore.getInstance().getString("username");
            String url = UserSessionUtils.buildRequestUrl(this, uid, token, nickName, thumbnails, username);
            //请求获取用户信息
            ImageRequest<?, ?, UserLoginBean> request = new ImageRequest<>(url,
                    new RequestCallback<UserLoginBean>() {

                        @Override
                        public void onLoadFinish(ImageRequest<?, ?, UserLoginBean> request) {
                            // A response without user info gets a null result, so later steps see
                            // no answer instead of an empty one.
                            if (request.getResult() == null || request.getResult().getUserinfo() == null) {
                                request.setResult((UserLoginBean) null);
                            }

                        }

                        @Override
                        public void onLoadSuccess(ImageRequest<?, ?, UserLoginBean> request) {
                            UserLoginInfo info = request.getResult().getUserinfo();
                            if (info != null) {
                                CreditBean creditBean = info.getCredit();
                                UserSessionUtils.saveLoginInfo(info);
                                if (UserHeadView.isCreditValid(creditBean)) {
                                    UserAccountStore.getInstance()
                                            .putString("usertitle",
                                                    creditBean.getRealTitle());
                                    UserAccountStore.getInstance()
                                            .putString("userlevel",
                                                    creditBean.getLev());
                                }
                            }
                        }

                        @Override
                        public void onLoadFail(ImageRequest<?, ?, UserLoginBean> request) {
                        }
                    }, UserLoginBean.class, ApiUrls.userLoginParser(),
                    257);
            // Not cacheable, so each start fetches the info afresh.
            IfengNewsApp.getHttpManager().addRequest(request.setCacheable(false));
        }
    }

    /**
     * 检查升级
     */
    private void checkUpgrade() {
        boolean isLogin = UserAccountStore.getInstance().isLoggedIn();
        String userLevel = UserAccountStore.getInstance().getString("userlevel");
        // Only users at level "4" or "10" check for an upgrade, and only until a successful check
        // sets the checked flag.
        if (isLogin && ("4".equals(userLevel) || "10".equals(userLevel))) {
            boolean needCheckUpgrade = !AppPrefs.getBoolean(hostActivity, "upgradeCheckedKey", false);
            if (needCheckUpgrade) {
                HashMap<String, String> map = new HashMap<>();
                map.put("lev", userLevel);
                UserCreditManager.checkUpgrade(hostActivity, new CreditHelper.Callback() {
                    public void handleFailure(UserCreditMessage userCreditMessage) {
                    }

                    public void handleIncomplete(UserCreditMessage userCreditMessage) {
                    }

                    public void handleSuccess(UserCreditMessage userCreditMessage) {
                        AppPrefs.putBooleanObject(hostActivity, "upgradeCheckedKey", true);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleSuccess((UserCreditMessage) o);
                    }

                    @Override
                    public void onFailure(Object o) {
                        handleFailure((UserCreditMessage) o);
                    }

                    @Override
                    public void onIncomplete(Object o) {
                        handleIncomplete((UserCreditMessage) o);
                    }
                }, map);
            }
        }

        long currentTime = AppPrefs.getLong(hostActivity, "scroeTimeKey", -1L);
        if (AppLogger2.devMode) {
            AppLogger2.debug(this, "initScroeAndTime#currentTime=" + currentTime + " isLogin=" + isLogin + " userLevel=" + userLevel);
        }
        // When no reset time is stored (-1) or the stored one is not today, the per-day score
        // flags, the subscription record, the ad counter and the account red-dot state are reset
        // and now is stored, so the reset runs once per day. Example: stored yesterday at 23:00
        // and started today at 08:00 resets; started again at 09:00 it does not.
        if (currentTime == -1 || !DateUtil.isToday(currentTime)) {
            AppPrefs.putBooleanObject(hostActivity, "loginScroeAddedKey", false);
            AppPrefs.putBooleanObject(hostActivity, "shareScroeAddedKey", false);
            AppPrefs.putBooleanObject(hostActivity, "commentScroeAddedKey", false);
            AppPrefs.putBooleanObject(hostActivity, "subScroeAddedKey", false);
            AppPrefs.clearSubscription(hostActivity);
            AppPrefs.putBooleanObject(hostActivity, "addByOpenAD", false);
            AppPrefs.putBooleanObject(hostActivity, "addBySignIn", false);
            AppPrefs.putBooleanObject(hostActivity, "addBySnapshot", false);
            AppPrefs.putBooleanObject(hostActivity, "addByOpenVedio", false);
            AppPrefs.putBooleanObject(hostActivity, "addByVedioComment", false);
            AppPrefs.putBooleanObject(hostActivity, "addBySlideDown", false);
            AppPrefs.putLong(hostActivity, "scroeTimeKey", System.currentTimeMillis());
            AppPrefs.putInt(hostActivity, "h5_ads_showed_num_by_client", 0);

            MessageHelper.setMeRedDotShowed(false);
            MessageHelper.setMeRedDotRead(false);
        }
        // The credit is synced on every start of a logged-in user, after any reset above.
        if (isLogin) {
            UserCreditManager.syncCredit(hostActivity);
        }

    }

    private void checkPhotoModeToast() {
        PhotoModeUtil.PhotoMode mPhotoMode = PhotoModeUtil.getPhotoMode(this);

        // Only the photo mode that hides pictures shows the toast.
        if (mPhotoMode == PhotoModeUtil.PhotoMode.INVISIBLE_PATTERN) {
            Toast.makeText(hostActivity, R.string.toast_no_wifi_prompt, Toast.LENGTH_SHORT).show();
            if (AppLogger2.devMode) {
                AppLogger2.debug(this, "show2GModeToast:");
            }
        }
    }

    private void checkAlwaysFinishSetting(Bundle b) {
        String str = Settings.System.getString(getContentResolver(), "always_finish_activities");
        // Only on a fresh creation (no saved state) and only when the developer option that
        // destroys each activity on leaving reads "1" does a dialog offer to open the developer
        // settings.
        if (b == null && str != null && str.equals("1")) {
            showFinishDialog();
        }
    }

    private void showFinishDialog() {
        Dialog dialog = DialogUtil.showUpdateDialog(this, getResources().getString(R.string.finishactivity_dialog_title), getResources().getString(
                R.string.finishactivity_dialog_content), getResources().getString(R.string.finishactivity_dialog_positive), getResources()
                .getString(R.string.finishactivity_dialog_negative), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                openDeveloperSettings();
            }

        }, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
    }

    private void openDeveloperSettings() {
        Intent intent = new Intent();
        // Opens the system developer settings page through its explicit component name.
        ComponentName cn = new ComponentName("com.android.settings",
                "com.android.settings.DevelopmentSettings");
        intent.setComponent(cn);
        intent.setAction("android.intent.action.VIEW");
        startActivity(intent);
        if (AppLogger2.devMode) {
            AppLogger2.debug(this, "openDeveloperSetting:" + cn);
        }
    }

    /**
     * 同步收藏后删除collect数据库
     */
    private void clearOldCollectDb() {
        boolean hasSyncCollect = PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean("hasSyncCollect", false);
        boolean hasClearCollectDb = PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean("hasDeleCollectDB", false);
        // The old database is deleted once, after favourites were synced, and the flag stops later
        // attempts.
        if (hasSyncCollect && !hasClearCollectDb) {
            deleteDatabase("LIST_DB.db");
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putBoolean("hasDeleCollectDB", true).apply();
        }
    }

    @Override
    protected void onAppForeground() {
        super.onAppForeground();
        if (AppLogger2.devMode) {
            AppLogger2.debug(this, "IfengTagMain onForegroundRunning called");
        }

        initUserToken();

        // The start statistics and the long-absence handling run only when checkRestart returns
        // false.
        if (!RestartManager.checkRestart(this, IfengNewsApp.backgroundTime,
                RestartManager.FROM_FOREGROUND)) {
            if (intentUri != null) {
                StatisticUtil.recordAppStart(AppBaseActivity.lastPageType,
                        intentUri.toString());
            } else {
                StatisticUtil.recordAppStart(AppBaseActivity.lastPageType, "");
            }
            IfengNewsApp.getInstance().setEnabled(true);

            AppBaseActivity.lastPageType = 1;

            // Example: backgrounded at 10:00 and back at 10:31, 31 minutes being over 30: each
            // listener gets onRecordAction with the last tab action, refreshOnResume is set for
            // the next tab selection, and lastActiveTime returns to 0 so this fires once.
            if (lastActiveTime > 0 && (System.currentTimeMillis() - lastActiveTime) > (30 * 60 * 1000)
                    && tabListeners != null && !tabListeners.isEmpty()) {
                for (SoftReference<TabEventListener> listener : tabListeners) {
                    if (listener != null && listener.get() != null) {
                        listener.get().onRecordAction(lastRecordAction);
                    }
                }
                refreshOnResume = true;
                lastActiveTime = 0;
            }
        }
        IfengNewsApp.inAppSession = true;
        // The entry time is written once per return, since onAppBackground sets the flag again.
        if (IfengNewsApp.needRecordEntryTime) {
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putLong("entryTime", System.currentTimeMillis()).commit();
            IfengNewsApp.needRecordEntryTime = false;
        }

        if (tabListeners != null && !tabListeners.isEmpty()) {
            for (SoftReference<TabEventListener> listener : tabListeners) {
                if (listener != null && listener.get() != null) {
                    listener.get().onTabForeground();
                }
            }
        }
    }

    @Override
    protected void onAppBackground() {
        super.onAppBackground();
        // Stored for the thirty-minute check in onAppForeground and as the background time
        // RestartManager compares on return.
        lastActiveTime = System.currentTimeMillis();
        IfengNewsApp.backgroundTime = lastActiveTime;

        // The end by home key is recorded only when the app was not just moving between its own
        // screens.
        if (!isNavigatingInside()) {
            StatisticUtil.recordEndByHome();
        }
        IfengNewsApp.needRecordEntryTime = true;

        AppPrefs.putLong(getApplicationContext(),
                "last_ifeng_news_using_time", IfengNewsApp.backgroundTime);

        if (tabListeners != null && !tabListeners.isEmpty()) {
            for (SoftReference<TabEventListener> listener : tabListeners) {
                if (listener != null && listener.get() != null) {
                    listener.get().onTabActive();
                }
            }
        }
    }

    private void schedulePushDialog(final int type) {
        long delay = pushDelayMs;
        // The configured interval is in seconds; a missing push config or an unparsable value
        // keeps 5000 ms. Example: "3" gives 3000 ms.
        try {
            delay = Integer.valueOf(pushConfig.getPushInterval()) * 1000;
        } catch (Exception e) {
        }

        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showPushDialog(type);
            }
        }, delay);
    }

    private void loadPushImage() {
        if (pushConfig != null) {
            ImageLoader.getInstance().preload(pushConfig.getPushImage());
        }
    }

    private void openNotificationSettings() {
        try {
            // Tries the app notification settings with package and uid extras; if starting it
            // throws, the app details settings page opens instead.
            Intent intent = new Intent();
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");

            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);

            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } catch (Exception e) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", IfengNewsApp.getInstance().getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    private void showPushDialog(final int type) {
        // While the pull-guide popup shows, the dialog is postponed; the popup's dismissal
        // schedules it again with pushType.
        if (popupShowing) {
            pendingPushRetry = true;
            return;
        }
        if (pushDialogShown) {
            return;
        }
        pushDialogShown = true;
        // The red envelope variant, when enabled with content, replaces the standard dialog and
        // still counts as this instance's one dialog.
        if (PushDialogConfig.redEnvelopeEnabled && !TextUtils.isEmpty(PushDialogConfig.redEnvelopeContent)) {
            showRedEnvelopPush();
            return;
        }

        // Devices at or below API 10 use the default dialog theme, newer ones the custom style.
        pushDialog = (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1 ? new AlertDialog.Builder(this)
                : new AlertDialog.Builder(this, R.style.open_push_setting_dialog)).create();
        pushDialog.setCanceledOnTouchOutside(false);
        // show() comes before the window and content changes because AlertDialog installs its own
        // layout when first shown; setting the content afterwards replaces it.
        pushDialog.show();

        Window window = pushDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        View contentView = LayoutInflater.from(activity).inflate(R.layout.open_push_guid_layout, null);
        pushDialog.setContentView(contentView);

        new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.popwin)
                .addId(StatisticUtil.ActionId.pushtip.toString())
                .addPty(StatisticUtil.ActionPty.pop.toString()).builder()
                .runStatistics();

        pushDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.popwin)
                        .addId(StatisticUtil.ActionId.pushtip.toString())
                        .addPty(StatisticUtil.ActionPty.no.toString()).builder()
                        .runStatistics();
            }
        });
        //获取并加载图片
        ImageView guideGif = (ImageView) pushDialog.findViewById(R.id.guid_gif);
        ImageLoader.ImageLoadCallback<Drawable> loadCallback = new ImageLoader.ImageLoadCallback<Drawable>() {
            @Override
            public void onStart(ImageView view) {

            }

            @Override
            public void onFail(ImageView view) {
                ImageLoadHelper.setDefaultImage(view, R.drawable.open_push_guid_default);
            }

            @Override
            public void onSuccess(ImageView view, Drawable drawable) {
                if (drawable instanceof GifDrawable) {
                    GifDrawable gifDrawable = (GifDrawable) drawable;
                    gifDrawable.setLoopCount(-1);
                    gifDrawable.start();
                }
                view.setImageDrawable(drawable);
            }
        };
        final ImageRequest<?, ?, ?> request = new ImageRequest<>(
                pushConfig.getPushImage(), guideGif, String.class,
                258);

        ImageLoader.getInstance().loadImage(request, loadCallback);

        //设置文案
        TextView title = (TextView) pushDialog.findViewById(R.id.title);
        // The server title, text and button label replace the layout's defaults only when
        // non-empty.
        if (!TextUtils.isEmpty(pushConfig.getPushTitle())) {
            title.setText(pushConfig.getPushTitle());
        }

        TextView introduction = (TextView) pushDialog.findViewById(R.id.introduction);
        if (!TextUtils.isEmpty(pushConfig.getPushContent())) {
            introduction.setText(pushConfig.getPushContent());
        }

        //设置按钮
        TextView ok = (TextView) pushDialog.findViewById(R.id.push_switch_ok);
        if (!TextUtils.isEmpty(pushConfig.getButtonContent())) {
            ok.setText(pushConfig.getButtonContent());
        }

        View cancel = pushDialog.findViewById(R.id.push_switch_cancel);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1, system notifications off, sends the user to the system settings and sets
                // pushSettingPending so onResume activates push if they were allowed; type 0 turns
                // in-app push on at once and shows a toast 200 ms later.
                if (type == 1) {
                    pushSettingPending = true;
                    openNotificationSettings();
                } else {
                    PushUtils.setActivated(activity, true);
                    PushUtils.refreshPush();
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "将为你推送更多精彩新闻", Toast.LENGTH_SHORT).show();
                        }
                    }, 200l);
                }
                pushDialog.dismiss();

                new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.popwin)
                        .addId(StatisticUtil.ActionId.pushtip.toString())
                        .addPty(StatisticUtil.ActionPty.yes.toString()).builder()
                        .runStatistics();

            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences pref = activity.getSharedPreferences("push_switch_sp", Context.MODE_PRIVATE);
                // Each refusal increments a stored close counter in its own preferences file.
                int closeNum = pref.getInt("alert_close_num", 0);
                pref.edit().putInt("alert_close_num", ++closeNum).apply();
                pushDialog.cancel();
            }
        });
    }

    private void showRedEnvelopPush() {
        pushDialog = (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1 ? new AlertDialog.Builder(this)
                : new AlertDialog.Builder(this, R.style.open_push_setting_dialog)).create();
        pushDialog.setCanceledOnTouchOutside(false);
        pushDialog.show();
        Window window = pushDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.open_push_red_envelop, null);
        pushDialog.setContentView(contentView);

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(dm);
        // The card is five sevenths of the shorter screen side, dividing first in integers.
        // Example: 1080 by 1920 gives 1080 / 7 = 154, times 5 = 770 px.
        int width = Math.min(dm.widthPixels, dm.heightPixels);

        // The window is sized to the full screen so its transparent area surrounds the card.
        window.setLayout(dm.widthPixels, dm.heightPixels);
        RelativeLayout content = (RelativeLayout) window.findViewById(R.id.open_push_content);
        ViewGroup.LayoutParams params = content.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = (width / 7) * 5;
        content.setLayoutParams(params);

        new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.popwin)
                .addId(StatisticUtil.ActionId.pushtip.toString())
                .addPty(StatisticUtil.ActionPty.pop.toString()).builder()
                .runStatistics();
        pushDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });

        //设置内容描述
        TextView title = (TextView) pushDialog.findViewById(R.id.open_push_title);
        title.setText(PushDialogConfig.redEnvelopeTitle);
        //设置按钮
        ImageView cancel = (ImageView) pushDialog.findViewById(R.id.open_push_cancel);

        Button open = (Button) pushDialog.findViewById(R.id.open_push_ok);
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the red packet page also cancels the dialog, firing its empty cancel
                // listener.
                UserTokenPacket.openPushRedPacketPage(IfengTabMainActivity.this, "");
                pushDialog.cancel();
                new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.popwin)
                        .addId(StatisticUtil.ActionId.pushtip.toString())
                        .addPty(StatisticUtil.ActionPty.yes.toString()).builder()
                        .runStatistics();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences pref = activity.getSharedPreferences("push_switch_sp", Context.MODE_PRIVATE);
                int closeNum = pref.getInt("alert_close_num", 0);
                pref.edit().putInt("alert_close_num", ++closeNum).apply();
                pushDialog.cancel();
                new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.popwin)
                        .addId(StatisticUtil.ActionId.pushtip.toString())
                        .addPty(StatisticUtil.ActionPty.no.toString()).builder()
                        .runStatistics();
            }
        });
    }

    private void fetchClientConfig() {
        IfengNewsApp.getHttpManager().addRequest(
                new ImageRequest<>(DeviceInfo.getClientConfigUrl(activity),
                        new RequestCallback<ClientBaseConfigBean>() {
                            @Override
                            public void onLoadFinish(
                                    ImageRequest<?, ?, ClientBaseConfigBean> request) {

                            }

                            @Override
                            public void onLoadSuccess(
                                    ImageRequest<?, ?, ClientBaseConfigBean> request) {
                                // A response that arrives after the screen began finishing is
                                // dropped.
                                if (activity == null
                                        || activity.isFinishing()) {
                                    return;
                                }
                                ClientBaseConfigBean clientBaseBean = request.getResult();
                                if (clientBaseBean != null) {
                                    ClientBaseConfigBean.PushConfig push = clientBaseBean.getPush();
                                    IfengNewsApp app = IfengNewsApp.getInstance();
                                    if (push != null) {
                                        app.getPushManager().setPushContent(push.getPushCont());
                                    }
                                    int type;
                                    // With push reminders on ("1"): type 1 when system
                                    // notifications are off, 0 when they are on but in-app push is
                                    // off; when both are on the method returns here, so the push
                                    // type and tags below are not stored for that response.
                                    if (push != null && "1".equals(push.getPushRemind())) {
                                        boolean isSystemOpen = DeviceInfo.isNotificationOn(activity);
                                        boolean isCustomizedOpen = PushUtils.isActivated(activity);
                                        if (!isSystemOpen) {
                                            type = 1;
                                        } else if (isSystemOpen && !isCustomizedOpen) {
                                            type = 0;
                                        } else {
                                            return;
                                        }

                                        pushType = type;
                                        pushConfig = push;
                                        // The image is preloaded now so it is ready when the
                                        // delayed dialog appears.
                                        loadPushImage();
                                        schedulePushDialog(type);
                                    }

                                    if (push != null) {
                                        PushSettingHelper.setPushType(push.getPushType());
                                    }

                                    //存储推送标签信息
                                    if (push != null && push.getList() != null && !push.getList().isEmpty()) {
                                        PushSettingHelper.savePushTags(push.getList());
                                    }
                                }
                            }

                            @Override
                            public void onLoadFail(
                                    ImageRequest<?, ?, ClientBaseConfigBean> request) {
                            }
                        }, ClientBaseConfigBean.class, ApiUrls.clientBaseConfigParser(), 257));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Static flag on the unread service class, set true here and false in onPause.
        UnreadMesaageService.isMainResumed = true;

        RestartManager.checkRestart(this, IfengNewsApp.backgroundTime,
                RestartManager.FROM_RESUME);

        // Cleared before checking, so each trip to the settings is acted on once.
        if (pushSettingPending) {
            pushSettingPending = false;

            if (DeviceInfo.isNotificationOn(this) && !PushUtils.isActivated(this)) {
                PushUtils.setActivated(activity, true);
                PushUtils.refreshPush();
            }
        }

        //获取视频播放器的sensor
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Paired with the unregister call in onPause, so the sensor is off whenever the screen is
        // not in front.
        sensorManager.registerListener(videoPlayerListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        IVideoPlayer.registerVolumeReceiver(this);
        IVideoPlayer.resumeCurrent();
    }

    public void showImportantNewsPopup() {
        if (AppConfig.channelList == null
                || AppConfig.channelList.isEmpty()) {
            return;
        }

        final Channel channel = AppConfig.channelList.get(0);
        // The guide applies only when the first channel is a hot or banner channel.
        boolean isHotOrBanner = ChannelUtils.isHotChannel(
                channel.getName(), channel.getId())
                || ChannelUtils.isBannerChannel(
                channel.getName(), channel.getId());
        if (!isHotOrBanner) {
            return;
        }

        boolean isShownCache = AppPrefs.getBoolean(this,
                "have_shown_check_important_news", false);

        // Once the guide is marked shown, only an open interest dialog is closed; otherwise
        // closing an open dialog ends the call (and marks the guide shown), pendingAdShow shows
        // the head guide instead, and only then the popup is considered.
        if (isShownCache) {
            dismissInterestIfShowing();
        } else {
            if (dismissInterestIfShowing()) {
                return;
            } else if (pendingAdShow) {
                AppPrefs.putBooleanObject(this,
                        "have_shown_check_important_news", true);
                postShowGuide();
            } else {
                // The flag is stored before the tab check, so the guide is spent even when another
                // tab or channel is in front.
                AppPrefs.putBooleanObject(this,
                        "have_shown_check_important_news", true);

                Fragment current = getCurrentFragment();
                if (current instanceof IfengNewsFragment) {
                    IfengNewsFragment newsFragment = (IfengNewsFragment) current;
                    Channel c = newsFragment.getCurrentChannel();
                    // Shown only on the news tab with no channel yet or the home channel.
                    if (c == null || ChannelUtils.ChannelId.sy.toString().equals(c.getId())) {
                        View contentView = View.inflate(this,
                                R.layout.window_pop_check_important_news, null);
                        final PopupWindow popup = new PopupWindow(
                                contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT, true);
                        pullGuidePopup = popup;
                        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        showPopupAboveTab(popup, newsFragment.getAnchorView());

                        WindowManager.LayoutParams lp = this.getWindow()
                                .getAttributes();
                        // Alpha 0.6 dims the whole window while the popup is up; dismissal
                        // restores 1.
                        lp.alpha = 0.6f;
                        this.getWindow().setAttributes(lp);

                        contentView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popup.dismiss();
                            }
                        });

                        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                popupShowing = false;
                                if (dimView != null && dimView.getParent() != null) {
                                    ((ViewGroup) dimView.getParent()).removeView(dimView);
                                }
                                // A push dialog that came due during the popup is scheduled again
                                // with its delay.
                                if (pendingPushRetry) {
                                    pendingPushRetry = false;
                                    schedulePushDialog(pushType);
                                }
                                WindowManager.LayoutParams lp = getWindow()
                                        .getAttributes();
                                lp.alpha = 1f;
                                getWindow().setAttributes(lp);
                            }
                        });

                        View pop = popup.getContentView();
                        if (dimView == null) {
                            dimView = new View(this);
                            dimView.setBackgroundColor(getResources().getColor(R.color.transparent));
                        }
                        if (dimView.getParent() != null) {
                            ((ViewGroup) dimView.getParent()).removeView(dimView);
                        }

                        // The overlay is neither focusable nor touchable, so touches pass through
                        // to the content beneath.
                        WindowManager.LayoutParams dimLayoutParam = new WindowManager.LayoutParams(
                                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                                WindowManager.LayoutParams.TYPE_APPLICATION,
                                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                PixelFormat.TRANSLUCENT);
                        addContentView(dimView, dimLayoutParam);

                        // From here showPushDialog defers until the popup is dismissed.
                        popupShowing = true;
                    }
                }
            }
        }
    }

    public void showHeadGuide() {
        boolean isShownHeadGuide = AppPrefs.getBoolean(this,
                "have_shown_head_channel_recommend_guide", false);
        // Shows the login dialog once, tracked by the head guide flag; the positive button opens
        // the login screen, and both buttons log an analytics event.
        if (!isShownHeadGuide) {
            DialogUtil.showEnvelopeLoginDialog(this, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                    Intent intent = new Intent(IfengTabMainActivity.this, AccountLoginActivity.class);
                    startActivity(intent);
                    MobclickAgent.onEvent(IfengTabMainActivity.this, "xsynRedpacketOpen");

                }
            }, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    MobclickAgent.onEvent(IfengTabMainActivity.this, "xsynRedPacketClose");
                }
            });
            AppPrefs.putBooleanObject(this,
                    "have_shown_head_channel_recommend_guide", true);
        }
    }

    public void showInterestSelect() {
        boolean isShownCache = AppPrefs.getBoolean(this,
                "have_shown_Interest_select", false);

        // The interest dialog shows once and only in show mode 1; otherwise the head guide is
        // tried.
        if (InterestSelectDialog.showMode == 1 && !isShownCache) {

            AppPrefs.putBooleanObject(this,
                    "have_shown_Interest_select", true);
            interestDialog = new InterestSelectDialog(this);
            interestDialog.setListener(this);
            interestDialog.show();
        } else {
            showHeadGuide();
        }
    }

    private void showPopupAboveTab(PopupWindow popupWindow, View view) {
        // Up to API 23 the popup drops down below the anchor; newer versions place it at the
        // anchor's bottom edge by screen coordinates. Example: an anchor whose top is at 300 px
        // with height 120 puts the popup's top at 420.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) { // <= 6.0
            popupWindow.showAsDropDown(view);
        } else { // > 6.0
            int offsets[] = new int[2];
            view.getLocationOnScreen(offsets);
            popupWindow.showAtLocation(view,
                    Gravity.START | Gravity.TOP, 0, offsets[1]
                            + view.getHeight());
        }
    }

    @Override
    protected void onPause() {
        UnreadMesaageService.isMainResumed = false;
        super.onPause();
        // After a back press, the stored pause time is reset to 0.
        if (backPressed) {
            AppPrefs.putLong(IfengNewsApp.getInstance(),
                    "activity_pause_time", 0L);
        }
        // 停止视频
        IVideoPlayer.pauseCurrent();
        // Paired with the register call in onResume.
        sensorManager.unregisterListener(videoPlayerListener);
        IVideoPlayer.unregisterVolumeReceiver(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Registered handlers get every key first; when none takes it, a back key on any action
        // but UP goes to handleBackPress and false is returned without passing it on, so the
        // framework's own finish never runs.
        if (!keyEventHandler.handle(event)) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP) {
                handleBackPress();
                return false;
            } else {
                return super.dispatchKeyEvent(event);
            }
        }

        return true;
    }

    /**
     * 双击回退，如果为横屏，则回退为竖屏
     */
    private void handleBackPress() {
        // Order: full-screen video, landscape back to portrait, open drawer, then the double press
        // to exit.
        if (IVideoPlayer.onBackPressed()) {
            //全屏视频播放页back事件
            return;
        }
        if (hostActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            hostActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            if (isDrawerOpen()) {
                closeLeftDrawer();
            } else {
                // Example: a press at 0 s shows the toast and posts message 0 for 2 s; a press at
                // 1.5 s exits, while one at 2.5 s only shows the toast again.
                if (!backPressed) {
                    backPressed = true;
                    Toast.makeText(this, "再按一次退出快头条", Toast.LENGTH_SHORT).show();
                    uiHandler.sendEmptyMessageDelayed(0, 2000);
                } else {
                    ReceiverManager.getInstance(this).unregisterReceivers();
                    exitApp();
                }
            }
        }
    }

    @Override
    public void exitApp() {
        // Set false before super.exitApp, so the app-list task no longer starts.
        isVisible = false;
        super.exitApp();

        // The news fragment releases its static state on exit, and a video fragment stops its
        // duration statistic.
        if (currentFragment != null && currentFragment instanceof IfengNewsFragment) {
            IfengNewsFragment.releaseOnExit();
        } else if (currentFragment != null && currentFragment instanceof HomeVideoFragment) {
            ((HomeVideoFragment) currentFragment).pauseDurationStatistic();
        }

        IfengNewsFragment.clearOnExit();
        this.finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A badge update requested while the screen ran is applied once, when it stops.
        if (AppBadgeManager.needUpdate) {
            AppBadgeManager.needUpdate = false;
            AppBadgeManager.update(hostActivity);
        }
        ChannelItemBinder.dismissDislikePopup();
    }

    @Override
    public void finish() {
        // Each finish stores the current time under the search bar key.
        AppPrefs.putLong(IfengNewsApp.getInstance(), "searchbar_show_time",
                System.currentTimeMillis());
        super.finish();
    }

    private void initIntentData() {
        // Launch preparation runs before the intent is handled.
        IfengNewsApp.getInstance().prepareLaunch();

        Intent intent = getIntent();
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        intentUri = intent.getData();
        // 启动页面log
        AppLogger2.info("Ifengtabmain", "intenturl =" + intentUri);

        // Screen info and today's date string are refreshed on every intent, including those from
        // onNewIntent.
        AppConfig.screenInfo = DeviceUtils2.getScreenInfo(this);
        DateUtil.today = DateUtil.dateFormat.format(DateUtil.now());

        if (intentUri != null) {
            // The data uri is copied into an extra, so the intent carries the outside link as a
            // string too.
            intent.putExtra("extra.com.ifeng.news2.out_link_url", intentUri.toString());
        }

        // A VIEW intent sets the page type (12 for from=applink, else 4) and routes the deep link;
        // another intent with data whose flags are not exactly clear top, brought to front and new
        // task is started again with those flags; one that has them is marked as launched from
        // outside. The flags are distinct bits, so their sum equals their OR.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            String from = intentUri != null ? intentUri.getQueryParameter("from") : null;
            if ("applink".equals(from)) {
                AppBaseActivity.lastPageType = 12;
            } else {
                AppBaseActivity.lastPageType = 4;
            }
            handleListUri(intentUri);
            DeepLinkRouter.openDeepLink(hostActivity, intentUri, "outside");
        } else if (intentUri != null && Intent.FLAG_ACTIVITY_CLEAR_TOP
                + Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT + Intent.FLAG_ACTIVITY_NEW_TASK != intent
                .getFlags()) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    + Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT + Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (intentUri != null && Intent.FLAG_ACTIVITY_CLEAR_TOP
                + Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT + Intent.FLAG_ACTIVITY_NEW_TASK == intent
                .getFlags()) {
            launchedOutside = true;
            IfengNewsApp.inAppSession = false;
        }

        fromArticle = intent.getBooleanExtra("com.from.articie", false);
    }

    private void handleListUri(Uri data) {
        if (data != null) {
            String type = null;
            // A uri that cannot be parsed leaves type null and sets no tag.
            try {
                type = data.getQueryParameter("type");
            } catch (Exception e) {
            }
            if ("list".equals(type)) {
                listTagId = StatisticUtil.TagId.t16.toString();
            }
        }
    }

    /**
     * 获取天气信息回调
     */
    public void onWeatherUpdate(WeatherBean mWeatherBean) {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The key dispatcher closes open overlays first so the new target shows; setIntent is not
        // called, so getIntent keeps returning the first launch intent, which isOpenByPush reads.
        keyEventHandler.handleIntent(intent);
        handleIntent(intent);
    }

    private void showFirstUseHint() {
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        firstUseFm = prefs.getBoolean("first_use_fm", true);
        // The hint shows on the first playback ever; the stored false keeps it away on later
        // starts.
        if (firstUseFm) {
            floatPlayHint.setVisibility(View.VISIBLE);
            prefsEditor = prefs.edit();
            prefsEditor.putBoolean("first_use_fm", false);
            prefsEditor.commit();
        }
    }

    private void showFloatPlayState() {
        if (floatPlayState != null) {
            floatPlayState.setVisibility(View.VISIBLE);
            Drawable drawable = floatPlayState.getDrawable();
            // A GIF drawable is restarted so the button animates while visible.
            if (drawable instanceof GifDrawable) {
                ((GifDrawable) drawable).start();
            }
        }
    }

    private void hideFloatPlayHint() {
        if (floatPlayState != null) {
            floatPlayHint.setVisibility(View.GONE);
            // Hides the hint and restarts the button's GIF.
            Drawable drawable = floatPlayState.getDrawable();
            if (drawable instanceof GifDrawable) {
                ((GifDrawable) drawable).start();
            }
        }
    }

    private void animateFloatIn() {
        // Slides the button in from the right over 1.5 s; it is visible from the start and its GIF
        // starts at the end.
        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.in_from_right);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation anim) {
                floatPlayState.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation anim) {

            }

            @Override
            public void onAnimationEnd(Animation anim) {
                floatPlayState.setVisibility(View.VISIBLE);
                showFloatPlayState();
            }
        });
        anim.setDuration(1500);
        floatPlayState.startAnimation(anim);
    }

    private void animateFloatOut() {
        floatPlayHint.setVisibility(View.GONE);

        boolean isVisible = floatPlayState.getVisibility() == View.VISIBLE;
        // Slides the button out to the right over 2 s only if it is visible, and hides it at the
        // end.
        if (isVisible) {
            Animation anim = AnimationUtils.loadAnimation(activity, R.anim.out_to_right);
            anim.setDuration(2000);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    floatPlayState.setVisibility(View.GONE);
                    hideFloatPlayHint();
                }
            });

            floatPlayState.startAnimation(anim);
        }
    }

    public void hideAccountBadge() {
        // Hides the account badge only when it exists and is visible.
        if (tabIconViews != null && !tabIconViews.isEmpty() && tabIconViews.get(4) != null && tabIconViews.get(
                Integer.valueOf(4)).getVisibility() == View.VISIBLE) {
            tabIconViews.get(4).setVisibility(View.GONE);
        }
    }

    public void showAccountBadge() {
        // Shows the account badge only when it exists and is hidden.
        if (tabIconViews != null && !tabIconViews.isEmpty() && tabIconViews.get(4) != null && tabIconViews.get(
                Integer.valueOf(4)).getVisibility() != View.VISIBLE) {
            tabIconViews.get(4).setVisibility(View.VISIBLE);
        }
    }

    private boolean loadTabIcons(ConfigurationInfo.BottomNavigationIcon navIcon) {
        boolean result = false;

        // Each icon present in the configuration needs both pictures in the cache; a missing one
        // returns false at once, leaving earlier entries in the map. The result is true only when
        // at least one icon was present and every present one loaded.
        if (navIcon.getNewsIcon() != null) {
            Drawable beforeClick = AppConfig.drawableCache.get(navIcon.getNewsIcon().getBeforeClick());
            Drawable afterClick = AppConfig.drawableCache.get(navIcon.getNewsIcon().getAfterClick());
            if (beforeClick != null && afterClick != null) {
                result = true;
                tabIconDrawables.put(Integer.valueOf(1), buildStateDrawable(beforeClick, afterClick));
            } else {
                return false;
            }
        }

        if (navIcon.getReadIcon() != null) {
            Drawable beforeClick = AppConfig.drawableCache.get(navIcon.getReadIcon().getBeforeClick());
            Drawable afterClick = AppConfig.drawableCache.get(navIcon.getReadIcon().getAfterClick());
            if (beforeClick != null && afterClick != null) {
                result = true;
                tabIconDrawables.put(Integer.valueOf(3), buildStateDrawable(beforeClick, afterClick));
            } else {
                return false;
            }
        }

        if (navIcon.getVideoIcon() != null) {
            Drawable beforeClick = AppConfig.drawableCache.get(navIcon.getVideoIcon().getBeforeClick());
            Drawable afterClick = AppConfig.drawableCache.get(navIcon.getVideoIcon().getAfterClick());
            if (beforeClick != null && afterClick != null) {
                result = true;
                tabIconDrawables.put(Integer.valueOf(2), buildStateDrawable(beforeClick, afterClick));
            } else {
                return false;
            }
        }

        if (navIcon.getMineIcon() != null) {
            Drawable beforeClick = AppConfig.drawableCache.get(navIcon.getMineIcon().getBeforeClick());
            Drawable afterClick = AppConfig.drawableCache.get(navIcon.getMineIcon().getAfterClick());
            if (beforeClick != null && afterClick != null) {
                result = true;
                tabIconDrawables.put(Integer.valueOf(4), buildStateDrawable(beforeClick, afterClick));
            } else {
                return false;
            }
        }

        return result;
    }

    private StateListDrawable buildStateDrawable(Drawable defaultIcon, Drawable selectedIcon) {
        // StateListDrawable picks the first matching entry; the two states exclude each other, so
        // their order does not matter.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{-android.R.attr.state_checked}, defaultIcon);
        drawable.addState(new int[]{android.R.attr.state_checked}, selectedIcon);
        return drawable;
    }

    /**
     * 请求后台配置信息
     *
     * @param listener 配置信息监听器
     * @return 已经请求到则返回配置信息，否则返回null
     */
    public ConfigurationInfo requestConfig(ConfigListener listener) {
        ConfigurationInfo c = null;
        // With a cached configuration the listener is dropped and the configuration returned;
        // otherwise the listener is stored and null returned.
        if (cachedConfig != null) {
            this.configListener = null;
            c = cachedConfig;
        } else {
            this.configListener = listener;
        }
        return c;
    }

    /**
     * 加载配置信息
     */
    private void loadConfiguration() {
        ImageRequest<?, ?, ConfigurationInfo> request = new ImageRequest<>(
                DeviceInfo.getConfigurationUrl(),
                new RequestCallback<ConfigurationInfo>() {
                    @Override
                    public void onLoadFinish(ImageRequest<?, ?, ConfigurationInfo> request) {

                    }

                    @Override
                    public void onLoadSuccess(ImageRequest<?, ?, ConfigurationInfo> request) {
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        ConfigurationInfo configuration = request.getResult();
                        if (configuration != null) {
                            // "1" turns list preloading on, other non-empty values turn it off,
                            // and an empty value leaves it as it was.
                            String listPreloadFlag = configuration.getListPreload();
                            if (!TextUtils.isEmpty(listPreloadFlag)) {
                                AppConfig.listPreload = "1".equals(listPreloadFlag);
                            }
                        }

                        // 获取热门频道数据
                        if (configuration.getHotChannel() != null
                                && !configuration.getHotChannel().isEmpty()) {
                            AppConfig.hotChannels = configuration.getHotChannel();
                        }

                        String logoUrl = configuration.getLogoUrl();
                        String headLogoUrl = configuration.getHeadLogoUrl();
                        ConfigurationInfo.BottomNavigationIcon bnIcon = configuration.getBottomNavigationIcon();
                        long interval = configuration.getIfenghotInterval();
                        long now = System.currentTimeMillis();

                        // The interval is in seconds. Example: interval 86400 and the live tab
                        // last opened 25 hours ago shows the dot; opened 23 hours ago, it stays
                        // hidden.
                        if (interval > 0) {
                            long lastReadTime = AppPrefs.getLong(activity, "tabReadSelectTime",
                                    0l);
                            if ((now - lastReadTime) > (interval * 1000)) {
                                setTabIconVisibility(Integer.valueOf(3), View.VISIBLE);
                            }
                        }

                        ConfigurationInfo configurationInfo = request.getResult();
                        if (configurationInfo != null) {
                            if (configListener != null) {
                                IfengNewsApp app = IfengNewsApp.getInstance();
                                // Reads as: no splash ad, or the splash ad not yet finished and
                                // the configuration carrying an ad; otherwise the listener is not
                                // called. Without a listener, the configuration is cached only
                                // when its ad is empty.
                                if (!app.hasSplashAd() || !app.isSplashAdFinished() && !configurationInfo.isAdEmpty()) {
                                    configListener.onConfigLoaded(configurationInfo);
                                }
                            } else if (configurationInfo.isAdEmpty()) {
                                cachedConfig = configurationInfo;
                            }
                        }

                        if (bnIcon != null) {
                            // the Live tab opens the read address of the configuration (its fallback when no
                            // configuration was pending at the tabs' setup, as on the first start)
                            if (bnIcon.getReadIcon() != null && !TextUtils.isEmpty(bnIcon.getReadIcon().getReadurl())) {
                                AppConfig.defaultReadUrl = bnIcon.getReadIcon().getReadurl();
                            }
                            if (bnIcon.getNewsIcon() != null) {
                                // Every configured tab picture is preloaded, so a later start can
                                // build custom tabs from the cache.
                                preloadImage(bnIcon.getNewsIcon().getBeforeClick());
                                preloadImage(bnIcon.getNewsIcon().getAfterClick());
                            }
                            if (bnIcon.getReadIcon() != null) {
                                preloadImage(bnIcon.getReadIcon().getBeforeClick());
                                preloadImage(bnIcon.getReadIcon().getAfterClick());
                            }
                            if (bnIcon.getMineIcon() != null) {
                                preloadImage(bnIcon.getMineIcon().getBeforeClick());
                                preloadImage(bnIcon.getMineIcon().getAfterClick());
                            }
                            if (bnIcon.getVideoIcon() != null) {
                                preloadImage(bnIcon.getVideoIcon().getBeforeClick());
                                preloadImage(bnIcon.getVideoIcon().getAfterClick());
                            }
                        }

                        // The logo address is stored for later use, or removed when the
                        // configuration has none.
                        saveAndPreloadImage(logoUrl, "logoUrl");
                        preloadImage(headLogoUrl);

                        // Profile sync runs when needed, otherwise only its check.
                        if (ProfileSyncHelper.needSync(IfengNewsApp.getInstance())) {
                            ProfileSyncHelper.sync(IfengTabMainActivity.this, false);
                        } else {
                            ProfileSyncHelper.checkSync(IfengTabMainActivity.this, true);
                        }
                    }

                    @Override
                    public void onLoadFail(ImageRequest<?, ?, ConfigurationInfo> request) {

                    }
                }, ConfigurationInfo.class, ApiUrls.configurationInfoParser(), 257);
        IfengNewsApp.getHttpManager().addRequest(request);
    }

    private void saveAndPreloadImage(String url, String logoKey) {
        // An empty url removes the stored key instead of preloading.
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().preload(url);
            AppPrefs.putString(activity, logoKey, url);
        } else {
            AppPrefs.removeKey(activity, logoKey);
        }
    }

    private void preloadImage(String url) {
        ImageLoader.getInstance().preload(url);
    }

    public void hideFmPlayer() {
        // Locks the drawer, hides the play-state layout and slides the tab menu out, hiding it
        // when the animation ends.
        lockDrawer();
        fmPlayStateLayout.setVisibility(View.GONE);
        Animation anim = AnimationFactory.createHideAnimation();
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The animation is cleared before hiding so the finished animation stops drawing
                // the menu.
                tabMenuLayout.clearAnimation();
                tabMenuLayout.setVisibility(View.GONE);
            }
        });
        tabMenuLayout.startAnimation(anim);
    }

    public void showFmPlayer() {
        // Unlocks the drawer, shows the play-state layout and slides the tab menu in, visible from
        // the animation's start.
        unlockDrawer();
        fmPlayStateLayout.setVisibility(View.VISIBLE);
        Animation anim = AnimationFactory.createShowAnimation();
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                tabMenuLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tabMenuLayout.clearAnimation();
            }
        });
        tabMenuLayout.startAnimation(anim);
    }

    /**
     * Runs after onCheckedChanged for the same tap, because a compound button toggles its state
     * before calling its click listener.
     */
    class TabClickListener implements View.OnClickListener {

        private TabClickListener() {
        }

        @Override
        public void onClick(View view) {
            RadioButton button = (RadioButton) view;

            // The news button plays a refresh animation on every tap; other tabs set the news icon
            // back to its plain state.
            if (view.getId() == R.id.tab_menu_item_rb_news) {
                button.setChecked(true);

                button.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.main_tab_news_refresh_anim, 0, 0);

                for (Drawable drawable : button.getCompoundDrawables()) {
                    if (drawable != null) {
                        // Animates the drawable level from 0 to 10000, the full drawable level
                        // range, over 500 ms; at the end the icon returns to what newsRefreshing
                        // says.
                        Object obj = ObjectAnimator.ofInt(drawable, "level", 0, 10000);
                        ((ObjectAnimator) obj).addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                updateNewsTabIcon(newsRefreshing, false);
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        });
                        ((ObjectAnimator) obj).setDuration(500);
                        ((ObjectAnimator) obj).start();
                    }
                }
            } else {
                updateNewsTabIcon(false, false);
            }

            boolean isChecked = button.isChecked();

            // Example: tapping video while news is selected fires onCheckedChanged first, which
            // clears the flag, so nothing refreshes; tapping news again raises no check change,
            // the flag is still true, and every listener gets onTabRefresh.
            if (shouldNotifyTab && isChecked
                    && tabListeners != null && !tabListeners.isEmpty()) {
                for (SoftReference<TabEventListener> listener : tabListeners) {
                    if (listener != null
                            && listener.get() != null) {
                        listener.get().onTabRefresh();
                    }
                }
                shouldNotifyTab = false;
            }

            // Reset so the next tap starts from true.
            shouldNotifyTab = true;
        }

    }

    class PlayStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // A broadcast that arrives while the screen finishes is ignored.
            if (activity == null || activity.isFinishing()) {
                return;
            }

            Bundle b = intent.getExtras();
            int status = b.getInt("key_play_status", 0);

            // 0 and 3 to 5 slide the button out, 1 slides it in and may show the first-use hint, 2
            // only shows it; other values are ignored.
            switch (status) {
                case 0:
                    animateFloatOut();
                    break;
                case 1:
                    animateFloatIn();
                    showFirstUseHint();
                    break;
                case 2:
                    showFloatPlayState();
                    break;
                case 3:
                case 4:
                case 5:
                    animateFloatOut();
                    hideFloatPlayHint();
                    break;
                default:
                    break;
            }
        }
    }

    private void initTabs() {
        isTabInitializing = true;
        // The pending configuration is consumed once and cleared, so a later creation falls back
        // to the default tabs unless a new one is set.
        if (AppConfig.pendingConfiguration != null) {
            ConfigurationInfo.BottomNavigationIcon bnIcon = AppConfig.pendingConfiguration.getBottomNavigationIcon();
            AppConfig.pendingConfiguration = null;

            String readUrl = bnIcon != null && bnIcon.getReadIcon() != null ? bnIcon.getReadIcon().getReadurl() : null;

            if (bnIcon != null && !TextUtils.isEmpty(readUrl)) {
                fmUrl = readUrl;
            } else {
                fmUrl = AppConfig.defaultReadUrl;
            }

            boolean hasTabIcons = bnIcon != null && loadTabIcons(bnIcon);
            // The cache is cleared once its pictures have been turned into state lists.
            AppConfig.drawableCache.clear();

            // Custom icons are used only in day mode and when every configured icon loaded;
            // otherwise the themed tabs are set up.
            if (hasTabIcons && tabIconDrawables != null && !tabIconDrawables.isEmpty()
                    && !AppConfig.isNightMode) {
                setupCustomTabs(tabIconDrawables.get(Integer.valueOf(1)), tabIconDrawables.get(Integer.valueOf(3)), tabIconDrawables.get
                                (Integer.valueOf(2)), tabIconDrawables.get
                                (Integer.valueOf(4)),
                        bnIcon);
            } else {
                setupDefaultTabs();
            }
        } else {
            setupDefaultTabs();
        }
    }

    private void initUnreadService() {
        startUnreadService();
    }

    private void startUnreadService() {
        startBackgroundService(UnreadMesaageService.class);
    }

    private void stopUnreadService() {
        stopBackgroundService(UnreadMesaageService.class);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        keyEventHandler.onRestart();

        // On devices with a smart bar the tab style is reapplied after a restart.
        if (DeviceInfo.hasSmartBar(activity)) {
            refreshTabStyle();
        }
    }

    private void refreshTabStyle() {
        // Posted 1 ms later; in portrait it re-lays out the tab content and reapplies the
        // status-bar style that matches the current fragment type.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getResources().getConfiguration().orientation
                        != Configuration.ORIENTATION_LANDSCAPE) {
                    tabContentView.requestLayout();

                    Fragment fragment = getCurrentFragment();
                    if (fragment instanceof IfengNewsFragment) {
                        ActivityHelper.setStatusBarMode(activity, 1);
                    } else if (fragment instanceof UserCenterMainFragment) {
                        ActivityHelper.setStatusBarColor(activity, false,
                                getResources().getColor(AppConfig.isNightMode ? R.color
                                        .user_center_top_bg_night : R.color.user_center_top_bg));
                    } else if (fragment instanceof IfengWebFragment) {
                        ActivityHelper.setStatusBarColor(activity, !AppConfig.isNightMode,
                                getResources().getColor(AppConfig.isNightMode ? R.color
                                        .channel_menu_bg_night : R.color.white));
                    } else if (fragment instanceof HomeVideoFragment) {
                        ActivityHelper.setStatusBarColor(activity, !AppConfig.isNightMode,
                                getResources().getColor(AppConfig.isNightMode ? R.color
                                        .channel_menu_bg_night : R.color.white));
                    }
                }
            }
        }, 1l);
    }

    public void setTabSyncEnabled(boolean isEnabled) {
        tabSyncEnabled = isEnabled;
    }

    @Override
    protected void onDestroy() {
        // When tab sync is disabled, the unread service, login state and app hooks are left
        // running.
        if (tabSyncEnabled) {
            releaseResources();
        }

        // 停止视频
        IVideoPlayer.releaseAllVideos();

        super.onDestroy();
        unregisterReceiver(playStatusReceiver);
        unregisterTabReceiver();

        // Pending messages are removed and the handler nulled, so scheduleDailyReset, which checks
        // for null, schedules nothing more.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }

        if (uploadTimer != null) {
            uploadTimer.cancel();
            uploadTimer = null;
        }
    }

    public void releaseResources() {
        stopUnreadService();
        LoginStateManager.getInstance().release();

        IfengNewsApp.getInstance().onMainDestroy();
    }

    public void requestPermissions() {
        // Skipped after the first call and when the launch mode is "update".
        boolean isUpdate = AppConfig.launchMode.equals("update");
        if (permissionRequested || isUpdate) {
            return;
        }

        permissionRequested = true;
        if (shouldRequestPermissions()) {
            String[] permissions;
            // Location is asked only when it was not asked recently, and the time of asking is
            // stored whenever it is.
            if (DateUtil.isRecent(this, "location_request_time_key")) {
                permissions = new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE};
            } else {
                permissions = new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission
                        .ACCESS_FINE_LOCATION};
                AppPrefs.putLong(IfengTabMainActivity.this, "location_request_time_key",
                        System.currentTimeMillis());
            }

            // Request code 2 matches the branch in onRequestPermissionsResult; a Bootstrap is
            // recreated right away when the call reports success.
            if (getMenuHelper().requestPermissionsWithOptions(2, true, 1, permissions)) {
                bootstrap = new Bootstrap();
                IfengNewsApp.getInstance().onPermissionsGranted();
            }
        } else {
            bootstrap = new Bootstrap();
            IfengNewsApp.getInstance().onPermissionsGranted();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] perms,
                                           int[] grantResults) {
        switch (requestCode) {
            // Code 123 runs the guide manager's pending task whatever the result.
            case 123:
                if (guideManager != null && guideManager.getPendingTask() != null) {
                    guideManager.getPendingTask().execute();
                }
                break;
            case 2:
                PermissionRequester requestor = getMenuHelper();
                requestor.recordResults(perms, grantResults);
                // A Bootstrap is recreated only when every permission was granted.
                if (requestor.allGranted(grantResults)) {
                    bootstrap = new Bootstrap();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, perms, grantResults);
                break;
        }
    }

    private int getNewsAttr(boolean isChecked) {
        // These theme attributes resolve to different drawables under the day and night themes.
        return isChecked ? R.attr.main_tab_item_news_drawabletop_isChecked_attr : R.attr
                .main_tab_item_news_drawabletop_unChecked_attr;
    }

    private int getVideoAttr(boolean isChecked) {
        return isChecked ? R.attr.tab_menu_video_item_drawabletop_isChecked_attr : R.attr
                .tab_menu_video_item_drawabletop_unChecked_attr;
    }

    private int getNovelAttr(boolean isChecked) {
        return isChecked ? R.attr.tab_menu_novel_item_drawabletop_isChecked_attr : R.attr
                .tab_menu_novel_item_drawabletop_unChecked_attr;
    }

    private int getAccountAttr(boolean isChecked) {
        return isChecked ? R.attr.tab_menu_account_item_drawabletop_isChecked_attr : R.attr
                .tab_menu_account_item_drawabletop_unChecked_attr;
    }

    private Drawable getTabDrawable(int buttonId, boolean isChecked) {
        int attrId = -1;
        switch (buttonId) {
            case R.id.tab_menu_item_rb_news:
                attrId = getNewsAttr(isChecked);
                break;
            case R.id.tab_menu_item_rb_video:
                attrId = getVideoAttr(isChecked);
                break;
            case R.id.tab_menu_item_rb_live:
                attrId = getNovelAttr(isChecked);
                break;
            case R.id.tab_menu_item_rb_account:
                attrId = getAccountAttr(isChecked);
                break;
        }

        TypedValue value = new TypedValue();
        // Resolving the attribute against the current theme yields the day or night icon; an
        // unknown button id leaves the attribute at -1.
        getTheme().resolveAttribute(attrId, value, true);
        return getResources().getDrawable(value.resourceId);
    }

    public void showWemediaSubSuccess() {
        try {
            // Shown only while the video tab is current; any exception is caught and printed.
            if (getCurrentFragment() instanceof HomeVideoFragment) {
                final HomeVideoFragment fragment = (HomeVideoFragment) getCurrentFragment();
                View contentView = View.inflate(this, R.layout.video_module_window_pop_wemedia_sub_success, null);
                // A full-screen focusable popup, dismissed by tapping anywhere on it.
                final PopupWindow popup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                showPopupAboveTab(popup, fragment.getNavigator());
                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popup.dismiss();
                    }
                });

                popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Dismissal records that the message was shown and removes the overlay.
                        AppPrefs.markVideoSubSuccessShown();
                        if (dimView != null && dimView.getParent() != null) {
                            ((ViewGroup) dimView.getParent()).removeView(dimView);
                        }
                        WindowManager.LayoutParams lp = getWindow()
                                .getAttributes();
                        lp.alpha = 1f;
                        getWindow().setAttributes(lp);
                    }
                });
                View pop = popup.getContentView();
                if (dimView == null) {
                    dimView = new View(this);
                    dimView.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
                if (dimView.getParent() != null) {
                    ((ViewGroup) dimView.getParent()).removeView(dimView);
                }
                WindowManager.LayoutParams dimLayoutParam = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        PixelFormat.TRANSLUCENT);
                addContentView(dimView, dimLayoutParam);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void scheduleDailyReset(long delay) {
        // Nothing is scheduled offline or after onDestroy has nulled the handler.
        if (NetworkUtils.isNetworkConnected() && uiHandler != null) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    IfengNewsApp.getHttpManager().addRequest(
                            new ImageRequest<>(
                                    AppConfig.serverTimeUrl,
                                    new RequestCallback<Integer>() {

                                        @Override
                                        public void onLoadFinish(
                                                ImageRequest<?, ?, Integer> request) {
                                            Integer integer = request.getResult();
                                            // A missing value or -1 is turned into no result.
                                            if (integer == null || integer.intValue() == -1) {
                                                request.setResult((Integer) null);
                                            }
                                        }

                                        @Override
                                        public void onLoadSuccess(
                                                ImageRequest<?, ?, Integer> request) {
                                            if (request != null && request.getResult() != null) {
                                                // The server time arrives in seconds and is stored
                                                // in milliseconds.
                                                AppConfig.serverTime = request.getResult().longValue() * 1000l;
                                                SimpleDateFormat df = new SimpleDateFormat(
                                                        "yyyy-MM-dd", Locale.CHINA);
                                                Date d = null;
                                                try {
                                                    // Formatting to a date and parsing it back drops the
                                                    // time of day, giving midnight of that date in the
                                                    // device time zone.
                                                    d = df.parse(df.format(new Date(AppConfig.serverTime)));
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }
                                                if (d != null) {
                                                    Calendar calendar = Calendar.getInstance();
                                                    calendar.setTime(d);
                                                    // Example: a server time of 18:30 gives the next
                                                    // midnight 5.5 hours ahead, a delay of 19,800,000
                                                    // ms, after which the time is fetched again.
                                                    calendar.set(Calendar.DAY_OF_YEAR,
                                                            calendar.get(Calendar.DAY_OF_YEAR) + 1);
                                                    long delayMs = calendar.getTime().getTime()
                                                            - AppConfig.serverTime;// 相差毫秒数
                                                    scheduleDailyReset(delayMs);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onLoadFail(
                                                ImageRequest<?, ?, Integer> request) {
                                        }
                                    }, String.class,
                                    ApiUrls.timestampParser(), 257));
                }
            }, delay);
        }
    }

    public void dismissInterestDialog() {
        // Closes the interest dialog only if it is showing.
        if (interestDialog != null && interestDialog.isShowing()) {
            interestDialog.close();
        }
    }

    public boolean dismissInterestIfShowing() {
        // Closing the dialog here also marks the important-news guide as shown, and returns
        // whether it was open.
        if (interestDialog != null && interestDialog.isShowing()) {
            interestDialog.close();
            AppPrefs.putBooleanObject(this,
                    "have_shown_check_important_news", true);
            return true;
        } else {
            return false;
        }
    }

    private void setupDrawerEdge(Activity activity, DrawerLayout drawerLayout, float percentFromLeft) {

        if (activity != null && drawerLayout != null) {
            try {
                // Reads the support library drawer's private left dragger and its edge size by
                // reflection; if a field is missing or cannot be set, the default edge stays.
                Field leftDraggerField = drawerLayout.getClass().getDeclaredField("mLeftDragger");
                leftDraggerField.setAccessible(true);
                ViewDragHelper leftDragger = (ViewDragHelper) leftDraggerField.get(drawerLayout);

                Field edgeSizeField = leftDragger.getClass().getDeclaredField("mEdgeSize");
                edgeSizeField.setAccessible(true);
                int edgeSize = edgeSizeField.getInt(leftDragger);

                Point displaySize = new Point();
                activity.getWindowManager().getDefaultDisplay().getSize(displaySize);
                // The edge never shrinks. Example: a 1080 px wide display with 1.0 sets it to
                // 1080.
                edgeSizeField.setInt(leftDragger, Math.max(edgeSize, (int) (displaySize.x * percentFromLeft)));
            } catch (NoSuchFieldException ignored) {
            } catch (IllegalArgumentException ignored) {
            } catch (IllegalAccessException ignored) {
            }
        }
    }

    /**
     * A page of this screen sends the user to the notification settings: on return, onResume turns
     * in-app push on if notifications were allowed there.
     */
    public void onGoToNotificationSettings() {
        pushSettingPending = true;
    }

    /**
     * Opens the tab of that name (news, video, live or account) as a tap on its button would;
     * other names are ignored.
     */
    public void navigateTo(String tabName) {
        // Any other name maps to -1 and no button is clicked.
        int buttonId = "news".equals(tabName) ? R.id.tab_menu_item_rb_news
                : "video".equals(tabName) ? R.id.tab_menu_item_rb_video
                : "live".equals(tabName) ? R.id.tab_menu_item_rb_live
                : "account".equals(tabName) ? R.id.tab_menu_item_rb_account : -1;
        View button = buttonId == -1 ? null : findViewById(buttonId);
        if (button != null) {
            button.performClick();
        }
    }

    /**
     * Whether this screen was opened from a push message.
     */
    public boolean isOpenByPush() {
        // An explicit value wins; otherwise the launch intent's action must start with the push
        // action prefix.
        if (openByPush != null) {
            return openByPush;
        }
        String action = getIntent() == null ? null : getIntent().getAction();
        return action != null && action.startsWith("action.com.ifeng.news2.push");
    }

    /**
     * Set false once the first list request has carried the push origin.
     */
    public void setOpenByPush(boolean openByPush) {
        this.openByPush = openByPush;
    }

    /**
     * The id of the channel the news tab shows, or null before it shows one.
     */
    public String getChannelId() {
        // Null until the news fragment exists and shows a channel.
        Fragment news = fragmentManager == null ? null : fragmentManager.findFragmentByTag("news");
        if (news instanceof IfengNewsFragment && ((IfengNewsFragment) news).getCurrentChannel() != null) {
            return ((IfengNewsFragment) news).getCurrentChannel().getId();
        }
        return null;
    }

    /**
     * The home channel shows its own check-important-news bar: the popup guiding to it goes.
     */
    public void hidePullGuide() {
        // Dismisses only when the popup is showing; its dismiss listener restores the window and
        // may reschedule the push dialog.
        if (pullGuidePopup != null && pullGuidePopup.isShowing()) {
            pullGuidePopup.dismiss();
        }
    }

    /**
     * The home channel's list failed to load: the guide is dismissed and not kept.
     */
    public void removePullGuide() {
        hidePullGuide();
        pullGuidePopup = null;
    }

    /**
     * The home channel's first load failed: the news tab icon stops showing a refresh.
     */
    public void onHomeChannelLoadFailed() {
        updateNewsTabIcon(false, true);
        removePullGuide();
    }

    /**
     * Whether the current tab is laid out behind a see-through status bar (the news tab's mode),
     * so its page has to keep the status bar's height clear itself.
     */
    public boolean isStatusBarTranslucent() {
        // Tests the layout-fullscreen bit of the decor view's system UI flags.
        return (getWindow().getDecorView().getSystemUiVisibility()
                & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0;
    }

    public boolean isFromArticle() {
        return fromArticle;
    }

    public void setFromArticle(boolean fromArticle) {
        this.fromArticle = fromArticle;
    }

}
