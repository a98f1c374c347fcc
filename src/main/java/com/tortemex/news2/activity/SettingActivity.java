/*
 * Runs the app's settings screen: it shows toggles and entry rows, saves toggle states through
 * AppPrefs and the default shared preferences, and sends every row click through one onClick
 * switch. Cache sizing and cache clearing run on background threads. They report back by posting
 * message codes to SettingHandler, which updates the views on the main thread. The isClearing flag
 * is shared between the clearing thread, the handler and onResume. onCreate must set the theme
 * before inflating, and initViews must run before initState because loadSwitchStates writes to the
 * checkboxes. When started with the long-stand notification action, most rows are hidden, and a
 * back press may open the home screen.
 */
package com.tortemex.news2.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.android.games.activity.TabMainActivity;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.commons.upgrade.download.GroundReceiver;
import com.tortemex.news2.download.DownloadInfo;
import com.tortemex.news2.service.RedidentPushService;
import com.tortemex.news2.usercenter.activity.ShareBindActivity;
import com.tortemex.news2.util.PhotoModeUtil;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.UserCreditManager;
import com.tortemex.news2.widget.GifView;
import com.tortemex.news2.widget.IfengTop;
import com.tortemex.news2.widget.ScrollerViewWithFlingDetector;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.FlingListener2;
import unnamed.AppConfig;
import unnamed.ActivityLauncher;
import unnamed.AppLogger2;
import unnamed.FileCleaner;
import unnamed.ScreenShotCache;
import unnamed.ChannelExposureStatistic;
import unnamed.DeviceInfo;
import com.bumptech.glide.Glide;
import unnamed.DownloadFileUtils;
import unnamed.AppPrefs;
import unnamed.GuideManager;
import unnamed.NetworkUtils;
import unnamed.PermissionRequester;
import unnamed.UserAccountStore;
import unnamed.PushServiceManager;
import unnamed.SizeFormatter;
import unnamed.ToastHelper;

/**
 * Also acts as the fling listener: onAction finishes the screen when it receives operation 2.
 */
public class SettingActivity extends AppBaseActivity implements android.view.View.OnClickListener, FlingListener2 {
    private GuideManager versionChecker;
    private ToastHelper dialogHelper;

