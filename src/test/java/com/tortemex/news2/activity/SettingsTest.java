package com.tortemex.news2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.StartProgram;
import com.tortemex.news2.Ui;

import java.io.File;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import stubserver.NewsServer;
import unnamed.AppConfig;
import unnamed.AppPrefs;
import unnamed.ChannelExposureStatistic;
import unnamed.UrlBuilder;

/**
 * The settings screen's font size (through its font screen) and switches (no-photo mode, share sync,
 * night mode) store what the user chose,
 * and the screen opened again (as the night-mode switch itself reopens it) shows it back.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Ui.startServer();
    }

    @AfterClass
    public static void stopServer() {
        Ui.stopServer();
    }

    @After
    public void dayAgain() {
        AppConfig.isNightMode = false;
    }

    @Test
    public void switchesAreStoredAndShownAgain() throws Exception {
        org.robolectric.android.controller.ActivityController<SettingActivity> settingsController =
                Robolectric.buildActivity(SettingActivity.class, new Intent()).setup();
        SettingActivity settings = settingsController.get();
        CheckBox noPhoto = (CheckBox) settings.findViewById(R.id.switch_no_photo);
        CheckBox syncShare = (CheckBox) settings.findViewById(R.id.switch_sync_share);
        CheckBox night = (CheckBox) settings.findViewById(R.id.night_mode_switch);
        assertFalse(noPhoto.isChecked());
        assertTrue(syncShare.isChecked());
        assertFalse(night.isChecked());

        // the font row opens the font sizes; the size picked is stored and the settings row shows it
        assertEquals("大号", ((TextView) settings.findViewById(R.id.txt_setting_font_size)).getText().toString());
        settings.findViewById(R.id.setting_font_layer).performClick();
        Intent fonts = shadowOf(settings).getNextStartedActivity();
        assertEquals(FontSizeActivity.class.getName(), fonts.getComponent().getClassName());
        FontSizeActivity fontSize = Robolectric.buildActivity(FontSizeActivity.class, fonts).setup().get();
        fontSize.findViewById(R.id.font_size_huge).performClick();
        fontSize.onBackPressed();
        assertEquals("huge", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("fontSize", "big"));
        settingsController.pause().resume();
        assertEquals("巨大号", ((TextView) settings.findViewById(R.id.txt_setting_font_size)).getText().toString());

        noPhoto.performClick();
        syncShare.performClick();
        Ui.settle(150);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("loadImageNoWifi", true));
        assertFalse(AppPrefs.getBoolean(RuntimeEnvironment.getApplication(), "sync_share", true));

        // night mode flips the theme by reopening the screen
        night.performClick();
        Ui.settle(150);
        assertTrue(AppConfig.isNightMode);
        assertEquals("night", AppPrefs.getString(RuntimeEnvironment.getApplication(), "pageMode", "day"));
        assertTrue(settings.isFinishing());
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());

        SettingActivity again = Robolectric.buildActivity(SettingActivity.class, next).setup().get();
        assertTrue(((CheckBox) again.findViewById(R.id.switch_no_photo)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.switch_sync_share)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.night_mode_switch)).isChecked());
    }

    @Test
    public void nightModeTurnsTheOpenMainScreenDark() throws Exception {
        ShadowChoreographer.setPaused(true);
        StartProgram.splash(8000);
        ActivityController<IfengTabMainActivity> main = Robolectric.buildActivity(IfengTabMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IfengTabMainActivity.class)).setup();
        IfengTabMainActivity dayScreen = main.get();
        int day = windowBackground(dayScreen);

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, new Intent()).setup().get();
        settings.findViewById(R.id.night_mode_switch).performClick();
        try {
            for (int i = 0; i < 5 && !dayScreen.isDestroyed(); i++) {
                Ui.settle(200);
            }
        } catch (NullPointerException harness) {
            // Robolectric hands the switch to the rebuilt screen too, and its controller can't give
            // the second rebuild window focus; the screen on show is the first rebuild
        }

        assertTrue(dayScreen.isDestroyed());
        assertTrue(day != windowBackground(main.get()));
        assertEquals(0xff1b1b1b, windowBackground(main.get()));
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void inNightModeListRowsAreLightOnDarkAndTheChannelBarDark() throws Exception {
        StartProgram.splash(8000);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, new Intent()).setup().get();
        settings.findViewById(R.id.night_mode_switch).performClick();
        IfengTabMainActivity main = Robolectric.buildActivity(IfengTabMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IfengTabMainActivity.class)).setup().get();
        Ui.waitForText(main, "交通：中小学开学");
        File shot = new File("target/night.png");
        StartProgram.screenshot(main, shot);
        TextView title = (TextView) Ui.findText(main.getWindow().getDecorView(), "交通：中小学开学");
        assertTrue("row title light", Color.red(title.getCurrentTextColor()) > 0x80);
        // the row's second line (its comment count) and an unchecked bottom tab's word read on the night ground
        assertTrue(Ui.seen(shot, Ui.findText(main.getWindow().getDecorView(), "1评")) >= 3);
        assertTrue(Ui.seen(shot, main.findViewById(R.id.tab_menu_item_rb_video)) >= 3);
        assertEquals(0xff1b1b1b, ((ColorDrawable) main.findViewById(R.id.news_top_bar).getBackground()).getColor());
    }

    /**
     * 新闻 → 体育, by day and after 设置's night switch: each match row's sport (足球, 篮球, 网球) and state (直播中, 已结束)
     * read 3:1 or more on the row's ground on the screen.
     */
    @Test
    @Config(qualifiers = "w360dp-h800dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void matchRowsSportAndStateReadByDayAndNight() throws Exception {
        for (String mode : new String[] {"day", "night"}) {
            if (mode.equals("night")) {
                Robolectric.buildActivity(SettingActivity.class, new Intent()).setup().get().findViewById(R.id.night_mode_switch).performClick();
            }
            android.app.Activity main = StartProgram.start(6000);
            View screen = main.getWindow().getDecorView();
            Ui.click(Ui.findText(screen.findViewById(R.id.news_channel_tabs), "体育"));
            Ui.waitForText(main, "体育频道");
            View list = Ui.findTextHolding(screen, "体育频道");
            while (!(list instanceof android.support.v7.widget.RecyclerView)) {
                list = (View) list.getParent();
            }
            for (int i = 0; i < 20 && Ui.findTextHolding(list, "城市德比") == null; i++) {
                list.scrollBy(0, 500);
                Ui.settle(300);
            }
            list.scrollBy(0, Ui.rect(Ui.findTextHolding(list, "城市德比")).top - Ui.rect(list).top - 100);
            Ui.settle(300);
            File shot = new File("target/match-rows-" + mode + ".png");
            StartProgram.screenshot(screen, shot);
            String read = "";
            for (int i = 0; i < ((android.view.ViewGroup) list).getChildCount(); i++) {
                View row = ((android.view.ViewGroup) list).getChildAt(i);
                for (int id : new int[] {R.id.sports_type, R.id.status}) {
                    View word = Ui.shown(row, id);
                    if (word != null && Ui.rect(row).bottom <= Ui.rect(list).bottom) {
                        double seen = Ui.seen(shot, word);
                        read += ((TextView) word).getText() + String.format(" %.2f\n", seen);
                        assertTrue(mode + "\n" + read, seen >= 3);
                    }
                }
            }
            assertTrue(mode + "\n" + read, read.matches("(?s)足球 .*直播中 .*篮球 .*直播中 .*网球 .*已结束 .*"));
            main.finish(); // the user leaves the program before switching night on
        }
    }

    @Test
    public void clearingTheCacheEmptiesIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        java.io.File cached = new java.io.File(AppConfig.dataCachePath, "cached.json");
        cached.getParentFile().mkdirs();
        java.nio.file.Files.write(cached.toPath(), new byte[4096]);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, new Intent()).setup().get();
        TextView size = (TextView) settings.findViewById(R.id.cache);
        for (int i = 0; i < 20 && "计算中".equals(size.getText().toString()); i++) {
            Ui.settle(150);
        }
        settings.findViewById(R.id.clear_cache).performClick();
        for (int i = 0; i < 20 && !"0KB".equals(size.getText().toString()); i++) {
            Ui.settle(200);
        }
        assertEquals("0KB", size.getText().toString());
        assertFalse(cached.exists());
    }

    /**
     * 我的 → 设置 → 推送设置: the bar's back and title, then 新闻推送, the client config's interest tags, and the
     * two switches, each with its box at the right and its explanation under it; a tap on a tag's box is stored.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h800dp")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void pushSettingsReadInTheAppsWords() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, tapMeTabRow("设置")).setup().get();
        Ui.click(Ui.findText(settings.getWindow().getDecorView(), "推送设置"));
        SettingPushAndSoundActivity push = Ui.next(settings, SettingPushAndSoundActivity.class);
        Ui.settle(500);
        assertEquals("推送设置\n新闻推送\n" + TAGS[0] + "\n" + TAGS[1] + "\n夜间免打扰\n0点至8点收到推送时不响铃\n静音模式\n收到推送时一律不响铃\n",
                Ui.texts(push));
        View page = push.getWindow().getDecorView();
        android.graphics.Rect noDisturb = Ui.rect(push.findViewById(R.id.switch_no_disturb));
        android.graphics.Rect noSound = Ui.rect(push.findViewById(R.id.switch_no_sound));
        assertTrue(Ui.rect(push.findViewById(R.id.no_disturb_text)).top >= noDisturb.bottom
                && Ui.rect(push.findViewById(R.id.no_disturb_text)).bottom <= noSound.top);
        assertTrue(Ui.rect(push.findViewById(R.id.no_sound_text)).top >= noSound.bottom);
        CheckBox firstTag = null;
        for (String tag : TAGS) {
            View name = Ui.findText(page, tag);
            CheckBox box = ((View) name.getParent()).findViewWithTag(tag);
            android.graphics.Rect at = Ui.rect(box);
            assertTrue(tag + " " + Ui.rect(name) + " " + at, box.isShown() && at.left >= Ui.rect(name).right
                    && at.centerY() > Ui.rect(name).top && at.centerY() < Ui.rect(name).bottom && at.right == noSound.right);
            firstTag = firstTag == null ? box : firstTag;
        }
        assertTrue(firstTag.isChecked());
        Ui.click(firstTag);
        assertFalse(AppPrefs.getBoolean(push, TAGS[0], true));
        assertBackClosesThePage(push, new File("target/push-settings.png"));
    }

    /** The interest tags the stand-in's client config names. */
    private static final String[] TAGS = {"财经推送", "体育推送"};

    /** By night 推送设置's back mark can be seen on the page's dark ground, as by day. */
    @Test
    @Config(qualifiers = "w360dp-h800dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theBackMarkCanBeSeenByNight() throws Exception {
        SettingActivity day = Robolectric.buildActivity(SettingActivity.class, new Intent()).setup().get();
        day.findViewById(R.id.night_mode_switch).performClick();
        SettingActivity night = Ui.next(day, SettingActivity.class);
        Ui.click(Ui.findText(night.getWindow().getDecorView(), "推送设置"));
        SettingPushAndSoundActivity push = Ui.next(night, SettingPushAndSoundActivity.class);
        Ui.texts(push);
        assertBackClosesThePage(push, new File("target/push-settings-night.png"));
    }

    /**
     * The page's back stands at the top left, above the page's first row, its mark can be seen on the bar (the
     * screenshot saved to the file), and it closes the page.
     */
    private static void assertBackClosesThePage(android.app.Activity page, File shot) throws Exception {
        View back = page.findViewById(R.id.back);
        int[] at = new int[2];
        back.getLocationInWindow(at);
        assertTrue("back is shown at the top left: " + at[0] + "," + at[1], back.isShown() && back.getWidth() > 0
                && at[0] < 100 && at[1] < 200);
        StartProgram.screenshot(page, shot);
        android.graphics.Bitmap seen = android.graphics.BitmapFactory.decodeFile(shot.getPath());
        int mark = seen.getPixel(at[0] + back.getWidth() / 2, at[1] + back.getHeight() / 2);
        int ground = seen.getPixel(at[0] + 2, at[1] + 2);
        assertTrue(Integer.toHexString(mark) + " on " + Integer.toHexString(ground), Ui.contrast(mark, ground) >= 3);
        Ui.click(back);
        assertTrue(page.isFinishing());
    }

    /** With push off, 夜间免打扰 and 静音模式 are greyed: their words are grey, and a finger's tap on them changes nothing. */
    @Test
    public void greyedPushSwitchesStayAsTheyAreWhenTapped() throws Exception {
        unnamed.PushUtils.setActivated(RuntimeEnvironment.getApplication(), false);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, new Intent()).setup().get();
        Ui.click(Ui.findText(settings.getWindow().getDecorView(), "推送设置"));
        SettingPushAndSoundActivity push = Ui.next(settings, SettingPushAndSoundActivity.class);
        CheckBox noDisturb = push.findViewById(R.id.switch_no_disturb);
        CheckBox noSound = push.findViewById(R.id.switch_no_sound);
        int enabled = ((TextView) push.findViewById(R.id.switch_open_push)).getCurrentTextColor();
        for (int id : new int[] {R.id.no_disturb_text, R.id.no_sound_text}) {
            int greyed = ((TextView) push.findViewById(id)).getCurrentTextColor();
            assertTrue(Integer.toHexString(greyed), greyed != enabled && Color.red(greyed) == Color.blue(greyed)
                    && Color.red(greyed) > Color.red(enabled));
        }
        for (CheckBox box : new CheckBox[] {noDisturb, noSound}) {
            long now = android.os.SystemClock.uptimeMillis();
            box.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
            box.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        }
        Ui.settle(300);
        assertTrue(noDisturb.isChecked());
        assertFalse(noSound.isChecked());
        assertTrue(AppPrefs.getBoolean(push, "non_disturbance", true));
        assertFalse(AppPrefs.getBoolean(push, "no_sound", false));
    }

    /** 意见反馈 opens the feedback page of the stand-in: its help and the feedback part whose subject_callback posts there. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h800dp") // a phone's height: the row is the list's last, below the Me tab's header
    public void theMeTabsFeedbackRowOpensTheFeedbackPage() throws Exception {
        Intent next = tapMeTabRow("意见反馈");
        assertNotNull(next);
        assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());

        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, next).setup().get();
        Ui.settle(150);
        String url = shadowOf((WebView) feedback.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertNotNull("the page loads an address", url);
        Uri page = Uri.parse(UrlBuilder.toServer(url));
        assertEquals(NewsServer.address(), page.getScheme() + "://" + page.getAuthority());
        assertEquals("/feedback", page.getPath());
        assertEquals("0", page.getQueryParameter("type"));
        String html = Ui.get(page.toString());
        assertTrue(html, html.contains("意见反馈") && html.contains("function subject_callback(") && html.contains("/feedback/send"));
    }

    /** The auto-play row opens its choices, each named; the one tapped is stored and marked. */
    @Test
    public void theAutoPlayChoicesAreNamedAndTheTappedOneIsMarked() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, new Intent()).setup().get();
        settings.findViewById(R.id.setting_video_auto_play).performClick();
        AutoPlayStateSetActivity choices = Ui.next(settings, AutoPlayStateSetActivity.class);
        String words = Ui.texts(choices);
        assertTrue(words, words.contains("任何网络下自动播放") && words.contains("仅WIFI下自动播放"));
        Ui.click(Ui.findText(choices.getWindow().getDecorView(), "不自动播放"));
        assertEquals(3, ChannelExposureStatistic.getAutoPlayState(choices));
        assertEquals(View.VISIBLE, choices.findViewById(R.id.img_play_disallowed).getVisibility());
        assertEquals(View.GONE, choices.findViewById(R.id.img_play_with_wifi_only).getVisibility());
    }

    /** 我的 → 设置 → 字体大小: the page reads its title and the names of its five sizes, largest first; its back closes it. */
    @Test
    @Config(qualifiers = "w360dp-h800dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theFontSizePageNamesItsChoices() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, tapMeTabRow("设置")).setup().get();
        Ui.click(Ui.findText(settings.getWindow().getDecorView(), "字体大小"));
        FontSizeActivity fonts = Ui.next(settings, FontSizeActivity.class);
        Ui.settle(300);
        assertEquals("字体大小\n巨大号字体\n特大号字体\n大号字体\n中号字体\n小号字体\n", Ui.texts(fonts));
        assertBackClosesThePage(fonts, new File("target/font-size.png"));
    }

    /**
     * The program's start posts the resident notification (on by default) with the newest article, bearing the
     * app's name, the name the launcher shows and the exit toast says. 我的 → 设置: 常驻通知栏's box stands at the
     * right as the other rows' boxes; tapped off it removes the notification, tapped on it posts it again.
     */
    @Test
    @Config(qualifiers = "w360dp-h800dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theResidentNotificationShowsFromTheStartAndFollowsItsSwitch() throws Exception {
        // from the program's start: the exit toast is the main screen's, which the start leaves on screen
        IfengTabMainActivity main = (IfengTabMainActivity) StartProgram.start(8000);
        String label = main.getApplicationInfo().loadLabel(main.getPackageManager()).toString();
        android.app.NotificationManager manager = (android.app.NotificationManager) main.getSystemService(
                android.content.Context.NOTIFICATION_SERVICE);
        android.app.Notification posted = residentNotification(manager);
        assertEquals("城市：暴雨预警解除", posted.extras.getString(android.app.Notification.EXTRA_TEXT));
        assertEquals(label, posted.extras.getString(android.app.Notification.EXTRA_TITLE));
        // on the channel made at the start (Android 8 and later drop it otherwise)
        assertNotNull(manager.getNotificationChannel(posted.getChannelId()));

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, tapMeTabRow(main, "设置")).setup().get();
        Ui.settle(300);
        View page = settings.getWindow().getDecorView();
        CheckBox resident = settings.findViewById(R.id.switch_long_stand_notification);
        android.graphics.Rect box = Ui.rect(resident);
        android.graphics.Rect name = Ui.rect(Ui.findText(page, "常驻通知栏"));
        StartProgram.screenshot(settings, new File("target/settings.png"));
        assertEquals(Ui.rect(settings.findViewById(R.id.switch_no_photo)).right, box.right);
        assertTrue(name + " " + box, box.left >= name.right && box.centerY() > name.top && box.centerY() < name.bottom);
        assertTrue(resident.isChecked());
        Ui.click(resident);
        assertFalse(AppPrefs.getBoolean(settings, "ifeng.long.stand.notification", true));
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        Ui.click(resident);
        assertTrue(AppPrefs.getBoolean(settings, "ifeng.long.stand.notification", false));
        assertEquals("城市：暴雨预警解除", residentNotification(manager).extras.getString(android.app.Notification.EXTRA_TEXT));

        main.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出" + label, org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLineLoggedAsTheDeveloperLogStopsIsWritten() throws Exception {
        // seven taps on the version turn developer mode on, which starts the file log
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, new Intent()).setup().get();
        for (int i = 0; i < 7; i++) {
            settings.findViewById(R.id.current_edition).performClick();
        }
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(com.jaltavia.util.FileLogService.class.getName(), started.getComponent().getClassName());
        org.robolectric.android.controller.ServiceController<com.jaltavia.util.FileLogService> log =
                Robolectric.buildService(com.jaltavia.util.FileLogService.class, started).create();
        // a line comes while the log's worker is busy, and the service stops before the worker takes it
        android.os.Looper worker = org.robolectric.shadows.ShadowLooper.getAllLoopers().stream()
                .filter(l -> "AppLogThread".equals(l.getThread().getName())).findFirst().get();
        java.util.concurrent.CompletableFuture<Void> busy = new java.util.concurrent.CompletableFuture<>();
        new android.os.Handler(worker).post(busy::join);
        log.withIntent(new Intent().putExtra("VALUE_MSG", "开发者日志最后一行")).startCommand(0, 2).destroy();
        busy.complete(null);
        worker.getThread().join(5000);
        StringBuilder written = new StringBuilder();
        for (File file : unnamed.Logger2.getLogDirectory().listFiles()) {
            written.append(new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8"));
        }
        assertTrue(written.toString(), written.toString().contains("开发者日志最后一行"));
    }

    /** Runs the resident notification's service as Android would from the start asked for last; returns what it posts. */
    private static android.app.Notification residentNotification(android.app.NotificationManager manager) throws Exception {
        Intent started;
        Intent resident = null;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (com.tortemex.news2.service.RedidentPushService.class.getName().equals(started.getComponent().getClassName())) {
                resident = started;
            }
        }
        assertNotNull("the resident notification's service is started", resident);
        Robolectric.buildService(com.tortemex.news2.service.RedidentPushService.class, resident).create().startCommand(0, 1);
        assertTrue(Ui.await(5000, () -> !shadowOf(manager).getAllNotifications().isEmpty()));
        return shadowOf(manager).getAllNotifications().get(0);
    }

    /** Opens the Me tab on the main screen and taps the row of this word; returns what the tap started. */
    private static Intent tapMeTabRow(String word) throws Exception {
        ShadowChoreographer.setPaused(true);
        StartProgram.splash(8000);
        return tapMeTabRow(Robolectric.buildActivity(IfengTabMainActivity.class, new Intent()).setup().get(), word);
    }

    /** As above, on the given main screen. */
    private static Intent tapMeTabRow(IfengTabMainActivity main, String word) throws Exception {
        main.findViewById(R.id.tab_menu_item_rb_account).performClick();
        assertTrue("the Me tab shows " + word, Ui.await(10000, () -> Ui.findText(main.getWindow().getDecorView(), word) != null));
        Ui.click(Ui.findText(main.getWindow().getDecorView(), word));
        return shadowOf(main).getNextStartedActivity();
    }

    private static int windowBackground(android.app.Activity activity) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(android.R.attr.windowBackground, value, true);
        return value.data;
    }
}
