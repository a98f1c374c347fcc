package com.tortemex.news2.video_module.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jaltavia.view.recyclerview.PullRefreshRecyclerView;
import com.tortemex.news2.R;
import com.tortemex.news2.StartProgram;
import com.tortemex.news2.Ui;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import stubserver.NewsServer;
import unnamed.ChannelItemRecyclerAdapter;

/** The main screen's video tab, opened from its bottom button, lists the server's videos in its first channel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class VideoTabTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Ui.startServer();
    }

    @AfterClass
    public static void stopServer() {
        Ui.stopServer();
    }

    /** The key's value of each video of the server's data, in its order. */
    private static List<String> serverVideos(String key) throws Exception {
        List<String> values = new ArrayList<>();
        try (Reader in = new InputStreamReader(new FileInputStream("stubs/server/data/videos.json"), StandardCharsets.UTF_8)) {
            for (JsonElement e : new JsonParser().parse(in).getAsJsonObject().getAsJsonArray("videos")) {
                values.add(e.getAsJsonObject().get(key).getAsString());
            }
        }
        return values;
    }

    /** Each row shows its video's length (seconds in the data) as mm:ss. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void videoTabListsTheServersVideos() throws Exception {
        // the pull-down spinner of the channel lists animates for ever
        ShadowChoreographer.setPaused(true);
        IfengTabMainActivity activity = Robolectric.buildActivity(IfengTabMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IfengTabMainActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        activity.findViewById(R.id.tab_menu_item_rb_video).performClick();
        List<String> expected = serverVideos("title");
        HomeVideoFragment tab = null;
        RecyclerView list = null;
        for (int i = 0; i < 60 && (list == null || list.getAdapter().getItemCount() < expected.size()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            Thread.sleep(100);
            if (activity.getCurrentFragment() instanceof HomeVideoFragment) {
                tab = (HomeVideoFragment) activity.getCurrentFragment();
                if (tab.getCurrentFragment() != null && tab.getCurrentFragment().getView() != null) {
                    list = (RecyclerView) tab.getCurrentFragment().getView().findViewById(R.id.channel_list);
                }
            }
        }
        assertTrue(tab != null && list != null);
        String texts = Ui.texts(tab.getView());
        // the channel tabs of channels.json, and the first video on screen
        assertTrue(texts, texts.indexOf("精选") >= 0 && texts.indexOf("自媒体") >= 0);
        assertTrue(texts, texts.indexOf(expected.get(0)) >= 0);
        ChannelItemRecyclerAdapter adapter = (ChannelItemRecyclerAdapter) list.getAdapter();
        List<String> listed = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            listed.add(((ChannelItemBean) adapter.getItemAt(i)).getTitle());
        }
        assertEquals(expected, listed);
        StartProgram.screenshot(activity, new File("target/video-tab.png"));
        List<String> lengths = serverVideos("length");
        for (int i = 0; i < expected.size(); i++) {
            View row = list.findContainingItemView(Ui.findText(list, expected.get(i)));
            int seconds = Integer.parseInt(lengths.get(i));
            assertEquals(expected.get(i), String.format("%02d:%02d", seconds / 60, seconds % 60),
                    ((TextView) Ui.shown(row, R.id.tv_video_duration)).getText().toString());
        }
    }

    /** Adds videos (新视频N, the N-th) to the data's videos.json until it holds the count. */
    private static void addVideos(File data, int count) throws Exception {
        File file = new File(data, "videos.json");
        JsonObject all = new JsonParser().parse(FileUtils.readFileToString(file, StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray videos = all.getAsJsonArray("videos");
        while (videos.size() < count) {
            JsonObject video = videos.get(0).getAsJsonObject().deepCopy();
            video.addProperty("guid", "v01" + videos.size());
            video.addProperty("title", "新视频" + (videos.size() + 1));
            videos.add(video);
        }
        FileUtils.writeStringToFile(file, all.toString(), StandardCharsets.UTF_8);
    }

    /**
     * From the start, 自媒体 of 9 videos (one page): the server adds a 10th, the video tab tapped again, then an 11th
     * (two pages now), tapped again: at the list's end the 11th comes, then 没有更多了.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aChannelGrownToTwoPagesShowsItsSecond() throws Exception {
        // the server's data is a copy, so videos can be added while it runs
        File data = new File("target/video-tab-data");
        FileUtils.deleteDirectory(data);
        FileUtils.copyDirectory(new File("stubs/server/data"), data);
        addVideos(data, 9);
        NewsServer.start(0, data);
        System.setProperty("news.server", NewsServer.address());
        try {
            Activity main = StartProgram.start(4000);
            main.findViewById(R.id.tab_menu_item_rb_video).performClick();
            assertTrue(Ui.await(15000, () -> Ui.findText(main.getWindow().getDecorView(), "自媒体") != null));
            Ui.click(Ui.findText(main.getWindow().getDecorView(), "自媒体"));
            Ui.settle(2000);
            HomeVideoFragment tab = (HomeVideoFragment) ((IfengTabMainActivity) main).getCurrentFragment();
            PullRefreshRecyclerView list = (PullRefreshRecyclerView) tab.getCurrentFragment().getView().findViewById(R.id.channel_list);
            for (int count : new int[] {10, 11}) {
                addVideos(data, count);
                main.findViewById(R.id.tab_menu_item_rb_video).performClick();
                assertTrue(Ui.await(15000, () -> !list.isRefreshing() && list.getAdapter().getItemCount() == 10));
                // the request layer answers the same address from its store within a second
                Ui.settle(1500);
            }
            for (int i = 0; i < 20 && !(Ui.texts(list).contains("没有更多了") && list.getAdapter().getItemCount() == 11); i++) {
                list.scrollBy(0, 2000);
                Ui.settle(250);
            }
            StartProgram.screenshot(main, new File("target/video-tab-two-pages.png"));
            String shown = Ui.texts(list);
            assertTrue(shown, shown.contains("新视频11") && shown.contains("没有更多了"));
        } finally {
            Ui.startServer();
        }
    }
}
