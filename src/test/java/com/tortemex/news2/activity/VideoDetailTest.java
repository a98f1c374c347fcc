package com.tortemex.news2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.download.DownloadService;
import com.tortemex.news2.ivideo.IVideoPlayerStandard;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.NewsServer;
import unnamed.IntentNavigator;
import unnamed.VideoItemInfo;
import unnamed.VideoPlayerManager;

/** Opening a video from a list shows its title and related videos and hands its URL to the player. */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailTest {

    @BeforeClass
    public static void startServer() throws Exception {
        NewsServer.start(0);
        System.setProperty("news.server", NewsServer.address());
    }

    @AfterClass
    public static void stopServer() {
        NewsServer.stop();
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }

    /** The text of every row the list's adapter makes. */
    private static String rowTexts(ListView list) {
        StringBuilder out = new StringBuilder();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            collectTexts(adapter.getView(i, null, list), out);
        }
        return out.toString();
    }

    @Test
    public void openingAVideoShowsItAndPlaysItsUrl() throws Exception {
        // binding the download service (asked whether the video is downloaded) gets its binder, as
        // on Android
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, DownloadService.class);
        DownloadService service = Robolectric.buildService(DownloadService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, DownloadService.class), service.onBind(bind));
        // Android's MediaPlayer (a shadow here) is given a two-minute video for any address; the
        // addresses it is handed are kept
        final List<String> played = new CopyOnWriteArrayList<>();
        final Field source = DataSource.class.getDeclaredField("dataSource");
        source.setAccessible(true);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            try {
                played.add((String) source.get(ds));
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
            return new ShadowMediaPlayer.MediaInfo(125000, 0);
        });
        // the home video list's click, as HomeVideoClickListener makes it
        VideoItemInfo info = new VideoItemInfo();
        info.videoId = "v0001";
        info.idFrom = "channellist";
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        IntentNavigator.openVideoDetail(list, info, null);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertNotNull("the click starts an activity", open);
        assertEquals(VideoDetailActivity.class.getName(), open.getComponent().getClassName());

        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, open).setup().get();
        IVideoPlayerStandard player = (IVideoPlayerStandard) detail.findViewById(R.id.video);
        ListView rows = (ListView) detail.findViewById(R.id.video_data);
        String videoUrl = NewsServer.address() + "/video/v0001.mp4";
        String texts = "";
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
            if (videoUrl.equals(player.getUrl())) {
                texts = rowTexts(rows);
                if (texts.contains("城市：江边步道开放")) {
                    break;
                }
            }
            Thread.sleep(50);
        }
        assertTrue(texts, texts.contains("城市：夜色中的新地标"));
        // the other videos of its column are listed as related videos
        assertTrue(texts, texts.contains("城市：江边步道开放"));
        assertTrue(texts, texts.contains("城市：地铁新线试运行"));
        assertTrue(texts, !texts.contains("科技：家用机器人上手"));
        assertEquals(videoUrl, player.getUrl());
        assertEquals(videoUrl, VideoPlayerManager.getInstance().currentUrl);
        // the media player gets the video's address (the SDK adds its gid parameter)
        assertEquals(played.toString(), 1, played.size());
        assertTrue(played.get(0), played.get(0).startsWith(videoUrl + "?gid="));
    }
}
