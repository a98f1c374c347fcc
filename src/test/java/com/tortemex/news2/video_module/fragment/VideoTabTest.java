package com.tortemex.news2.video_module.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.tortemex.news2.R;
import com.tortemex.news2.StartProgram;
import com.tortemex.news2.Ui;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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

import unnamed.ChannelItemRecyclerAdapter;
import unnamed.NetUtils;

/**
 * The main screen's video tab, opened from its bottom button, lists the server's videos in its first channel; the time
 * a channel was watched is recorded under it when the reader moves to the next.
 */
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
        StartProgram.splash(8000);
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
        // 精选, watched 3 s and left for 自媒体: the time watched is recorded under 精选
        Ui.settle(3000);
        NetUtils.release();
        Ui.click(Ui.findText(tab.getNavigator(), "自媒体"));
        Field pending = NetUtils.class.getDeclaredField("pending");
        pending.setAccessible(true);
        String records = pending.get(null).toString();
        assertTrue(records, records.contains("#duration#type=chvideo$id=vselected$sec="));
    }
}
