package com.tortemex.news2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.StartProgram;
import com.tortemex.news2.Ui;
import com.tortemex.news2.bean.DocUnit;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import unnamed.AppConfig;
import unnamed.OfflineLoader;

/**
 * Choosing channels on the offline page downloads their lists and articles from the server and
 * stores them; with the network gone the page and the articles come from what was stored. On mobile
 * data the page asks first, saying the download uses mobile data.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineDownloadTest {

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

    private static OfflineCachingActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OfflineCachingActivity.class);
        intent.putExtra("load_cache", false);
        intent.putExtra("ifeng.page.attribute.ref", "setting");
        return Robolectric.buildActivity(OfflineCachingActivity.class, intent).setup().get();
    }

    /** The list of stored articles the page adds to its offline_group. */
    private static ListView articleList(OfflineCachingActivity activity) {
        ViewGroup group = (ViewGroup) activity.findViewById(R.id.offline_group);
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof ListView) {
                return (ListView) group.getChildAt(i);
            }
        }
        return null;
    }

    private static int waitForRows(ListView list) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            if (list.getAdapter() != null && list.getAdapter().getCount() > 0) {
                Thread.sleep(300);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                return list.getAdapter().getCount();
            }
            Thread.sleep(50);
        }
        return 0;
    }

    @Test
    public void onMobileDataTheDownloadAsksFirstInItsOwnWords() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        OfflineCachingActivity activity = open();
        // the page shows the channel grid, or the articles stored before
        ListView stored = articleList(activity);
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end
                && (stored.getAdapter() == null || stored.getAdapter().getCount() == 0); ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
        if (stored.getAdapter() != null && stored.getAdapter().getCount() > 0) {
            // articles stored before: the list is shown, and 下载 first opens the channel grid
            activity.findViewById(R.id.right_txt).performClick();
        }
        activity.findViewById(R.id.right_txt).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no confirm dialog", dialog);
        assertTrue(dialog.isShowing());
        assertEquals("当前为非WIFI网络，下载将消耗流量，是否继续？",
                ((TextView) dialog.getWindow().findViewById(R.id.introduction)).getText().toString());
        // 下载 starts the download of the chosen channels
        dialog.getWindow().findViewById(R.id.ok).performClick();
        assertTrue("no stored articles listed", waitForRows(articleList(activity)) > 0);
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void chosenChannelsAreDownloadedAndReadableOffline() throws Exception {
        Ui.network(true);
        OfflineCachingActivity activity = open();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // nothing stored yet: the channel grid is shown; the user leaves 头条 and 科技 chosen
        GridView grid = (GridView) activity.findViewById(R.id.cache_channel_GridView);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.offline_select_channel).getVisibility());
        // the channels are a grid: the first two cells side by side
        Ui.texts(activity);
        android.graphics.Rect first = Ui.rect(grid.getChildAt(0));
        android.graphics.Rect second = Ui.rect(grid.getChildAt(1));
        assertTrue(first + " beside " + second, second.top == first.top && second.left >= first.right);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            String name = ((TextView) cell.findViewById(R.id.channel_cache_title)).getText().toString();
            CheckBox box = (CheckBox) cell.findViewById(R.id.channel_cache_checkbox);
            if ("体育".equals(name) || "财经".equals(name)) {
                box.setChecked(false);
            }
        }
        activity.findViewById(R.id.right_txt).performClick();
        assertTrue("no stored articles listed", waitForRows(articleList(activity)) > 0);

        DocUnit tech = OfflineLoader.getInstance().getDocUnit("tech0001");
        assertNotNull("chosen channel's article not stored", tech);
        assertEquals("科技手机：测试结果公布", tech.getBody().getTitle());
        assertNull("unchosen channel's article stored", OfflineLoader.getInstance().getDocUnit("sports0001"));

        // without the network the page lists what was stored
        Ui.network(false);
        OfflineCachingActivity again = open();
        assertTrue("stored articles not listed offline", waitForRows(articleList(again)) > 0);
        assertNotNull(OfflineLoader.getInstance().getDocUnit("tech0002"));

        // a channel's 更多 opens its page, which shows its stored articles
        ListView stored = articleList(again);
        int more = 0;
        while (stored.getAdapter().getView(more, null, stored).getId() != R.id.offline_bottom_layout) {
            more++;
        }
        stored.setSelection(more);
        Ui.texts(again);
        stored.performItemClick(stored.getChildAt(more - stored.getFirstVisiblePosition()), more, 0);
        OfflineCacheChannelActivity page = Ui.next(again, OfflineCacheChannelActivity.class);
        Ui.waitForText(page, "城市：暴雨预警解除");
        StartProgram.screenshot(page, new File("target/offline-more.png"));
        // nothing lies over the rows: the channel grid of the download page is not shown here
        assertFalse(page.findViewById(R.id.offline_select_channel).isShown());
    }

    /** 设置 → 离线下载 by day, and again after 夜间模式: the grid's words and unticked boxes and the bar's 下载 stand out from their ground. */
    @Test
    @Config(qualifiers = "w360dp-h800dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theChannelGridAndDownloadCanBeReadByDayAndAtNight() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, new Intent()).setup().get();
        for (String mode : new String[] {"day", "night"}) {
            if ("night".equals(mode)) {
                settings.findViewById(R.id.night_mode_switch).performClick();
                settings = Ui.next(settings, SettingActivity.class);
            }
            settings.findViewById(R.id.layout_offline_download).performClick();
            OfflineCachingActivity page = Ui.next(settings, OfflineCachingActivity.class);
            GridView grid = (GridView) page.findViewById(R.id.cache_channel_GridView);
            CheckBox box = (CheckBox) grid.getChildAt(1).findViewById(R.id.channel_cache_checkbox);
            if ("day".equals(mode)) {
                box.performClick(); // 科技 unticked by day stays so at night
                box.jumpDrawablesToCurrentState(); // drawn as it ends, not as it starts to change
            }
            assertFalse(box.isChecked());
            Ui.texts(page);
            File shot = new File("target/offline-grid-" + mode + ".png");
            StartProgram.screenshot(page, shot);
            for (View view : new View[] {grid.getChildAt(1).findViewById(R.id.channel_cache_title), box, page.findViewById(R.id.right_txt)}) {
                assertTrue(mode + " " + view, Ui.seen(shot, view) >= 3);
            }
        }
    }
}