    private ScrollerViewWithFlingDetector scrollerView;
    /**
     * Taps on the no-photo label. The fifth tap opens DebugActivity and resets the count to 0;
     * there is no time limit between taps.
     */
    private int noPhotoClickCount;
    /**
     * Taps on the version text while the developer row is hidden. Seven taps turn developer mode
     * on. The tail of onClick and openActivity both reset it.
     */
    private int devModeClickCount;
    private CheckBox noPhotoCheck;
    private CheckBox syncShareCheck;
    private CheckBox longStandCheck;
    private CheckBox devModeCheck;
    private View clearCacheView;
    private ProgressBar cacheProgress;
    private TextView cacheSizeText;
    private View checkEditionView;
    private TextView currentEditionText;
    private GifView loadingGif;
    private TextView checkTitleText;
    private TextView fontSizeText;
    private TextView autoPlayStateText;
    private RelativeLayout devModeLayout;
    private TextView videoCacheText;
    /**
     * True from the moment clearCache starts its thread until SettingHandler gets message 0 or 1.
     * While true, a second clear is ignored and onResume skips the size recount.
     */
    private boolean isClearing = false;
    private SettingHandler messageHandler;
    /**
     * Counts taps on the text view for the hidden debug panel. It is reset by message 9, two
     * seconds after the first tap of a burst.
     */
    private int textClickCount = 0;
    /**
     * Cleared once the debug panel has been shown, so later taps return at once and the ViewStub
     * is never inflated twice.
     */
    private boolean textClickEnabled = true;
    private View offlineDownloadView;
    private IfengTop topBar;// 二级页面头部控件
    private boolean fromPushLongStand = false; // 是否是从 长驻来的通知 进入的
    /**
     * Request code for the storage permissions asked for before clearing the cache. It must differ
     * from 123, which onRequestPermissionsResult uses for the version checker's pending task.
     */
    private final int storagePermissionRequestCode = 124;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be applied before super.onCreate and setContentView so the inflated views
        // pick it up. toggleNightMode depends on this by restarting the activity after flipping
        // the flag.
        if (AppConfig.isNightMode) {
            setTheme(R.style.nightTheme);
        } else {
            setTheme(R.style.dayTheme);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_layout);
        // initViews comes first because initState and the statistics rely on the views and intent
        // it sets up.
        initViews();
        initState();
        initStatistics();
    }

    private void initViews() {
        scrollerView = (ScrollerViewWithFlingDetector) findViewById(R.id.scrollerView);
        dialogHelper = ToastHelper.getInstance(this);
        noPhotoCheck = (CheckBox) findViewById(R.id.switch_no_photo);
        syncShareCheck = (CheckBox) findViewById(R.id.switch_sync_share);
        // If the key has never been stored, sync sharing shows as on.
        syncShareCheck.setChecked(AppPrefs.getBoolean(SettingActivity.this, "sync_share", true));
        longStandCheck = (CheckBox) findViewById(R.id.switch_long_stand_notification);

        devModeCheck = (CheckBox) findViewById(R.id.dev_mode_check);

        clearCacheView = findViewById(R.id.clear_cache);
        cacheProgress = (ProgressBar) findViewById(R.id.cache_pb);
        // Stays hidden until clearCache starts a clear. SettingHandler hides it again on success
        // or failure.
        cacheProgress.setVisibility(View.GONE);
        cacheSizeText = (TextView) findViewById(R.id.cache);

        checkEditionView = findViewById(R.id.check_edition);
        currentEditionText = (TextView) findViewById(R.id.current_edition);

        loadingGif = (GifView) findViewById(R.id.loading_gif);
        checkTitleText = (TextView) findViewById(R.id.check_title);

        fontSizeText = (TextView) findViewById(R.id.txt_setting_font_size);

        autoPlayStateText = (TextView) findViewById(R.id.txt_auto_play_state);
        // Shows the current auto-play state; onActivityResult refreshes it after the picker opened
        // with request code 11 returns.
        refreshAutoPlayState();

        devModeLayout = (RelativeLayout) findViewById(R.id.dev_mode);
        RelativeLayout gameDown = (RelativeLayout) findViewById(R.id.game_down);
        // The game row is hidden for environments listed in gameHiddenPublishIds, but it still
        // gets a click listener below.
        if (AppConfig.gameHiddenPublishIds.contains(AppConfig.environmentName)) {
            gameDown.setVisibility(View.GONE);
        }
        // Each of these views sends its click to onClick. A missing view id would make
        // bindClickListeners throw on null.
        bindClickListeners(findViewById(R.id.back_video),
                findViewById(R.id.setting_font_layer),
                gameDown,
                syncShareCheck,
                noPhotoCheck,
                checkEditionView,
                clearCacheView,
                findViewById(R.id.video_cache),
                findViewById(R.id.bind),
                findViewById(R.id.setting_push),
                devModeLayout,
                currentEditionText,
                findViewById(R.id.no_photo_txt),
                findViewById(R.id.text),
                longStandCheck,
                findViewById(R.id.setting_video_auto_play));

        videoCacheText = (TextView) findViewById(R.id.video_cache_text);

        scrollerView.bindActivity(this, false);
        // The dev-mode checkbox does not react to its own clicks; it changes only through
        // setDevMode, for example by clicking the dev_mode row.
        devModeCheck.setClickable(false);
        noPhotoClickCount = 0;
        // Restores the saved developer mode. Because setDevMode also calls toggleDebugService,
        // each creation of this screen starts or stops the push service to match.
        setDevMode(AppPrefs.getBoolean(hostActivity, "dev_mode", false));

        //设置头部信息
        topBar = (IfengTop) findViewById(R.id.top);
        // Only the back button does anything: it finishes with a slide-out animation that matches
        // the one openActivity uses on the way in.
        topBar.setAllContentClickListener(new IfengTop.AllContentClickListener() {

            @Override
            public void onTitleClick() {
            }

            @Override
            public void onRightClick() {
            }

            @Override
            public void onBackClick() {
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        });

        //离线缓存
        offlineDownloadView = findViewById(R.id.layout_offline_download);
        offlineDownloadView.setOnClickListener(this);

        //夜间模式
        nightModeSwitch = (CheckBox) findViewById(R.id.night_mode_switch);
        // The switch mirrors the global night flag, which onCreate has already used to pick the
        // theme.
        if (AppConfig.isNightMode) {
            nightModeSwitch.setChecked(true);
        } else {
            nightModeSwitch.setChecked(false);
        }
        nightModeSwitch.setOnClickListener(this);

        // 从长驻通知进入时，隐藏其余设置项
        if ("action.com.ifeng.news2.push.longstand".equals(getIntent().getAction())) {
            fromPushLongStand = true;
            // The long-stand switch and the hidden text view are not in this list, so the
            // notification toggle stays reachable.
            hideViews(findViewById(R.id.back_video),
                    findViewById(R.id.setting_font_layer),
                    gameDown,
                    findViewById(R.id.rl_switch_sync_share),
                    findViewById(R.id.rl_switch_no_photo),
                    findViewById(R.id.layout_night_mode),
                    offlineDownloadView,
                    checkEditionView,
                    clearCacheView,
                    findViewById(R.id.video_cache),
                    findViewById(R.id.bind),
                    findViewById(R.id.setting_push),
                    devModeLayout,
                    currentEditionText,
                    findViewById(R.id.no_photo_txt),
                    findViewById(R.id.setting_video_auto_play));
        }
    }

    private void refreshAutoPlayState() {
        String stateText = ChannelExposureStatistic.getAutoPlayStateText(this, ChannelExposureStatistic.getAutoPlayState(this));
        autoPlayStateText.setText(stateText);
    }

    private void refreshCacheSize() {
        // Only finished downloads count. For example, finished sizes of 1048576 and 524288 bytes
        // give 1572864 / 1024 / 1024 = 1.5, shown as "1.5M". A null or empty list shows "0M".
        List<DownloadInfo> data = DownloadFileUtils.loadDownloadInfos("all", false);
        if (data != null && !data.isEmpty()) {
            long vc = 0;
            for (DownloadInfo info : data) {
                if (info.isFinished()) {
                    vc += info.getSize();
                }
            }
            // The multiplication by 1.0 forces floating-point division, so sizes under one MB
            // still show a fraction instead of 0.
            double mb = vc * 1.0 / 1024 / 1024;
            videoCacheText.setText(String.format("%.1f", mb) + "M");
        } else {
            videoCacheText.setText("0M");
        }
        videoCacheText.setVisibility(View.VISIBLE);
    }

    private void bindClickListeners(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    private void hideViews(View... views) {
        for (View v : views) {
            v.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Cases that return instead of break skip the devModeClickCount reset at the end of this
        // method.
        switch (v.getId()) {
            // 连续点击5次，显示调试信息
            case R.id.text:
                if (textClickEnabled) {
                    // On the fifth tap within the window, the debug panel is shown once and
                    // further taps are ignored.
                    textClickCount++;
                    if (textClickCount == 5) {
                        textClickEnabled = false;
                        enableDebugMode();
                    }
                    // Only the first tap of a burst schedules the reset, so all five taps must
                    // fall within 2000 ms of that first tap.
                    if (!messageHandler.hasMessages(9)) {
                        messageHandler.sendEmptyMessageDelayed(9, 2000L);
                    }
                } else {
                    return;
                }
                break;

            case R.id.bind:
                openActivity(ShareBindActivity.class, null);
                break;

            // 推送设置
            case R.id.setting_push:
                openActivity(SettingPushAndSoundActivity.class, null);
                break;

            case R.id.back_video:
                Intent intent = new Intent(SettingActivity.this, SplashHistoryActivity.class);
                startActivity(intent);
                break;

            // 无图模式
            case R.id.no_photo_txt:
                noPhotoClickCount++;
                // Taps 2 to 4 show a toast with the taps left (5 − count, so 3, 2, 1). The fifth
                // tap opens the debug screen and resets the count.
                if (noPhotoClickCount >= 5) {
                    final Intent debugIntent = new Intent(this, DebugActivity.class);
                    startActivity(debugIntent);
                    noPhotoClickCount = 0;
                    break;
                } else if (noPhotoClickCount >= 2) {
                    Toast.makeText(hostActivity, String.format(getResources().getString(R.string.dev_mode_debug_toast), 5 - noPhotoClickCount), Toast.LENGTH_SHORT).show();
                }
                // Returns so the shared devModeClickCount reset at the end is skipped.
                return;
            case R.id.switch_no_photo:
                togglePhotoMode();
                break;

            case R.id.switch_sync_share:
                // By the time onClick runs, CompoundButton has already toggled its state, so
                // isChecked() is the new value that gets saved.
                AppPrefs.putBooleanObject(hostActivity, "sync_share", syncShareCheck.isChecked());
                break;
            case R.id.setting_video_auto_play:
                // Request code 11 is the one onActivityResult uses to refresh the auto-play text.
                AutoPlayStateSetActivity.startForResult(this, StatisticUtil.StatisticPageType.ys.toString(), 11);
                break;
            //夜间模式
            case R.id.night_mode_switch:
                toggleNightMode();
                break;
            //离线缓存
            case R.id.layout_offline_download:
                openOfflineCaching();
                break;

            //长驻通知
            case R.id.switch_long_stand_notification:
                // Saves the switch's new state; loadSwitchStates reads the same key, with a
                // default of on.
                AppPrefs.putBooleanObject(hostActivity, "ifeng.long.stand.notification", longStandCheck.isChecked());
                //当为开启或关闭长驻通知的时候提交一次切换记录。
                ActionStatistic.newActionStatistic().addType(StatisticUtil.StatisticRecordAction.set_noti).addYn(longStandCheck.isChecked() ? "yes" : "no").start();
                // Turning the switch off also removes a notification already showing under the
                // package-name tag and id 999. Failures are only logged. Turning it on posts it now.
                if (!longStandCheck.isChecked()) {
                    try {
                        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(
                                getPackageName(), 999);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    RedidentPushService.start(this, true);
                }
                break;

            case R.id.clear_cache:
                // On API 23 and later, storage permissions are requested at runtime first; earlier
                // versions grant them at install, so the clear runs directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    clearCacheWithPermission();
                } else
                {
                    clearCache();
                }
                break;

            // 视频缓存
            case R.id.video_cache:
                Intent videoCacheIntent = new Intent(this, CacheAVActivity.class);
                videoCacheIntent.putExtra("ifeng.page.attribute.ref", StatisticUtil.StatisticPageType.ys.toString());
                startActivity(videoCacheIntent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;

            case R.id.setting_font_layer:
                openActivity(FontSizeActivity.class, null);
                break;

            case R.id.check_edition:
                // While an upgrade download is in progress, a toast is shown and no new version
                // check starts.
                if (GroundReceiver.isDownloading) {
                    Toast.makeText(SettingActivity.this, "正在下载", Toast.LENGTH_SHORT).show();
                } else {
                    checkEdition();
                }
                break;
            case R.id.current_edition:
                // Counts only while the developer row is hidden. Taps 3 to 6 toast the taps left
                // (7 − count, so 4 down to 1), and the seventh calls setDevMode(true), which
                // resets the count. Taps below 7 return early to keep the count.
                if (devModeLayout.getVisibility() != View.VISIBLE) {
                    devModeClickCount++;
                    if (devModeClickCount >= 7) {
                        setDevMode(true);
                    } else {
                        if (devModeClickCount >= 3) {
                            Toast.makeText(hostActivity,
                                    String.format(getResources().getString(R.string.dev_mode_toast), 7 - devModeClickCount),
                                    Toast.LENGTH_SHORT)
                                    .show();
                        }
                        return;
                    }
                }
                break;
            case R.id.game_down:
                openActivity(TabMainActivity.class, null);
                break;
            case R.id.dev_mode:
                // Flips developer mode, which also shows or hides this row's own layout and starts
                // or stops the push service.
                setDevMode(!devModeCheck.isChecked());
                break;
        }
        // A click on any other row clears a pending count of 0 or 1; a count of 2 or more survives
        // such clicks.
        if (!(devModeClickCount >= 2)) {
            devModeClickCount = 0;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 101 is checked first, whatever the request code, so a 101 returned from the
        // auto-play picker syncs credit instead of refreshing the auto-play text.
        if (resultCode == 101) {
            UserCreditManager.syncCredit(SettingActivity.this);
        } else if (requestCode == 11) {
            refreshAutoPlayState();
        }
    }

    /**
     * AppLogger2.devMode is static and is read again in onDestroy to decide whether to schedule
     * the log upload.
     */
    private void setDevMode(boolean enable) {
        AppLogger2.devMode = enable;
        AppPrefs.putBooleanObject(hostActivity, "dev_mode", enable);
        devModeCheck.setChecked(enable);
        devModeLayout.setVisibility(enable ? View.VISIBLE : View.GONE);
        devModeClickCount = 0;
        toggleDebugService(enable);
    }

    /**
     * 开发者模式切换时启动或停止服务
     *
     * @param open 是否启动服务
     */
    private void toggleDebugService(boolean open) {
        PushServiceManager psm = PushServiceManager.getInstance(SettingActivity.this);
        if (open) {
            // The service is started only when it is neither busy nor running, and stopped only
            // when it is running and not busy. A busy manager is left as it is in both cases.
            if (!psm.isBusy() && !psm.isRunning())
                PushServiceManager.getInstance(SettingActivity.this).start();
        } else {
            if (!psm.isBusy() && psm.isRunning())
                PushServiceManager.getInstance(SettingActivity.this).stop();
        }
    }

    private void clearCache() {
        // Screenshot images are cleared on every call, even when the checks below then return
        // without clearing anything else.
        ScreenShotCache.clearImages();
        String currentSize = cacheSizeText.getText().toString();
        // The text "计算中" is set by refreshCacheSizeAsync while it is still counting, so clearing
        // is refused until the count arrives.
        if (currentSize.equals("计算中")) {
            showMessage("计算中，请稍候");
        } else if (isClearing == false) {
            // "0KB" is the text both a finished clear and an empty-cache count leave behind, so
            // there is nothing to delete.
            if (currentSize.equals("0KB")) {
                return;
            }
            // Set before the thread starts so a second tap during the clear is ignored.
            isClearing = true;
            cacheProgress.setVisibility(View.VISIBLE);
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // The success or failure message is posted to messageHandler, which was
                    // created on the main thread, so the view updates run there and not on this
                    // worker.
                    try {
                        // 清除脏数据
                        Glide.get(IfengNewsApp.getInstance()).clearDiskCache();
                        FileCleaner.deleteFiles(cacheProgress, AppConfig.imageCachePath,
                                Glide.getPhotoCacheDir(SettingActivity.this),
                                AppConfig.dataCachePath);
                        IfengNewsApp.getInstance().getDataManager().getMemoryCache().evictAll();
                        FileCleaner.clearCache();
                        messageHandler.sendEmptyMessage(0);// 清除缓存成功
                    } catch (Exception e) {
                        Log.w("Sdebug",
                                "exception while cleaning the cache", e);
                        messageHandler.sendEmptyMessage(1);// 清除缓存失败
                    } finally {
                        // Runs on both success and failure, and again after the success path
                        // already evicted the memory cache.
                        IfengNewsApp.getInstance().getDataManager().getMemoryCache().evictAll();
                        IfengNewsApp.getStorageManager().clear3();
                    }
                }
            }).start();
        }
    }

    /**
     * Clicking the notification's image relaunches this activity through a launcher-style intent
     * with FLAG_ACTIVITY_CLEAR_TOP. It is posted with id 100 and is shown when SettingHandler
     * receives message 3.
     */
    private void showCacheNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.setComponent(new ComponentName(getPackageName(), getClass()
                .getName()));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        RemoteViews remoteViews = new RemoteViews(getPackageName(),
                R.layout.offine_notification);
        remoteViews.setOnClickPendingIntent(R.id.image, pendingIntent);
        Notification.Builder builder = new Notification.Builder(this);
        builder.setContentTitle("快头条").setSmallIcon(R.drawable.icon)
                .setAutoCancel(false).setContent(remoteViews)
                .setTicker("快头条离线完成").setContentIntent(pendingIntent);
        android.app.Notification notification = null;
        // Notification.Builder.build() exists only from API 16, so older devices use
        // getNotification().
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            notification = builder.getNotification();
        } else {
            notification = builder.build();
        }
        // Setting FLAG_AUTO_CANCEL after building makes the notification dismiss on tap, even
        // though setAutoCancel(false) was passed to the builder.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(100, notification);
    }

    @Override
    public void onResume() {
        // The page id and type are static fields and are set before super.onResume.
        StatisticUtil.currentPageId = StatisticUtil.StatisticPageType.ys.toString();
        StatisticUtil.currentPageType = StatisticUtil.StatisticPageType.set.toString();
        super.onResume();
        // A recount during a clear would overwrite the text with the computing label, so it is
        // skipped until SettingHandler clears isClearing.
        if (isClearing == false) {
            refreshCacheSizeAsync();
        }
        // The video cache and font size are re-read on every resume, since the screens opened from
        // here can change them.
        refreshCacheSize();
        refreshFontSizeText();
    }

    /**
     * 刷新界面上显示的字体字号
     */
    private void refreshFontSizeText() {
        if (fontSizeText != null) {
            // 获取当前字体大小
            SharedPreferences sp = PreferenceManager
                    .getDefaultSharedPreferences(this);
            // If no value is stored, the text shows "大号". An unrecognised value leaves the text
            // empty.
            String sharedPreference_fontSize = sp.getString(
                    "fontSize",
                    "big");

            String fontSizeStr = "";
            if ("mid"
                    .equals(sharedPreference_fontSize)) {
                fontSizeStr = "中号";
            } else if ("small"
                    .equals(sharedPreference_fontSize)) {
                fontSizeStr = "小号";
            } else if ("big"
                    .equals(sharedPreference_fontSize)) {
                fontSizeStr = "大号";
            } else if ("bigger"
                    .equals(sharedPreference_fontSize)) {
                fontSizeStr = "特大号";
            } else if ("huge"
                    .equals(sharedPreference_fontSize)) {
                fontSizeStr = "巨大号";
            }
            fontSizeText.setText(fontSizeStr);
        }
    }

    private void initStatistics() {
        // Records a page view; the referring page comes from the intent extra, which may be
        // absent.
        new PageStatistic.Builder()
                .addID(StatisticUtil.StatisticPageType.ys.toString())
                .addRef(getIntent().getStringExtra("ifeng.page.attribute.ref"))
                .addType(StatisticUtil.StatisticPageType.set).builder()
                .runStatistics();
    }

    private void checkEdition() {
        loadingGif.setVisibility(View.VISIBLE);
        checkTitleText.setText(R.string.check_editioning);
        // Kept in a field so onRequestPermissionsResult can run the checker's pending task when
        // request code 123 returns.
        versionChecker = GuideManager.getInstance();
        versionChecker.checkVersion(this, new GuideManager.VersionCheckListener() {

            @Override
            public void onLatest() {
                // Each callback hides the spinner and resets the title; only onLatest shows the
                // up-to-date title, and only onNetworkError also shows an error toast.
                loadingGif.setVisibility(View.GONE);
                checkTitleText.setText(R.string.check_editioned);
            }

            @Override
            public void onNetworkError() {
                loadingGif.setVisibility(View.GONE);
                checkTitleText.setText(R.string.check_edition);
                dialogHelper.show(R.drawable.toast_slice_wrong, R.string.network_err_title,
                        R.string.network_err_message);
            }

            @Override
            public void onCheckEnd() {
                loadingGif.setVisibility(View.GONE);
                checkTitleText.setText(R.string.check_edition);
            }

        });
    }

    private void togglePhotoMode() {
        // The checkbox has already toggled. Unchecked means images are shown again; checked
        // switches to no-image mode and records a statistic.
        if (noPhotoCheck.isChecked() != true) {
            PhotoModeUtil.setPhotoMode(SettingActivity.this, PhotoModeUtil.PhotoMode.VISIBLE_PATTERN);
        } else {
            disablePhotoMode();
        }
    }

    private void disablePhotoMode() {
        PhotoModeUtil.setPhotoMode(SettingActivity.this, PhotoModeUtil.PhotoMode.INVISIBLE_PATTERN);
        // 设置无图模式统计
        StatisticUtil.sendRecord(this, StatisticUtil.StatisticRecordAction.action,
                "type=" + StatisticUtil.StatisticPageType.dispic);
    }

    private void openActivity(Class<? extends Activity> clazz, Bundle data) {
        // Opening a sub-screen always clears the developer tap count, so a count cannot carry over
        // across screens.
        devModeClickCount = 0;
        Intent i = new Intent(this, clazz);
        // Extras are copied only when a bundle is given; every caller here passes null.
        if (data != null) i.putExtras(data);
        startActivity(i);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * 初始化消息处理器、开关状态和版本信息
     */
    private void initState() {
        // Created in onCreate on the main thread, so it is bound to the main looper. It must exist
        // before any click, since onClick calls messageHandler.hasMessages.
        messageHandler = new SettingHandler();
        loadSwitchStates();
        showVersionInfo();
    }

    /**
     * 加载开关状态
     */
    private void loadSwitchStates() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(hostActivity);
        // The no-photo box is the inverse of loadImageNoWifi, which defaults to true, so the box
        // is unchecked by default.
        boolean isChecked = !sp.getBoolean("loadImageNoWifi", true);
        noPhotoCheck.setChecked(isChecked);

        boolean longStars = AppPrefs.getBoolean(hostActivity, "ifeng.long.stand.notification", true);
        longStandCheck.setChecked(longStars);
    }

    /**
     * 显示版本信息
     */
    private void showVersionInfo() {
        StringBuilder builder = new StringBuilder();
        builder.append(getResources().getString(R.string.current_edition)).append(DeviceInfo.getVersionName(this));
        currentEditionText.setText(builder.toString());
    }

    @Override
    public void onAction(int operation) {
        // Other operation values are ignored.
        if (operation == 2) {
            finish();
        }
    }

    private void refreshCacheSizeAsync() {
        // This label also acts as a lock: clearCache refuses to run while it is showing.
        cacheSizeText.setText("计算中");
        new Thread(new Runnable() {
            public void run() {
                String curSize = SizeFormatter.format(FileCleaner.sizeOfFiles(AppConfig.imageCachePath, AppConfig.dataCachePath,
                        Glide.getPhotoCacheDir(IfengNewsApp.getInstance())));
                AppConfig.dataCachePath.length();
                // An empty cache is normalised from "0.00B" to "0KB", the exact text clearCache
                // checks for to skip a pointless clear.
                if (curSize.trim().equals("0.00B")) {
                    curSize = "0KB";
                }
                Message msg = new Message();
                // Code 2 tells SettingHandler to put msg.obj into the cache size text.
                msg.what = 2;
                msg.obj = curSize;
                messageHandler.sendMessage(msg);
            }
        }).start();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A detected fling consumes the event, and normal dispatch to the views is skipped.
        return scrollerView.detectFling(ev) || super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        // The static uploading flag ensures that only one delayed upload is scheduled, however
        // many instances of this screen are destroyed while developer mode is on.
        if (AppLogger2.devMode && !AppLogger2.uploading) {
            AppLogger2.uploading = true;
            // The application context is passed because the activity is being destroyed and the
            // task fires later.
            scheduleLogUpload(getApplicationContext());
        }
        super.onDestroy();
    }

    private static void scheduleLogUpload(final Context appContext) {
        // Each call creates a one-shot Timer. Cancelling it in finally ends its thread even if
        // startService throws.
        final Timer logTimer = new Timer();
        logTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent("com.tortemex.intent.SEND_ERR_LOG");
                    intent.putExtra("type", "log");
                    intent.setPackage(appContext.getPackageName());
                    appContext.startService(intent);
                } finally {
                    logTimer.cancel();
                }
            }
        }, 3 * 60 * 1000);
    }

    /**
     * A non-static inner class so it can reach this activity's views and flags. Message codes: 0
     * clear succeeded, 1 clear failed, 2 size text in obj, 3 show the cache notification, 9 reset
     * the debug tap count.
     */
    @SuppressLint("HandlerLeak")
    class SettingHandler extends Handler {
        private SettingHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // isClearing is reset on both outcomes so the next clear and the next onResume
                    // recount can run again.
                    isClearing = false;
                    cacheSizeText.setText("0KB");
                    if (cacheProgress.getVisibility() == View.VISIBLE)
                        cacheProgress.setVisibility(View.GONE);
                    break;
                case 1:
                    isClearing = false;
                    // The same text is shown for any exception thrown by the clearing thread.
                    showMessage("所删除的文件不存在");
                    if (cacheProgress.getVisibility() == View.VISIBLE)
                        cacheProgress.setVisibility(View.GONE);
                    break;
                case 2:
                    String curSize = (String) msg.obj;
                    cacheSizeText.setText(curSize);
                    break;
                case 3:
                    showCacheNotification();
                    break;
                case 9:
                    // Fires two seconds after the first tap of a burst, so the five-tap count
                    // restarts.
                    textClickCount = 0;
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * 显示调试信息：Guid、DeviceToken、版本号等
     */
    private void enableDebugMode() {
        // Runs at most once, because textClickEnabled is cleared before the call. A second inflate
        // would fail, since an inflated ViewStub is no longer found by its id.
        inflateDebugViewStub();
        fillDebugInfo();
        // Hiding the scroller leaves the debug panel as the only visible content.
        scrollerView.setVisibility(View.GONE);
    }

    private void inflateDebugViewStub() {
        ViewStub vs = (ViewStub) findViewById(R.id.setting_debug_viewstub);
        vs.inflate();
    }

    private void fillDebugInfo() {
        findViewById(R.id.setting_debug_info).setVisibility(View.VISIBLE);
        TextView guid = (TextView) findViewById(R.id.setting_guid);
        TextView token = (TextView) findViewById(R.id.setting_token);
        TextView deviceId = (TextView) findViewById(R.id.setting_devices);
        TextView systemVersion = (TextView) findViewById(R.id.setting_system_version);
        TextView appVersion = (TextView) findViewById(R.id.setting_app_version);
        TextView uuid = (TextView) findViewById(R.id.setting_uuid);
        TextView networkStatus = (TextView) findViewById(R.id.setting_net_status);
        TextView publishId = (TextView) findViewById(R.id.setting_publishid);

        // append keeps any text the layout already gives each view and adds the label and value
        // after it.
        guid.append("Guid :" + UserAccountStore.getInstance().getString("uid"));
        token.append("DeviceToken :" + DeviceInfo.getDeviceToken(this));
        deviceId.append("Device : " + DeviceInfo.getModel());
        systemVersion.append("System Version : " + DeviceInfo.getOsVersion());
        appVersion.append("App Version : " + DeviceInfo.getVersionName(this));
        uuid.append("UUID : " + DeviceInfo.getUuid(getSharedPreferences("uuid", MODE_PRIVATE)));
        networkStatus.append("Current NetWork : " + NetworkUtils.getNetworkType());
        publishId.append("PublishId : " + AppConfig.environmentName);
    }

    /**
     * Assigned in initViews and read again by toggleNightMode.
     */
    private CheckBox nightModeSwitch;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // 从长驻通知进入且主页面未打开时，启动主页面
        if(!IfengTabMainActivity.isVisible && fromPushLongStand ){
            ActivityLauncher.startHome(this);
        }
    }

    private void openOfflineCaching() {
        Intent offlineCacheIntent = new Intent(this, OfflineCachingActivity.class);
        offlineCacheIntent.putExtra("ifeng.page.attribute.ref", StatisticUtil.StatisticPageType.ys.toString());
        startActivity(offlineCacheIntent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void toggleNightMode() {
        // The checkbox and the static flag are flipped together; the flag is what onCreate reads
        // to pick the theme.
        if (AppConfig.isNightMode) {
            nightModeSwitch.setChecked(false);
            AppConfig.isNightMode = false;
        } else {
            nightModeSwitch.setChecked(true);
            AppConfig.isNightMode = true;
        }
        if (!AppConfig.isNightMode) {
            AppPrefs.putString(this, "pageMode", "day");
        } else {
            // A statistic is recorded only when switching to night mode, not when switching back
            // to day.
            StatisticUtil.recordAction(
                    StatisticUtil.StatisticRecordAction.action,
                    "type=" + StatisticUtil.StatisticPageType.ngmode
            );
            AppPrefs.putString(this, "pageMode", "night");
        }
        // Static flag telling other screens that the theme has changed.
        AppConfig.themeChanged = true;

        // The new instance reads the flipped AppConfig.isNightMode in onCreate, which is how the new
        // theme becomes visible.
        final Intent i = new Intent(this, SettingActivity.class);
        finish();
        // the open screens (the main tabs) rebuild in the new theme; this one is finishing
        sendNightModeSwitch();
        // The fade applies to the finish and the restart, so the theme swap appears as a
        // crossfade.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        startActivity(i);
    }

    private void clearCacheWithPermission() {
        PermissionRequester permissionHelper = getMenuHelper();
        // The clear runs right away only when this returns true. Otherwise it waits for
        // onRequestPermissionsResult with request code 124.
        if (permissionHelper.requestPermissionsWithOptions(storagePermissionRequestCode, true, 2, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"})) {
            clearCache();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 123:
                // Code 123 resumes the version checker's pending task, if a check was started and
                // left one.
                if (versionChecker != null && versionChecker.getPendingTask() != null) {
                    versionChecker.getPendingTask().execute();
                }
                break;
            case storagePermissionRequestCode:
                PermissionRequester permissionHelper = getMenuHelper();
                permissionHelper.recordResults(permissions, grantResults);
                // An empty result array, as when the request is cancelled, counts as denied and
                // shows the toast.
                if (grantResults.length > 0 && permissionHelper.allGranted(grantResults)) {
                    clearCache();
                } else {
                    Toast.makeText(this, "No permission!", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                // Any other request code goes to the base activity.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }

    }
}
