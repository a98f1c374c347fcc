package com.tortemex.news2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.tortemex.news2.activity.CacheAVActivity;
import com.tortemex.news2.activity.ChannelSquareActivity;
import com.tortemex.news2.activity.CollectionActivity;
import com.tortemex.news2.activity.MyRecSubscriptionActivity;
import com.tortemex.news2.activity.OfflineCachingActivity;
import com.tortemex.news2.activity.ReadingHistoriesActivity;
import com.tortemex.news2.activity.SettingActivity;
import com.tortemex.news2.activity.SubscriptionsListActivity;
import com.tortemex.news2.activity.VideoDetailTest;
import com.tortemex.news2.usercenter.activity.AccountLoginActivity;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import unnamed.DeviceInfo;

/**
 * Screens reached from the start as the user taps to them show their bars, lists, rows and words:
 * the one-row top bar with the right button each screen sets, lists that get the height below it,
 * rows with small pictures, entries that name what they open, no placeholder words.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class ScreensTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Ui.startServer();
    }

    @AfterClass
    public static void stopServer() {
        Ui.stopServer();
    }

    private static Activity startSignedIn() throws Exception {
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class, new Intent()).setup().get();
        Ui.signIn(login, "13800000001", "reader01pass");
        assertTrue("signed in", login.isFinishing());
        Activity activity = StartProgram.start(4000);
        if (!(activity instanceof com.tortemex.news2.activity.IfengTabMainActivity)) {
            activity = Ui.next(activity, com.tortemex.news2.activity.IfengTabMainActivity.class);
        }
        return activity;
    }

    private static Activity meTab(Activity main) throws Exception {
        main.findViewById(R.id.tab_menu_item_rb_account).performClick();
        assertTrue(Ui.await(15000, () -> Ui.findText(main.getWindow().getDecorView(), "阅读历史") != null));
        return main;
    }

    @Test
    public void meTabNamesItsEntriesAndSettingsListsItsRowsBelowAOneRowBar() throws Exception {
        Activity main = meTab(StartProgram.start(4000));
        String me = Ui.texts(main);
        assertTrue(me, me.contains("收藏") && me.contains("订阅") && me.contains("设置"));
        assertTrue(me, !me.contains("Chat mode switch") && !me.contains("Guide head button") && !me.contains("Load item loading"));

        main.findViewById(R.id.layout_user_packet).performClick();
        Activity settings = Ui.next(main, SettingActivity.class);
        StartProgram.settle(500);
        View top = settings.findViewById(R.id.top);
        assertTrue("the bar is one row high: " + top.getHeight(), top.getHeight() > 0 && top.getHeight() < 200);
        assertTrue(settings.findViewById(R.id.scrollerView).getHeight() > 400);
        String words = Ui.texts(settings);
        assertTrue(words, words.contains("离线下载") && words.contains("游戏中心") && words.contains("清除缓存"));
        assertEquals("分享绑定", ((TextView) settings.findViewById(R.id.bind)).getText().toString());
        assertTrue(words, !words.contains("Switch no photo") && !words.contains("Night mode switch"));

        settings.findViewById(R.id.layout_offline_download).performClick();
        Activity offline = Ui.next(settings, OfflineCachingActivity.class);
        StartProgram.settle(500);
        TextView download = (TextView) offline.findViewById(R.id.right_txt);
        assertEquals(View.VISIBLE, download.getVisibility());
        assertEquals("下载", download.getText().toString());
        assertTrue(download.getWidth() > 0);
        assertTrue(offline.findViewById(R.id.cache_channel_GridView).getHeight() > 300);
        assertTrue(Ui.texts(offline).contains("科技"));
    }

    /**
     * The top bar's back mark and title can be read by day and, after 我的 → 设置 → 夜间模式, at night: on the
     * settings page (no title) and on 离线下载 opened from it; then 视频缓存 at night, with an FM episode
     * downloaded first (a programme's download mark), whose row reads under 音频.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theTopBarsBackAndTitleCanBeReadAtNight() throws Exception {
        Ui.network(true);
        Activity main = StartProgram.start(4000);
        FmChannelTest.downloadEpisodes(1);
        meTab(main);
        main.findViewById(R.id.layout_user_packet).performClick();
        Activity day = Ui.next(main, SettingActivity.class);
        StartProgram.settle(500);
        Ui.texts(day);
        assertTrue(seen(day, "\u2039", new File("target/settings-day.png")) >= 4.5);

        day.findViewById(R.id.night_mode_switch).performClick();
        Activity night = Ui.next(day, SettingActivity.class);
        try {
            StartProgram.settle(500);
        } catch (NullPointerException harness) {
            // the main screen rebuilds at night; Robolectric hands the switch to the rebuilt one too, whose
            // controller can't give a second rebuild window focus (as in SettingsTest)
        }
        Ui.texts(night);
        assertTrue(seen(night, "\u2039", new File("target/settings-night.png")) >= 4.5);
        night.findViewById(R.id.layout_offline_download).performClick();
        Activity offline = Ui.next(night, OfflineCachingActivity.class);
        StartProgram.settle(500);
        Ui.texts(offline);
        File shot = new File("target/offline-night.png");
        assertTrue(seen(offline, "\u2039", shot) >= 4.5 && seen(offline, "离线下载", shot) >= 4.5);
        // 视频缓存 with nothing downloaded: the empty page's words read on its ground, and the selected tab (视频)
        // reads on the bar in a colour of its own
        night.findViewById(R.id.video_cache).performClick();
        Activity cache = Ui.next(night, CacheAVActivity.class);
        Ui.waitForText(cache, "去看更多精彩视频>");
        StartProgram.screenshot(cache, shot = new File("target/cache-night.png"));
        TextView video = (TextView) cache.findViewById(R.id.video_select);
        TextView audio = (TextView) cache.findViewById(R.id.audio_select);
        assertTrue(Ui.seen(shot, Ui.findText(cache.getWindow().getDecorView(), "去看更多精彩视频>")) >= 3);
        assertTrue(Ui.seen(shot, video) >= 3 && video.getCurrentTextColor() != audio.getCurrentTextColor());
        // 音频: the downloaded episode's title and size read on the list's ground
        cache.findViewById(R.id.audio_wrapper).performClick();
        Ui.waitForText(cache, "睡前故事 第1集");
        StartProgram.screenshot(cache, shot = new File("target/cache-audio-night.png"));
        View title = Ui.findText(cache.getWindow().getDecorView(), "睡前故事 第1集");
        View size = ((View) title.getParent()).findViewById(R.id.video_progress_text);
        assertTrue(Ui.seen(shot, title) >= 3 && Ui.seen(shot, size) >= 3);
    }

    /** The screenshot's highest contrast inside the top bar's text against the bar's ground beside it. */
    private static double seen(Activity page, String text, File shot) throws Exception {
        StartProgram.screenshot(page, shot);
        return Ui.seen(shot, Ui.findText(page.findViewById(R.id.top), text));
    }

    /** The like/dislike bar of comment and community rows: icons and count in one row; a like adds one. */
    @Test
    public void likeBarShowsItsCountBetweenItsIconsAndALikeAddsOne() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        com.tortemex.news2.widget.LikeOrDislikeView bar = new com.tortemex.news2.widget.LikeOrDislikeView(screen);
        screen.setContentView(bar);
        bar.bind(true, false, false, "5");
        shadowOf(Looper.getMainLooper()).idle();
        View agree = bar.findViewById(R.id.comment_agree_icon);
        TextView count = (TextView) bar.findViewById(R.id.recommend);
        View disagree = bar.findViewById(R.id.comment_disagree_icon);
        assertTrue(agree.getRight() <= count.getLeft() && count.getRight() <= disagree.getLeft());
        assertTrue(count.getTop() < agree.getBottom() && agree.getTop() < count.getBottom());

        agree.performClick();
        assertEquals("6", count.getText().toString());
    }

    @Test
    public void collectionShowsItsRowsAndItsEditButton() throws Exception {
        Ui.get("/collection/add?guid=10001&token=token-10001&data=" + URLEncoder.encode(
                "[{\"docid\":\"sy0001\",\"title\":\"城市：暴雨预警解除\",\"type\":\"doc\",\"createTime\":\"2025-12-15 07:30\"}]", "UTF-8"));
        Activity main = meTab(startSignedIn());
        Ui.click(Ui.findText(main.getWindow().getDecorView(), "我的收藏"));
        Activity page = Ui.next(main, CollectionActivity.class);
        assertTrue(Ui.await(15000, () -> Ui.texts(page).contains("城市：暴雨预警解除")));
        StartProgram.settle(300);
        TextView edit = (TextView) page.findViewById(R.id.right_txt);
        assertEquals(View.VISIBLE, edit.getVisibility());
        assertEquals("编辑", edit.getText().toString());
        assertTrue(page.findViewById(R.id.top).getHeight() < 200);
        assertTrue(page.findViewById(R.id.favourite_list).getHeight() > 400);
    }

    @Test
    public void readingHistoryShowsItsEditButtonAndCalendar() throws Exception {
        Activity main = meTab(StartProgram.start(4000));
        Ui.click(Ui.findText(main.getWindow().getDecorView(), "阅读历史"));
        Activity page = Ui.next(main, ReadingHistoriesActivity.class);
        StartProgram.settle(500);
        TextView edit = (TextView) page.findViewById(R.id.right_txt);
        assertEquals(View.VISIBLE, edit.getVisibility());
        assertEquals("编辑", edit.getText().toString());
        ViewFlipper calendar = (ViewFlipper) page.findViewById(R.id.flipper);
        assertEquals(View.VISIBLE, calendar.getCurrentView().getVisibility());
        assertTrue(calendar.getHeight() > 0);
        assertTrue(page.findViewById(R.id.layout_history_news).getHeight() > 300);
    }

    @Test
    public void mySubscriptionsListSmallRows() throws Exception {
        // what the user followed, as the follow button sends it (the device stands for the user)
        String device = URLEncoder.encode(DeviceInfo.getDeviceId(RuntimeEnvironment.getApplication()), "UTF-8");
        Ui.get("/subscribe/add?id=acc_city&uid=" + device);
        Activity main = meTab(startSignedIn());
        Ui.click(Ui.findText(main.getWindow().getDecorView(), "我的订阅"));
        Activity page = Ui.next(main, MyRecSubscriptionActivity.class);
        assertTrue(Ui.await(15000, () -> Ui.findText(page.getWindow().getDecorView(), "城市观察") != null));
        StartProgram.settle(300);
        View name = Ui.findText(page.getWindow().getDecorView(), "城市观察");
        View row = name;
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        assertTrue("a row is small: " + row.getHeight(), row.getHeight() > 0 && row.getHeight() < 200);
        assertTrue(row.findViewById(R.id.thumbnail).getWidth() < 200);
    }

    /** The news tab's + → 更多: the channel square. */
    private static Activity openSquare(Activity main) throws Exception {
        main.findViewById(R.id.news_channel_edit).performClick();
        assertTrue(Ui.await(15000, () -> Ui.findText(main.getWindow().getDecorView(), "更多") != null));
        View more = Ui.findText(main.getWindow().getDecorView(), "更多");
        while (!(more.getParent() instanceof AdapterView)) {
            more = (View) more.getParent();
        }
        AdapterView<?> grid = (AdapterView<?>) more.getParent();
        grid.performItemClick(more, grid.getPositionForView(more), 0);
        return Ui.next(main, ChannelSquareActivity.class);
    }

    @Test
    public void channelSquareListsCategoriesAndChannelsBelowItsBar() throws Exception {
        Activity main = StartProgram.start(4000);
        Activity square = openSquare(main);
        assertTrue(Ui.await(15000, () -> ((AdapterView<?>) square.findViewById(R.id.list_sub_square_content)).getChildCount() > 0));
        assertTrue(square.findViewById(R.id.top).getHeight() < 200);
        assertTrue(square.findViewById(R.id.list_sub_square_category).getHeight() > 400);
        assertTrue(square.findViewById(R.id.list_sub_square_content).getHeight() > 400);
        String words = Ui.texts(square);
        assertTrue(words, words.contains("头条") && words.contains("城市"));
    }

    /**
     * + → 更多 → 频道广场: a topic subscribed there is in the bar once the editor closes, and at the next start
     * (the editor's close uploads the stored channels, which the next start downloads).
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTopicSubscribedInTheChannelSquareIsInTheBarAtTheNextStart() throws Exception {
        Activity main = StartProgram.start(4000);
        Activity square = openSquare(main);
        AdapterView<?> topics = (AdapterView<?>) square.findViewById(R.id.list_sub_square_content);
        assertTrue(Ui.await(15000, () -> topics.getChildCount() > 0));
        String topic = ((TextView) topics.getChildAt(0).findViewById(R.id.channel_name)).getText().toString();
        topics.getChildAt(0).findViewById(R.id.view_click).performClick();
        square.finish();
        main.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(topic, Ui.await(5000, () -> Ui.findText(main.findViewById(R.id.news_top_bar), topic) != null));

        Activity again = StartProgram.start(4000);
        Ui.texts(again);
        StartProgram.screenshot(again, new File("target/square-topic-next-start.png"));
        assertTrue(topic + " in " + Ui.texts(again.findViewById(R.id.news_top_bar)),
                Ui.findText(again.findViewById(R.id.news_top_bar), topic) != null);
    }

    @Test
    public void subscriptionsListShowsItsCategoriesAndAccounts() throws Exception {
        // as the empty follow list's retry opens it
        Activity page = Robolectric.buildActivity(SubscriptionsListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SubscriptionsListActivity.class)).setup().get();
        ViewFlipper flipper = (ViewFlipper) page.findViewById(R.id.wm_viewFlipper);
        assertEquals(0, flipper.getDisplayedChild());
        assertTrue(Ui.await(15000, () -> Ui.texts(page).contains("城市观察")));
        StartProgram.settle(300);
        assertEquals(View.VISIBLE, flipper.getCurrentView().getVisibility());
        assertTrue(page.findViewById(R.id.list1).getHeight() > 300);
        assertTrue(Ui.texts(page).contains("资讯"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void videoPageGivesThePlayerItsListAndItsToolbarTheirHeights() throws Exception {
        Activity video = VideoDetailTest.openFromTheVideoTab();
        // the video's title row and its related videos, in the list below the player
        assertTrue(Ui.await(15000, () -> Ui.texts(video).contains("相关视频")));
        assertTrue(video.findViewById(R.id.video_wrap).getHeight() > 100);
        assertTrue(video.findViewById(R.id.video_data).getHeight() > 300);
        View toolbar = video.findViewById(R.id.detail_tabbar);
        assertTrue(toolbar.getVisibility() != View.VISIBLE || toolbar.getHeight() > 0);
        // the picture fills the player, the times stand beside the seek bar
        Ui.texts(video);
        StartProgram.screenshot(video, new File("target/video-player.png"));
        View player = video.findViewById(R.id.video);
        View surface = video.findViewById(R.id.surface_container);
        assertEquals(player.getWidth() + "x" + player.getHeight(), surface.getWidth() + "x" + surface.getHeight());
        View seek = video.findViewById(R.id.progress);
        View current = video.findViewById(R.id.current);
        View total = video.findViewById(R.id.total);
        assertTrue(current.getRight() <= seek.getLeft() && seek.getRight() <= total.getLeft() && current.getTop() == total.getTop());
    }
}
