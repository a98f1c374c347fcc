package com.tortemex.news2;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.jaltavia.app.BaseApplication;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.SubscriptionBean;
import com.tortemex.news2.bean.pushswitch.Push;
import com.tortemex.news2.util.StatisticUtil;

import java.io.File;
import java.util.ArrayList;

import unnamed.ActivityStackManager;
import unnamed.AppConfig;
import unnamed.AppLogger2;
import unnamed.AppPrefs;
import unnamed.ChannelManager;
import unnamed.ChannelManager2;
import unnamed.ChannelUpdateListener;
import unnamed.CollectionManager;
import unnamed.PushRecordManager;
import unnamed.ConfigLoader;
import unnamed.DataManager;
import unnamed.DatabaseManager;
import unnamed.DiskCache;
import unnamed.ImageLoader;
import unnamed.ImageLoader2;
import unnamed.InfoFlowUtils;
import unnamed.Logger2;
import unnamed.OfflineLoader;
import unnamed.OomCrashHandler;
import unnamed.PhotoCache;
import unnamed.RequestManager;

/**
 * 应用程序入口: holds the app-wide request pool, data manager, image loaders and the flags the
 * activities share across the app's foreground and background turns.
 */
public class IfengNewsApp extends BaseApplication {

    private static IfengNewsApp instance;

    // Flags shared by the activities (set and read through the class, never per instance).
    public static boolean isFirstRun = true;
    public static long lastExitTime = 0;
    public static boolean isNetworkReady = false;
    public static boolean isFromBackground = false;
    public static long backgroundTime = 0;
    /**
     * The entry time is written once per session; the first session writes it too.
     */
    public static boolean needRecordEntryTime = true;
    public static long lastCheckTime = 0;
    public static boolean fromOutside = false;
    public static boolean isSplashShown = false;
    public static boolean isFromPush = false;
    public static boolean inAppSession = false;
    public static boolean shouldRedirectHome = true;
    public static boolean pushEndStatisticSent = false;
    public static boolean launchedNormally = true;
    public static long lastSyncTime = 0;
    public static boolean isStarted = false;
    public static boolean isNormalLaunch = true;
    public static boolean inBackground = false;

    private static RequestManager requestManager;

