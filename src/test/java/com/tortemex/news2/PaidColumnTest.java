package com.tortemex.news2;

import static org.robolectric.Shadows.shadowOf;
import com.tortemex.news2.download.DownloadService;
import org.robolectric.RuntimeEnvironment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tortemex.news2.activity.CollectionActivity;
import com.tortemex.news2.activity.TopLeftActivity;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.usercenter.activity.AccountLoginActivity;
import com.tortemex.news2.zhizhi.ZhiZhiBatchCacheActivity;
import com.tortemex.news2.zhizhi.ZhiZhiDetailActivity;
import com.tortemex.news2.zhizhi.ZhiZhiPurchasedDetailActivity;
import com.tortemex.news2.zhizhi.video.ZhiZhiVideoDetailActivity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubserver.NewsServer;
import unnamed.ChannelManager;
import unnamed.CollectionManager;
import unnamed.DeepLinkRouter;

/**
 * Paid columns (zhizhi) from the start: the server's 知之 channel (opened as IntentRouter opens a channel
 * list by its address) lists a column and its episodes; the column page lists the episodes, an episode
 * opens the column's player page with the episode list; a trial episode plays, a locked one does not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class PaidColumnTest {

    private final List<Object> played = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        Ui.startServer();
    }

    @AfterClass
    public static void stopServer() {
        Ui.stopServer();
    }

    @Before
    public void servicesAndPlayer() throws Exception {
        Ui.bindService(DownloadService.class);
        // the app's one player (a static) outlives a test's application: each test starts with it holding no item
        java.lang.reflect.Field engine = unnamed.AudioPlayController.class.getDeclaredField("ENGINE");
        engine.setAccessible(true);
        java.lang.reflect.Field index = engine.getType().getDeclaredField("currentIndex");
        index.setAccessible(true);
        index.setInt(engine.get(null), -1);
        // no downloads from an earlier test (the download folder is fixed once a run, not once a test)
        org.apache.commons.io.FileUtils.deleteQuietly(unnamed.DownloadManager.getDownloadDir());
        // every address handed to Android's media player is kept (ten-minute episodes)
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(600000, 0);
        });
    }

    @Test
    public void aPaidColumnShowsItsEpisodes() throws Exception {
        Activity channel = openZhizhiChannel();
        Activity column = openColumn(channel);
        String texts = Ui.waitForText(column, "第2讲 机会成本");
        assertTrue(texts, texts.contains("经济学十讲") && texts.contains("王老师") && texts.contains("已购4集")
                && texts.contains("第1讲 什么是稀缺"));

        // an episode of the column opens the player page, which lists the column's episodes
        row(column, "第1讲 什么是稀缺").performClick();
        Activity detail = Ui.next(column, ZhiZhiDetailActivity.class);
        openPlayList(detail);
        texts = Ui.waitForText(detail, "第4讲 价格与市场");
        assertTrue(texts, texts.contains("经济学十讲") && texts.contains("第1讲 什么是稀缺") && !texts.contains("加载失败"));
        assertEquals(texts, texts.indexOf("第4讲 价格与市场"), texts.lastIndexOf("第4讲 价格与市场"));

        // the channel's video item (its link as the list hands it to the router) opens the video page on the same list
        Activity video = openLink(channel, "zzvideo", "zz001r02", "zz001", ZhiZhiVideoDetailActivity.class);
        openPlayList(video);
        texts = Ui.waitForText(video, "第4讲 价格与市场");
        assertFalse(texts, texts.contains("加载失败"));
    }

    /**
     * A column of 25 episodes: its player page's 播放列表, dragged to its end, brings the second page (第21讲 to 第25讲),
     * whose locked 第21讲 shows as itself (a first page of the column left under it); a link naming only the column then
     * opens on the player's 第21讲.
     */
    @Test
    public void aLongColumnsPlayListDraggedToItsEndBringsItsSecondPage() throws Exception {
        serveZhizhi(json -> {
            for (int i = 5; i <= 25; i++) {
                json.getAsJsonArray("programmes").get(0).getAsJsonObject().getAsJsonArray("episodes").add(JsonParser.parseString("{\"id\":\"zz001r"
                        + i + "\",\"title\":\"第" + i + "讲\",\"duration\":\"600\",\"time\":\"2025-12-02 10:00:00\",\"trial\":false,\"file\":\"silence.wav\"}"));
            }
        });
        try {
            Activity main = StartProgram.start(8000);
            Ui.waitForText(openLink(main, "zzplay", "zz001r01", "zz001", ZhiZhiDetailActivity.class), "王老师"); // left under the next
            Activity detail = openLink(main, "zzplay", "zz001r01", "zz001", ZhiZhiDetailActivity.class);
            openPlayList(detail);
            RecyclerView list = (RecyclerView) detail.findViewById(R.id.recyclerView_detail_list);
            for (int drags = 0; drags < 10 && list.getAdapter().getItemCount() < 25; drags++) {
                Ui.drag(list, -600);
                Ui.settle(500);
            }
            assertEquals(25, list.getAdapter().getItemCount());
            // a row of that page (locked) shows that episode and plays nothing
            int before = played.size();
            list.scrollToPosition(20);
            Ui.texts(detail);
            Ui.click(Ui.findText(list, "第21讲"));
            Ui.settle(1500);
            assertEquals("第21讲", ((TextView) detail.findViewById(R.id.tv_zhizhi_title)).getText().toString());
            assertEquals(played.toString(), before, played.size());
            // with the player there, a link naming the column alone (no episode) opens on the player's episode
            Activity bare = openLink(detail, "zzplay", null, "zz001", ZhiZhiDetailActivity.class);
            Ui.waitForText(bare, "王老师");
            assertEquals("第21讲", ((TextView) bare.findViewById(R.id.tv_zhizhi_title)).getText().toString());
        } finally {
            Ui.startServer();
        }
    }

    @Test
    public void aTrialEpisodePlaysAndALockedOneDoesNot() throws Exception {
        Activity column = openColumn(openZhizhiChannel());
        Ui.waitForText(column, "第2讲 机会成本");

        int before = played.size();
        row(column, "第3讲 供给与需求").performClick(); // locked (free 1, not bought)
        Activity locked = Ui.next(column, ZhiZhiDetailActivity.class);
        Ui.waitForText(locked, "王老师");
        Ui.settle(1000);
        assertEquals(played.toString(), before, played.size());

        row(column, "第2讲 机会成本").performClick(); // a trial episode (free 0)
        Activity trial = Ui.next(column, ZhiZhiDetailActivity.class);
        Ui.waitForText(trial, "王老师");
        Ui.settle(1000);
        assertEquals(played.toString(), before + 1, played.size());
        assertEquals(DataSource.toDataSource(NewsServer.address() + "/audio/zz001/zz001r02.wav"), played.get(before));

        // the play service (the player's commands handed to it) shows the trial in the player's notification; its tap opens the column's page on it
        org.robolectric.android.controller.ServiceController<com.tortemex.news2.service.AudioPlayService> service =
                Robolectric.buildService(com.tortemex.news2.service.AudioPlayService.class).create();
        Ui.playCommands(service);
        android.app.Notification notification = shadowOf((android.app.NotificationManager) trial.getSystemService("notification")).getNotification(5555);
        // its controls show, whole, within the collapsed (64dp) and the expanded (256dp) view: 暂停 (the trial plays) and 关闭, and expanded 上一首/下一首
        for (android.widget.RemoteViews views : new android.widget.RemoteViews[] {notification.contentView, notification.bigContentView}) {
            android.view.ViewGroup shown = (android.view.ViewGroup) views.apply(trial.getApplicationContext(), null);
            shown.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(views == notification.contentView ? 64 : 256, View.MeasureSpec.AT_MOST));
            shown.layout(0, 0, 360, shown.getMeasuredHeight());
            StartProgram.screenshot(shown, new java.io.File("target/zhizhi-notification-" + (views == notification.contentView ? "small" : "big") + ".png"));
            assertTrue(Ui.texts(shown), Ui.texts(shown).contains("暂停") && Ui.texts(shown).contains("关闭"));
            for (int id : views == notification.contentView ? new int[] {R.id.pause, R.id.exit} : new int[] {R.id.pause, R.id.exit, R.id.pre, R.id.next}) {
                View control = shown.findViewById(id);
                android.graphics.Rect at = new android.graphics.Rect(0, 0, control.getWidth(), control.getHeight());
                shown.offsetDescendantRectToMyCoords(control, at);
                control.measure(0, 0); // the height it needs
                assertTrue(Ui.texts(shown) + at, control.getVisibility() == View.VISIBLE && at.width() > 0 && at.bottom <= shown.getHeight()
                        && control.getMeasuredHeight() <= at.height());
            }
        }
        notification.contentIntent.send();
        Activity tapped = Ui.next(trial, ZhiZhiDetailActivity.class);
        String shown = Ui.waitForText(tapped, "王老师");
        StartProgram.screenshot(tapped, new java.io.File("target/zhizhi-notification-tap.png"));
        assertEquals(shown, "第2讲 机会成本", ((TextView) tapped.findViewById(R.id.tv_zhizhi_title)).getText().toString());
        assertTrue(shown, shown.contains("经济学十讲"));

        // the trial played to its end: the page moves on to the locked 第3讲, shows its purchase prompt and plays nothing
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(11));
        Ui.settle(1500);
        String texts = Ui.texts(trial);
        assertEquals(texts, "第3讲 供给与需求", ((TextView) trial.findViewById(R.id.tv_zhizhi_title)).getText().toString());
        assertTrue(texts, trial.findViewById(R.id.layout_purchase_current).isShown() && !texts.contains("正在加载"));
        assertEquals(played.toString(), before + 1, played.size());
    }

    @Test
    public void aLockedEpisodeCannotBeDownloaded() throws Exception {
        Ui.network(true); // on Wi-Fi: downloads start without asking
        Activity column = openColumn(openZhizhiChannel());
        Ui.waitForText(column, "第3讲 供给与需求");
        View cache = row(column, "第3讲 供给与需求").findViewById(R.id.iv_zhizhi_item_cache); // locked
        assertFalse(cache.isEnabled());
        // a tap that got through anyway reaches the page's download action, which refuses it
        cache.performClick();
        Ui.settle(2000);
        assertEquals(null, unnamed.DownloadManager.getInstance().getDownloadInfo(NewsServer.address() + "/audio/zz001/zz001r03.wav"));
    }

    @Test
    public void theListStaysShownWhileTheTrialPlays() throws Exception {
        Activity column = openColumn(openZhizhiChannel());
        Ui.waitForText(column, "第2讲 机会成本");
        row(column, "第1讲 什么是稀缺").findViewById(R.id.layout_program_thumbnail).performClick();
        Ui.settle(1000);
        row(column, "第2讲 机会成本").findViewById(R.id.layout_program_thumbnail).performClick(); // a trial episode
        Ui.settle(2000);
        StartProgram.screenshot(column, new java.io.File("target/paid-column-playing.png"));
        String texts = Ui.texts(column);
        assertEquals(played.toString(), 2, played.size());
        assertTrue(texts, texts.contains("第2讲 机会成本") && !texts.contains("正在加载"));
    }


    /**
     * With the player on 第2讲, the channel's row of 第1讲 opens a page that shows and plays 第1讲; then its
     * video row (zzvideo) of 第2讲 opens a page that shows and plays 第2讲.
     */
    @Test
    public void aChannelRowPlaysItsOwnEpisodeNotThePlayersOne() throws Exception {
        Activity channel = openZhizhiChannel();
        Activity detail = openRowWhileSecondEpisodePlays(channel, "经济学十讲：第1讲", "王老师");
        assertEquals("第1讲 什么是稀缺", ((TextView) detail.findViewById(R.id.tv_zhizhi_title)).getText().toString());
        assertEquals(played.toString(), 2, played.size());
        Activity video = openRow(channel, "经济学十讲：第2讲", ZhiZhiVideoDetailActivity.class, "王老师");
        assertEquals("第2讲 机会成本", ((TextView) video.findViewById(R.id.tv_zhizhi_title)).getText().toString());
        assertEquals(played.toString(), 3, played.size());
    }

    /**
     * With the player on 经济学十讲's 第2讲, the channel's row of another column's locked episode (历史漫谈：第三讲)
     * opens a page that shows that episode with its purchase prompt (购买) and plays nothing; with the player
     * then on 历史漫谈 (three episodes), 经济学十讲's row opens a page whose 播放列表 lists all four.
     */
    @Test
    public void anotherColumnsRowShowsItsOwnLockedEpisode() throws Exception {
        Activity channel = openZhizhiChannel();
        Activity detail = openRowWhileSecondEpisodePlays(channel, "历史漫谈：第三讲", "李老师");
        Ui.texts(detail);
        StartProgram.screenshot(detail, new java.io.File("target/zhizhi-other-column-locked.png"));
        assertEquals("第三讲 宋代市井", ((TextView) detail.findViewById(R.id.tv_zhizhi_title)).getText().toString());
        assertTrue("its purchase prompt reads 购买", Ui.rect(detail.findViewById(R.id.img_quick_purchase_current))
                .contains(Ui.rect(Ui.findText(detail.findViewById(R.id.layout_purchase_current), "购买"))));
        assertEquals(played.toString(), 1, played.size());

        Activity other = openRow(channel, "经济学十讲：第1讲", ZhiZhiDetailActivity.class, "王老师");
        openPlayList(other);
        Ui.waitForText(other, "第4讲 价格与市场");
        StartProgram.screenshot(other, new java.io.File("target/zhizhi-whole-list.png"));
    }

    /** On Wi-Fi, 下载 on the trial 第1讲's player page, then on 第2讲 (next): both show downloaded in its 播放列表. */
    @Test
    public void twoEpisodesDownloadOneAfterTheOther() throws Exception {
        Ui.network(true);
        Activity column = openColumn(openZhizhiChannel());
        Ui.waitForText(column, "第2讲 机会成本");
        row(column, "第1讲 什么是稀缺").performClick();
        Activity detail = Ui.next(column, ZhiZhiDetailActivity.class);
        Ui.waitForText(detail, "王老师");
        Ui.settle(1000);
        ImageView download = (ImageView) detail.findViewById(R.id.img_download_fm);
        for (String title : new String[] {"第1讲 什么是稀缺", "第2讲 机会成本"}) {
            assertEquals(title, ((TextView) detail.findViewById(R.id.tv_zhizhi_title)).getText().toString());
            assertEquals(title, R.drawable.fm_do_cache_day, shadowOf(download.getDrawable()).getCreatedFromResId());
            int toasts = ShadowToast.shownToastCount();
            Ui.click(download); // 下载
            assertEquals(title, toasts + 1, ShadowToast.shownToastCount());
            assertEquals(title, "添加到缓存列表", ShadowToast.getTextOfLatestToast());
            assertTrue(title + " downloaded", Ui.await(15000,
                    () -> shadowOf(download.getDrawable()).getCreatedFromResId() == R.drawable.fm_do_cache_complete_day));
            Ui.click(detail.findViewById(R.id.img_next_audio));
            Ui.settle(1500);
        }
        Ui.click(Ui.findText(detail.getWindow().getDecorView(), "播放列表"));
        Ui.settle(500);
        Ui.texts(detail);
        StartProgram.screenshot(detail, new java.io.File("target/zhizhi-two-downloads.png"));
        RecyclerView list = (RecyclerView) detail.findViewById(R.id.recyclerView_detail_list);
        for (String title : new String[] {"第1讲 什么是稀缺", "第2讲 机会成本"}) {
            ImageView cache = (ImageView) list.findContainingItemView(Ui.findText(list, title)).findViewById(R.id.iv_zhizhi_item_cache);
            assertEquals(title, R.drawable.icon_zhizhi_item_cached, shadowOf(cache.getDrawable()).getCreatedFromResId());
        }
    }

    /**
     * The column page's 批量下载 lists the column's episodes; a locked one (第3讲: free 1, not bought) can't be ticked;
     * a trial's row or box ticks it, and 下载 downloads the ticked ones.
     */
    @Test
    public void theBatchDownloadPageListsTheColumnsEpisodes() throws Exception {
        Activity column = openColumn(openZhizhiChannel());
        Ui.waitForText(column, "第2讲 机会成本");
        Ui.click(Ui.findText(column.getWindow().getDecorView(), "批量下载"));
        Activity batch = Ui.next(column, ZhiZhiBatchCacheActivity.class);
        String texts = Ui.waitForText(batch, "第4讲 价格与市场");
        StartProgram.screenshot(batch, new java.io.File("target/zhizhi-batch-download.png"));
        assertTrue(texts, texts.contains("第1讲 什么是稀缺") && texts.contains("第3讲 供给与需求"));
        View locked = Ui.findText(batch.getWindow().getDecorView(), "第3讲 供给与需求");
        CheckBox lockedBox = (CheckBox) ((View) locked.getParent()).findViewById(R.id.fm_item_checked);
        Ui.click(locked);
        assertFalse(lockedBox.isEnabled() || lockedBox.isChecked());
        View trial = Ui.findText(batch.getWindow().getDecorView(), "第1讲 什么是稀缺");
        Ui.click(trial);
        assertTrue(((CheckBox) ((View) trial.getParent()).findViewById(R.id.fm_item_checked)).isChecked());
        // a finger on the other trial's box (第2讲) ticks it as a tap on its row does; 下载 then downloads both
        Ui.network(true);
        Ui.touch(((View) Ui.findText(batch.getWindow().getDecorView(), "第2讲 机会成本").getParent()).findViewById(R.id.fm_item_checked));
        Ui.settle(300);
        batch.getWindow().getDecorView().jumpDrawablesToCurrentState(); // the ticks as drawn once their animation ends
        StartProgram.screenshot(batch, new java.io.File("target/zhizhi-batch-ticked.png"));
        batch.findViewById(R.id.txt_checked_count).performClick(); // 下载
        assertEquals("已将2条音频添加到下载列表。", ShadowToast.getTextOfLatestToast());
        for (String episode : new String[] {"zz001r01", "zz001r02"}) {
            assertTrue(episode, Ui.downloaded("/audio/zz001/" + episode + ".wav"));
        }
        assertEquals(null, unnamed.DownloadManager.getInstance().getDownloadInfo(NewsServer.address() + "/audio/zz001/zz001r03.wav"));
    }

    /**
     * Offline, the player page lists the trial 第2讲 (downloaded from the column page on Wi-Fi) once, also after it has
     * played to its end and the page has read the downloads again. The column's platform is "1": the offline list takes
     * as 知之's only downloads stored with it (AudioDownloadManager keeps the platform as their mark).
     */
    @Test
    public void offlineTheDownloadedEpisodeStaysListedOnceAfterItPlays() throws Exception {
        serveZhizhi(json -> json.getAsJsonArray("programmes").get(0).getAsJsonObject().addProperty("platform", "1"));
        try {
            Ui.network(true);
            Activity column = openColumn(openZhizhiChannel());
            Ui.waitForText(column, "第2讲 机会成本");
            row(column, "第2讲 机会成本").findViewById(R.id.iv_zhizhi_item_cache).performClick();
            assertTrue(Ui.downloaded("/audio/zz001/zz001r02.wav"));
            Ui.network(false);
            Activity offline = openLink(column, "zzplay", "zz001r02", "zz001", ZhiZhiDetailActivity.class);
            Ui.waitForText(offline, "第2讲 机会成本");
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(11));
            Ui.settle(1500);
            assertEquals(1, ((RecyclerView) offline.findViewById(R.id.recyclerView_detail_list)).getAdapter().getItemCount());
        } finally {
            Ui.startServer();
        }
    }

    /** A stale link, to a column the server doesn't know, shows 加载失败 instead of the player's times. */
    @Test
    public void anUnknownColumnShowsItsLoadFailure() throws Exception {
        Activity main = StartProgram.start(8000);
        Activity detail = openLink(main, "zzplay", "zz999r01", "zz999", ZhiZhiDetailActivity.class);
        String texts = Ui.waitForText(detail, "加载失败");
        StartProgram.screenshot(detail, new java.io.File("target/zhizhi-unknown-column.png"));
        assertFalse(texts, detail.findViewById(R.id.txt_total_time_length).isShown());
    }

    /**
     * The column's player page reads as a player: its bar on top (back, a menu button that shows), the
     * seek bar between its two times, previous / play / next in one row; a row of its play list (opened
     * by 播放列表, one line a row) plays that episode, and a locked row shows it with its purchase prompt (购买).
     */
    @Test
    public void thePlayerPageShowsItsBarOnTopAndItsListPlaysTheRowTapped() throws Exception {
        Activity column = openColumn(openZhizhiChannel());
        Ui.waitForText(column, "第2讲 机会成本");
        row(column, "第2讲 机会成本").performClick(); // a trial episode
        Activity detail = Ui.next(column, ZhiZhiDetailActivity.class);
        Ui.waitForText(detail, "王老师");
        Ui.settle(1000);
        StartProgram.screenshot(detail, new java.io.File("target/zhizhi-player.png"));
        View bar = detail.findViewById(R.id.ifengTop_zhizhi_detail);
        TextView menu = (TextView) bar.findViewById(R.id.right_txt);
        assertEquals(0, screen(bar)[1]);
        assertTrue("the menu button shows its mark", menu.isShown() && menu.getCompoundDrawables()[2] != null
                && screen(menu)[1] + menu.getHeight() <= bar.getHeight());
        int[] last = screen(detail.findViewById(R.id.img_last_audio));
        int[] play = screen(detail.findViewById(R.id.img_audio_play_or_pause));
        int[] next = screen(detail.findViewById(R.id.img_next_audio));
        assertTrue(last[0] + "<" + play[0] + "<" + next[0], last[0] < play[0] && play[0] < next[0] && last[1] == next[1]
                && play[1] < last[1] && last[1] < play[1] + detail.findViewById(R.id.img_audio_play_or_pause).getHeight());
        int[] seek = screen(detail.findViewById(R.id.fm_seek_bar));
        assertTrue(screen(detail.findViewById(R.id.txt_zhizhi_current_time_length))[0] < seek[0]
                && seek[0] < screen(detail.findViewById(R.id.txt_total_time_length))[0]);

        int before = played.size();
        Ui.click(Ui.findText(detail.getWindow().getDecorView(), "播放列表"));
        RecyclerView list = (RecyclerView) detail.findViewById(R.id.recyclerView_detail_list);
        assertTrue(Ui.await(5000, () -> Ui.findText(list, "第1讲 什么是稀缺") != null));
        Ui.settle(500);
        Ui.texts(detail);
        StartProgram.screenshot(detail, new java.io.File("target/zhizhi-play-list.png"));
        // a row is one line: its play mark, its title over its length, its cache button
        View title = Ui.findText(list, "第1讲 什么是稀缺");
        View row = list.findContainingItemView(title);
        android.graphics.Rect line = Ui.rect(row);
        for (int id : new int[] {R.id.img_zhizhi_play_state, R.id.iv_zhizhi_item_cache}) {
            android.graphics.Rect mark = Ui.rect(row.findViewById(id));
            assertTrue(mark + " in " + line, mark.width() > 0 && mark.top >= line.top && mark.bottom <= line.bottom);
        }
        assertTrue(line + " " + Ui.rect(title), line.height() < 100 * detail.getResources().getDisplayMetrics().density
                && Ui.rect(row.findViewById(R.id.img_zhizhi_play_state)).right <= Ui.rect(title).left
                && Ui.rect(title).right <= Ui.rect(row.findViewById(R.id.iv_zhizhi_item_cache)).left);
        // its length (zhizhi.json: 600 seconds) reads as mm:ss
        assertEquals("10:00", ((TextView) row.findViewById(R.id.tv_zhizhi_item_time)).getText().toString());
        Ui.click(title);
        Ui.settle(1500);
        assertEquals(played.toString(), before + 1, played.size());
        assertEquals("第1讲 什么是稀缺", ((TextView) detail.findViewById(R.id.tv_zhizhi_title)).getText().toString());

        // a locked row (第3讲: free 1, not bought) shows that episode with its purchase prompt, and plays nothing
        Ui.click(Ui.findText(detail.getWindow().getDecorView(), "播放列表"));
        assertTrue(Ui.await(5000, () -> Ui.findText(list, "第3讲 供给与需求") != null));
        Ui.click(Ui.findText(list, "第3讲 供给与需求"));
        Ui.settle(1500);
        Ui.texts(detail);
        StartProgram.screenshot(detail, new java.io.File("target/zhizhi-locked-row.png"));
        assertEquals(played.toString(), before + 1, played.size());
        assertEquals("第3讲 供给与需求", ((TextView) detail.findViewById(R.id.tv_zhizhi_title)).getText().toString());
        View buy = detail.findViewById(R.id.img_quick_purchase_current);
        assertTrue("the purchase prompt shows", buy.isShown());
        assertTrue("its button reads 购买", Ui.rect(buy).contains(Ui.rect(Ui.findText(detail.findViewById(R.id.layout_purchase_current), "购买"))));
    }

    /**
     * On the column page, a tap on 第2讲's picture plays it and its row shows the pause mark; a second tap on
     * it pauses the player (the row shows the play mark again) instead of playing the episode anew.
     */
    @Test
    public void aSecondTapOnThePlayingRowPausesIt() throws Exception {
        Activity column = openColumn(openZhizhiChannel());
        Ui.waitForText(column, "第2讲 机会成本");
        row(column, "第2讲 机会成本").findViewById(R.id.layout_program_thumbnail).performClick();
        Ui.settle(1500);
        StartProgram.screenshot(column, new java.io.File("target/zhizhi-row-playing.png"));
        assertEquals(played.toString(), 1, played.size());
        assertEquals("第2讲's mark", "ic_media_pause", mark(column, "第2讲 机会成本"));

        row(column, "第2讲 机会成本").findViewById(R.id.layout_program_thumbnail).performClick();
        Ui.settle(1500);
        StartProgram.screenshot(column, new java.io.File("target/zhizhi-row-paused.png"));
        assertEquals("played again: " + played, 1, played.size());
        assertEquals(ShadowMediaPlayer.State.PAUSED,
                shadowOf(new unnamed.AudioPlayController(column, null).getMediaPlayer()).getState());
        assertEquals("第2讲's mark", "ic_media_play", mark(column, "第2讲 机会成本"));
    }

    /** With 第2讲 playing from the column page, its row opens the player page showing it plays (the pause mark). */
    @Test
    public void thePlayingEpisodesPageShowsItPlaying() throws Exception {
        Activity column = openColumn(openZhizhiChannel());
        Ui.waitForText(column, "第2讲 机会成本");
        row(column, "第2讲 机会成本").findViewById(R.id.layout_program_thumbnail).performClick();
        Ui.settle(1500);
        row(column, "第2讲 机会成本").performClick();
        Activity detail = Ui.next(column, ZhiZhiDetailActivity.class);
        Ui.waitForText(detail, "王老师");
        assertEquals(played.toString(), 1, played.size());
        assertEquals(R.drawable.img_audio_pause_day,
                shadowOf(((ImageView) detail.findViewById(R.id.img_audio_play_or_pause)).getDrawable()).getCreatedFromResId());
    }

    /** The play mark the column page's row shows (its drawable's name), or "hidden". */
    private static String mark(Activity column, String title) throws InterruptedException {
        ImageView state = (ImageView) row(column, title).findViewById(R.id.img_zhizhi_play_state);
        return state.isShown() ? column.getResources().getResourceEntryName(shadowOf(state.getDrawable()).getCreatedFromResId()) : "hidden";
    }

    /**
     * A column episode's 分享 carries the column, the episode's title and its address; its 收藏 (the
     * top bar's menu) lists it with its title in 我的收藏.
     */
    @Test
    public void anEpisodeSharesAndCollectsWithItsTitle() throws Exception {
        Ui.network(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        Ui.signIn(Robolectric.buildActivity(AccountLoginActivity.class, new Intent()).setup().get(), "13800000001", "reader01pass");
        Activity main = StartProgram.start(8000);
        Activity column = openColumn(openZhizhiChannel(main));
        Ui.waitForText(column, "第2讲 机会成本");
        row(column, "第2讲 机会成本").performClick();
        Activity detail = Ui.next(column, ZhiZhiDetailActivity.class);
        Ui.waitForText(detail, "王老师");
        Ui.settle(1000);

        View bar = detail.findViewById(R.id.ifengTop_zhizhi_detail);
        Ui.find(bar, ImageView.class).performClick(); // the share mark
        Ui.settle(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.sms_share).performClick();
        Ui.settle(300);
        String body = shadowOf(detail).getNextStartedActivity().getStringExtra("sms_body");
        assertTrue(body, body.contains("【知之】经济学十讲：第2讲 机会成本")
                && body.contains("https://api.news.example/zhizhi/share?id=zz001&rid=zz001r02"));
        Ui.find(bar, ImageView.class).performClick();
        Ui.settle(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.copy_link_share).performClick();
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.startsWith("https://api.news.example/zhizhi/share?id=zz001&rid=zz001r02"));

        bar.findViewById(R.id.right_txt).performClick();
        Ui.settle(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_fm_detail_top_menu_fav).performClick();
        assertTrue(Ui.await(15000, () -> CollectionManager.getInstance().contains("zz001r02")));
        main.findViewById(R.id.tab_menu_item_rb_account).performClick();
        Ui.waitForText(main, "我的收藏");
        Ui.click(Ui.findText(main.getWindow().getDecorView(), "我的收藏"));
        Activity collected = Ui.next(main, CollectionActivity.class);
        Ui.waitForText(collected, "第2讲 机会成本");
        StartProgram.screenshot(collected, new java.io.File("target/zhizhi-collected.png"));
        unnamed.UserAccountStore.getInstance().clear();
    }

    /**
     * Plays 经济学十讲's 第2讲 from its column page, then taps the 知之 channel's row holding the text: the player
     * page it opens, once it shows the column's host.
     */
    private Activity openRowWhileSecondEpisodePlays(Activity channel, String rowPart, String host) throws Exception {
        Activity column = openColumn(channel);
        Ui.waitForText(column, "第2讲 机会成本");
        row(column, "第2讲 机会成本").findViewById(R.id.layout_program_thumbnail).performClick();
        Ui.settle(1500);
        assertEquals(played.toString(), 1, played.size());
        return openRow(channel, rowPart, ZhiZhiDetailActivity.class, host);
    }

    /** Taps the 知之 channel's row holding the text: the page it opens, once it shows the column's host. */
    private static Activity openRow(Activity channel, String rowPart, Class<? extends Activity> page, String host)
            throws Exception {
        Ui.click(Ui.findTextHolding(channel.getWindow().getDecorView(), rowPart));
        Activity detail = Ui.next(channel, page);
        Ui.waitForText(detail, host);
        Ui.settle(1500);
        return detail;
    }

    /** Waits for the player page's programme, taps its 播放列表 and scrolls the list it opens to its end. */
    private static void openPlayList(Activity detail) throws Exception {
        Ui.waitForText(detail, "王老师");
        Ui.click(Ui.findText(detail.getWindow().getDecorView(), "播放列表"));
        Ui.settle(500);
        ((RecyclerView) detail.findViewById(R.id.recyclerView_detail_list)).scrollToPosition(3);
    }

    /** Starts the stand-in on a copy of its data whose zhizhi.json the edit has changed. */
    private static void serveZhizhi(java.util.function.Consumer<JsonObject> edit) throws Exception {
        Path file = Ui.serverDataCopy().resolve("zhizhi.json");
        JsonObject json = JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
        edit.accept(json);
        Files.write(file, json.toString().getBytes(StandardCharsets.UTF_8));
        Ui.startServer(file.getParent());
    }

    private static int[] screen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at;
    }

    /** The column page's episode row showing the title, scrolled into view. */
    private static View row(Activity column, String title) throws InterruptedException {
        RecyclerView rows = Ui.find(column.getWindow().getDecorView(), RecyclerView.class);
        for (int position = 0; position < rows.getAdapter().getItemCount(); position++) {
            rows.scrollToPosition(position);
            Ui.texts(column);
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (Ui.findText(rows.getChildAt(i), title) != null) {
                    return rows.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** From the main screen, an IntentRouter "newlist" item with the 知之 channel's address opens its list. */
    /** Taps the column 知之·经济学十讲 in 知之's channel: its page (ZhiZhiPurchasedDetailActivity). */
    private static Activity openColumn(Activity channel) throws Exception {
        Ui.waitForText(channel, "知之·经济学十讲");
        Ui.click(Ui.findText(channel.getWindow().getDecorView(), "知之·经济学十讲"));
        return Ui.next(channel, ZhiZhiPurchasedDetailActivity.class);
    }

    private static Activity openZhizhiChannel() throws Exception {
        return openZhizhiChannel(StartProgram.start(8000));
    }

    private static Activity openZhizhiChannel(Activity main) throws Exception {
        return openLink(main, "newlist", new ChannelManager().getChannelById("zhizhi").getApi(), null, TopLeftActivity.class);
    }

    /** Hands the link (as a list hands its item to the router) on and builds the page it starts. */
    private static <T extends Activity> T openLink(Activity from, String type, String url, String documentId,
            Class<T> expected) throws Exception {
        Extension link = new Extension();
        link.setType(type);
        link.setUrl(url);
        link.setDocumentId(documentId);
        DeepLinkRouter.startExtension(from, link, 1, null);
        return Ui.next(from, expected);
    }
}
