package com.tortemex.news2.activity;

import com.tortemex.news2.download.DownloadService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.StartProgram;
import com.tortemex.news2.Ui;
import com.tortemex.news2.comment.new_comment.CommentListFragment;
import com.tortemex.news2.ivideo.IVideoPlayerStandard;
import com.tortemex.news2.usercenter.activity.AccountLoginActivity;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.NewsServer;
import unnamed.IntentNavigator;
import unnamed.VideoItemInfo;
import unnamed.VideoPlayerManager;

/**
 * Opening a video from a list shows its title and related videos and hands its URL to the player;
 * the comment entry of its toolbar opens the video's comments.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Ui.startServer();
    }

    @AfterClass
    public static void stopServer() {
        Ui.stopServer();
    }

    /** The text of every row the list's adapter makes. */
    private static String rowTexts(ListView list) {
        StringBuilder out = new StringBuilder();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            out.append(Ui.texts(adapter.getView(i, null, list)));
        }
        return out.toString();
    }

    @Test
    public void openingAVideoShowsItAndPlaysItsUrl() throws Exception {
        // binding the download service (asked whether the video is downloaded) gets its binder, as
        // on Android
        Ui.bindService(DownloadService.class);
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

    /** Opens the video as the home video list's click does; the page, its player given a two-minute video. */
    private static VideoDetailActivity openVideo(String videoId) {
        Ui.bindService(DownloadService.class);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(125000, 0));
        VideoItemInfo info = new VideoItemInfo();
        info.videoId = videoId;
        info.idFrom = "channellist";
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        IntentNavigator.openVideoDetail(list, info, null);
        return Robolectric.buildActivity(VideoDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    /** From the start, taps the video tab's first video (its column, 城市影像), given two minutes; the page it opens. */
    public static VideoDetailActivity openFromTheVideoTab() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(125000, 0));
        Activity main = StartProgram.start(4000);
        main.findViewById(R.id.tab_menu_item_rb_video).performClick();
        assertTrue(Ui.await(15000, () -> Ui.findText(main.getWindow().getDecorView(), "城市影像") != null));
        Ui.click(Ui.findText(main.getWindow().getDecorView(), "城市影像"));
        return Ui.next(main, VideoDetailActivity.class);
    }

    @Test
    public void aCommentSentOnTheVideoPageShowsMyNickname() throws Exception {
        Ui.signIn(Robolectric.buildActivity(AccountLoginActivity.class, new Intent()).setup().get(), "13800000001", "reader01pass");
        // another video than the one whose comments the next test counts
        VideoDetailActivity detail = openVideo("v0002");
        ListView rows = (ListView) detail.findViewById(R.id.video_data);
        assertTrue("the video is shown", Ui.await(15000, () -> rowTexts(rows).contains("城市：江边步道开放")));
        detail.findViewById(R.id.bottom_writer_comment).performClick();
        ((EditText) detail.findViewById(R.id.detail_comment_editText)).setText("夜景拍得真好看");
        detail.findViewById(R.id.detail_submit_comment_button).performClick();
        assertTrue(rowTexts(rows), Ui.await(15000, () -> rowTexts(rows).contains("晨跑的人：夜景拍得真好看")));
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void commentEntryOpensTheVideosComments() throws Exception {
        VideoDetailActivity detail = openVideo("v0001");
        ListView rows = (ListView) detail.findViewById(R.id.video_data);
        long end = System.currentTimeMillis() + 15000;
        TextView count = (TextView) detail.findViewById(R.id.comment_num);
        // the comments and their count arrive by two requests
        while (System.currentTimeMillis() < end && (!rowTexts(rows).contains("老街坊：画面很清楚") || count.getText().length() == 0)) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
            Thread.sleep(50);
        }
        // the page lists the video's comments and its toolbar counts them
        assertTrue(rowTexts(rows), rowTexts(rows).contains("热门评论\n老街坊：画面很清楚"));
        assertEquals("3", count.getText().toString());
        // the bar (mode_video_detail) ends in 分享, the emoji mark in the 写评论 box; each related
        // video's source, play count and comments read on one line
        Ui.texts(detail);
        View bar = detail.findViewById(R.id.detail_tabbar);
        assertTrue(!bar.findViewById(R.id.bottom_download).isShown() && !bar.findViewById(R.id.bottom_back).isShown());
        assertTrue(Ui.rect(bar.findViewById(R.id.bottom_writer_comment)).contains(Ui.rect(bar.findViewById(R.id.emoji_icon))));
        int related = 0;
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView line = (TextView) rows.getChildAt(i).findViewById(R.id.channel_left_message);
            if (line != null && line.isShown()) {
                related++;
                assertTrue(line.getText().toString(), line.getMaxLines() == 1 && line.getLineCount() == 1 && line.getLayout().getEllipsisCount(0) == 0
                        && line.getText().toString().matches(".*次播放\\s+\\d+评"));
            }
        }
        assertEquals(3, related);

        TextView entry = (TextView) detail.findViewById(R.id.comment_num_wraper);
        assertEquals("评论", entry.getText().toString());
        entry.performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertNotNull("the entry starts the comments page", open);
        assertEquals(CommentsActivity.class.getName(), open.getComponent().getClassName());
        CommentsActivity comments = Robolectric.buildActivity(CommentsActivity.class, open).setup().get();
        CommentListFragment page = (CommentListFragment) comments.getSupportFragmentManager().findFragmentByTag("comments");
        StringBuilder out = new StringBuilder();
        end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && out.indexOf("最新评论") < 0) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
            Thread.sleep(50);
            out.setLength(0);
            // laid out on a tall screen, so every row of the list is drawn
            View root = page.getView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 2400);
            out.append(Ui.texts(root));
        }
        String texts = out.toString();
        // 热门 by likes (9, 2; the comment without likes is not hot), then 最新 by time
        int latest = texts.indexOf("最新评论");
        assertTrue(texts, texts.startsWith("热门评论") && latest > 0);
        assertTrue(texts, texts.indexOf("画面很清楚") < texts.indexOf("这里去过，很美")
                && texts.indexOf("这里去过，很美") < latest);
        String newest = texts.substring(latest);
        assertTrue(texts, newest.indexOf("求更多这样的视频") < newest.indexOf("这里去过，很美")
                && newest.indexOf("这里去过，很美") < newest.indexOf("画面很清楚"));
        assertTrue(texts, texts.indexOf("求更多这样的视频") > latest);
    }

    /**
     * From the start, the video tab's first video (its column tapped), on a phone whose font is set to 180% (so the
     * stand-in's short lines outgrow the column): each related video's line keeps its play count and N评 whole; only
     * the column name before them shortens, with … (target/video-related.png); each one's length reads mm:ss, and one
     * sent without a length shows none.
     */
    @Test
    @Config(qualifiers = "w360dp-h800dp", fontScale = 1.8f)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aRelatedVideosLineKeepsItsCountAndCommentsWhole() throws Exception {
        VideoDetailActivity video = openFromTheVideoTab();
        ListView rows = (ListView) video.findViewById(R.id.video_data);
        assertTrue(Ui.await(15000, () -> Ui.texts(video).contains("870次播放")));
        StartProgram.screenshot(video, new java.io.File("target/video-related.png"));
        int shortened = 0;
        StringBuilder lengths = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView line = (TextView) rows.getChildAt(i).findViewById(R.id.channel_left_message);
            if (line != null && line.isShown()) {
                android.text.Layout shown = line.getLayout();
                String text = line.getText().toString();
                assertTrue(text, text.matches("城市影像  \\d+次播放  \\d+评") && shown.getLineCount() == 1
                        && shown.getLineWidth(0) <= shown.getWidth() && shown.getEllipsisStart(0) + shown.getEllipsisCount(0) <= 4);
                shortened += shown.getEllipsisCount(0) > 0 ? 1 : 0;
                View length = Ui.shown(rows.getChildAt(i), R.id.tv_video_duration);
                lengths.append(length == null ? "-" : ((TextView) length).getText()).append(' ');
            }
        }
        assertTrue("a line too long for the column", shortened > 0);
        // videos.json's 98 and 210 seconds; v0005, sent without a length, shows none
        assertEquals("01:38 03:30 - ", lengths.toString());
    }

    /** The play count reads "N次播放" under the video's title on the page, and under the player's title when the video has played to its end. */
    @Test
    public void thePlayCountReadsAsSuchUnderTheTitle() throws Exception {
        VideoDetailActivity detail = openVideo("v0001");
        ListView rows = (ListView) detail.findViewById(R.id.video_data);
        IVideoPlayerStandard player = (IVideoPlayerStandard) detail.findViewById(R.id.video);
        assertTrue(rowTexts(rows), Ui.await(15000, () -> player.state == 2 && rowTexts(rows).contains("城市：夜色中的新地标\n3200次播放\n")));
        // the two-minute video plays to its end
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(130));
        Ui.texts(detail);
        int[] title = new int[2], count = new int[2];
        player.findViewById(R.id.title).getLocationInWindow(title);
        player.playTimesText.getLocationInWindow(count);
        assertEquals("3200次播放", player.playTimesText.getText().toString());
        assertTrue(title[1] + " " + count[1], player.playTimesText.isShown() && count[1] >= title[1] + player.findViewById(R.id.title).getHeight());
    }
}