    private DataManager dataManager;
    private InfoFlowUtils dataCache;
    private Handler mainHandler;
    private boolean enabled = true;
    private boolean passThroughDismissed = false;
    private String userState;
    private final PageRecorder pageRecorder = new PageRecorder();
    private final AdManager adManager = new AdManager();
    private final Push pushSettings = new Push();
    private volatile boolean channelUpdated = false;
    /**
     * Hears the channel-UI update broadcast once per registration: it marks the channels updated
     * and takes itself off the context it was registered on.
     */
    private final BroadcastReceiver channelUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setChannelUpdated(true);
            try {
                context.getApplicationContext().unregisterReceiver(this);
            } catch (IllegalArgumentException e) {
                // already taken off
            }
        }
    };

    public static IfengNewsApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
        mainHandler = new Handler(Looper.getMainLooper());
        OomCrashHandler.getInstance().init(this);
        // AppLogger2's static methods (log dump and upload) read the instance made here
        AppLogger2.getInstance(this);
        DatabaseManager.initialize(this);
        dataManager = new DataManager(this);
        requestManager = dataManager.getRequestManager();
        // 加载本地config.txt (接口地址) 与 channel_config.txt (频道数据库为空时的初始频道)
        ConfigLoader.parseConfigFile(this);
        ConfigLoader.loadChannelConfig(this);
        // 设置页 stores the page mode as "pageMode"
        AppConfig.isNightMode = "night".equals(AppPrefs.getString(this, "pageMode", "day"));
        loadChannels();
        // the channel list the splash downloads (ChannelManager2.downloadChannels) is read again once stored
        ChannelManager2.setListener(new ChannelUpdateListener() {
            @Override
            public void onChannelsUpdated() {
                loadChannels();
            }
        });
        // 收藏: CollectionManager.getInstance needs init before any screen asks it
        CollectionManager.init(this);
        // 通知渠道: push messages (PushNotificationReceiver), the resident notification
        // (RedidentPushService) and the unread badge (BadgeNotificationService) post on these
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel("push", getString(R.string.notification_channel_push), NotificationManager.IMPORTANCE_DEFAULT));
            // quiet messages (no-sound, no-disturb at night): Android 8+ plays the channel's sound, not the message's
            NotificationChannel quiet = new NotificationChannel("push_quiet", getString(R.string.push_setting_no_sound), NotificationManager.IMPORTANCE_DEFAULT);
            quiet.setSound(null, null);
            manager.createNotificationChannel(quiet);
            manager.createNotificationChannel(new NotificationChannel("long_stand", getString(R.string.screens_setting_long_stand), NotificationManager.IMPORTANCE_LOW));
            manager.createNotificationChannel(new NotificationChannel("badge", getString(R.string.user_msg_box), NotificationManager.IMPORTANCE_LOW));
        }
    }

    /**
     * The user's channels in their order (AppConfig.channelList) and the subscription bean, read from
     * the channel store; channels the server fixes (isFixed 1) are the bean's default channels.
     */
    private static void loadChannels() {
        AppConfig.channelList = new ChannelManager().getDefaultChannels();
        // 频道订阅页 (SubscriptionNewActivity, ChannelSquareActivity) read the user's channels in order, and the others, from the subscription bean
        AppConfig.subscriptionBean = new SubscriptionBean();
        ArrayList<String> fixedChannels = new ArrayList<String>();
        for (Channel channel : AppConfig.channelList) {
            AppConfig.subscriptionBean.getDefaultOrderMenuItems().add(channel.getName());
            AppConfig.subscriptionBean.getChannels().put(channel.getName(), channel);
            if (channel.getIsFixed() == 1) {
                fixedChannels.add(channel.getName());
            }
        }
        for (Channel channel : new ChannelManager().getMoreChannels()) {
            AppConfig.subscriptionBean.getChannels().put(channel.getName(), channel);
        }
        AppConfig.subscriptionBean.resetDefaultChannels(fixedChannels);
    }

    /**
     * 统一的请求池: every load task of the app goes through this one RequestManager.
     */
    public static RequestManager getHttpManager() {
        return requestManager;
    }

    /**
     * The Glide-backed image loader.
     */
    public static ImageLoader2 getNetManager() {
        return ImageLoader2.getInstance();
    }

    public static ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }

    public static PhotoCache getNetworkConfig() {
        return ImageLoader2.getRequestManager();
    }

    public static OfflineLoader getOfflineManager() {
        return OfflineLoader.getInstance();
    }

    /**
     * Files kept under the app's cache directory, named by key.
     */
    public static DiskCache getStorageManager() {
        return instance.dataManager.getCacheManager();
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    private PushRecordManager pushDBUtil;

    /**
     * The exposure records of the lists, made on first use.
     */
    public synchronized InfoFlowUtils getDataCache() {
        if (dataCache == null) {
            dataCache = new InfoFlowUtils();
        }
        return dataCache;
    }

    /**
     * The push records database, made on first use.
     */
    public synchronized PushRecordManager getPushDBUtil() {
        if (pushDBUtil == null) {
            pushDBUtil = new PushRecordManager(this);
        }
        return pushDBUtil;
    }

    public AdManager getAdManager() {
        return adManager;
    }

    public PageRecorder getPageRecorder() {
        return pageRecorder;
    }

    /**
     * The push prompt settings the client config last brought.
     */
    public Push getPushManager() {
        return pushSettings;
    }

    public boolean hasSplashAd() {
        return AppConfig.splashMaterial != null;
    }

    public boolean isSplashAdFinished() {
        return StatisticUtil.splashFinished;
    }

    public BroadcastReceiver getChannelUpdateReceiver() {
        return channelUpdateReceiver;
    }

    public boolean isChannelUpdated() {
        return channelUpdated;
    }

    public void setChannelUpdated(boolean updated) {
        this.channelUpdated = updated;
    }

    public ActivityStackManager getActivityStack() {
        return ActivityStackManager.getInstance();
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public DisplayMetrics getDisplayMetrics() {
        return getResources().getDisplayMetrics();
    }

    public String getCacheDirPath() {
        File dir = getCacheDir();
        return dir == null ? null : dir.getAbsolutePath();
    }

    /**
     * Whether the app counts as active for the start statistics; a screen turned on while the
     * app is in front clears it, the next foreground sets it again.
     */
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPassThroughDismissed(boolean dismissed) {
        this.passThroughDismissed = dismissed;
    }

    /**
     * Keeps the user's last sign-in state ("login" or "logout").
     */
    public void updateUserState(String state) {
        this.userState = state;
    }

    /**
     * Called by the main tab screen before it reads its launch intent: the launch flags start
     * from a normal launch again.
     */
    public void prepareLaunch() {
        launchedNormally = true;
        isNormalLaunch = true;
        isFromPush = false;
        fromOutside = false;
        inBackground = false;
    }

    /**
     * Called once the storage (and location) permissions are granted: the file log can now
     * write to external storage.
     */
    public void onPermissionsGranted() {
        Logger2.init();
    }

    /**
     * Called when the main tab screen is destroyed: pending loads are dropped and the session
     * ends.
     */
    public void onMainDestroy() {
        if (requestManager != null) {
            requestManager.cancelAll();
        }
        inAppSession = false;
    }

    /**
     * The page (and channel) the user is on for the statistics; records made on a page are sent
     * as action statistics.
     */
    public static class PageRecorder {
        private String currentPage;
        private String currentChannelId;

        public void setCurrentPage(String pageId) {
            this.currentPage = pageId;
        }

        public void setCurrentChannelId(String channelId) {
            this.currentChannelId = channelId;
        }

        public void addRecord(String record) {
            StatisticUtil.recordAction(StatisticUtil.StatisticRecordAction.action, record);
        }
    }

    /**
     * Sends the ad events of the screens (taps, opened ad pages) as ad-click statistics.
     */
    public static class AdManager {

        public void track(String event) {
            if (!TextUtils.isEmpty(event)) {
                StatisticUtil.recordAction(StatisticUtil.StatisticRecordAction.adclick, event);
            }
        }

        public void processUrl(String url) {
            if (!TextUtils.isEmpty(url)) {
                StatisticUtil.recordAction(StatisticUtil.StatisticRecordAction.adclick, "url=" + url);
            }
        }
    }
}
