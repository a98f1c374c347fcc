package com.tortemex.news2.video_module.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jaltavia.view.recyclerview.PullRefreshRecyclerView;
import com.tortemex.news2.StartProgram;
import com.tortemex.news2.R;
import com.tortemex.news2.Ui;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import unnamed.ChannelItemRecyclerAdapter;

/**
 * The video tab's list brings a video the server added meanwhile, when the user pulls it down and
 * when the user taps the video tab again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class VideoRefreshTest {

    private static final String ADDED = "城市：新开的江边夜市";

    private Path data;
    private IfengTabMainActivity activity;
    private PullRefreshRecyclerView list;

    @Before
    public void startServerAndVideoTab() throws Exception {
        // the server's data is a copy, so a video can be added while it runs
        data = Ui.serverDataCopy();
        Ui.startServer(data);

        // the pull-down spinner of the channel lists animates for ever
        ShadowChoreographer.setPaused(true);
        StartProgram.splash(8000);
        activity = Robolectric.buildActivity(IfengTabMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IfengTabMainActivity.class)).setup().get();
        Ui.settle(1000);
        activity.findViewById(R.id.tab_menu_item_rb_video).performClick();
        for (int i = 0; i < 40 && (list == null || list.getAdapter().getItemCount() == 0); i++) {
            Ui.settle(300);
            HomeVideoFragment tab = (HomeVideoFragment) activity.getCurrentFragment();
            if (tab.getCurrentFragment() != null && tab.getCurrentFragment().getView() != null) {
                list = (PullRefreshRecyclerView) tab.getCurrentFragment().getView().findViewById(R.id.channel_list);
            }
        }
        assertFalse(listed());
        // a second on: the request layer answers the same address from its store within one second
        Ui.settle(2000);
    }

    @After
    public void stopServer() throws IOException {
        Ui.stopServer();
    }

    private void addVideoOnServer() throws IOException {
        addVideoOnServer("v0100", ADDED);
    }

    private void addVideoOnServer(String guid, String title) throws IOException {
        Path file = data.resolve("videos.json");
        JsonObject videos = new JsonParser().parse(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject video = new JsonObject();
        video.addProperty("guid", guid);
        video.addProperty("column", "城市影像");
        video.addProperty("title", title);
        video.addProperty("length", "61");
        video.addProperty("playTime", "10");
        video.addProperty("image", "red");
        videos.getAsJsonArray("videos").add(video);
        Files.write(file, videos.toString().getBytes(StandardCharsets.UTF_8));
    }

    private boolean listed() {
        ChannelItemRecyclerAdapter adapter = (ChannelItemRecyclerAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (ADDED.equals(((ChannelItemBean) adapter.getItemAt(i)).getTitle())) {
                return true;
            }
        }
        return false;
    }

    private boolean waitUntilListed() throws InterruptedException {
        for (int i = 0; i < 30 && !listed(); i++) {
            Ui.settle(300);
        }
        return listed();
    }

    /** A finger drawn down the list from its top. */
    private void pullDown(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 100, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, 100 + i * 40, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, 500, 0));
    }

    @Test
    public void pullingTheListBringsTheAddedVideo() throws Exception {
        addVideoOnServer();
        pullDown(list);
        assertTrue(list.isRefreshing());
        assertTrue(waitUntilListed());
    }

    @Test
    public void tappingTheVideoTabAgainBringsTheAddedVideo() throws Exception {
        addVideoOnServer();
        activity.findViewById(R.id.tab_menu_item_rb_video).performClick();
        assertTrue(waitUntilListed());
    }

    /**
     * The channel of one page grown to two (11 videos) on the server, the video tab tapped again: at the list's end
     * the 11th comes, then 没有更多了.
     */
    @Test
    public void aChannelGrownToTwoPagesShowsItsSecond() throws Exception {
        for (int n = list.getAdapter().getItemCount() + 1; n <= 11; n++) {
            addVideoOnServer("v01" + n, "新视频" + n);
        }
        activity.findViewById(R.id.tab_menu_item_rb_video).performClick();
        assertTrue(Ui.await(15000, () -> !list.isRefreshing() && list.getAdapter().getItemCount() == 10));
        for (int i = 0; i < 20 && !(Ui.texts(list).contains("没有更多了") && list.getAdapter().getItemCount() == 11); i++) {
            list.scrollBy(0, 2000);
            Ui.settle(250);
        }
        String shown = Ui.texts(list);
        assertTrue(shown, shown.contains("新视频11") && shown.contains("没有更多了"));
    }
}
