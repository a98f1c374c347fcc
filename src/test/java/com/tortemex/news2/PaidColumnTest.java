package com.tortemex.news2;

import static org.robolectric.Shadows.shadowOf;
import com.tortemex.news2.download.DownloadService;
import org.robolectric.RuntimeEnvironment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tortemex.news2.activity.TopLeftActivity;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.zhizhi.ZhiZhiDetailActivity;
import com.tortemex.news2.zhizhi.ZhiZhiPurchasedDetailActivity;
import com.tortemex.news2.zhizhi.video.ZhiZhiVideoDetailActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.NewsServer;
import unnamed.ChannelManager;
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
    public void servicesAndPlayer() {
        Ui.bindService(DownloadService.class);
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
        texts = Ui.waitForText(detail, "第4讲 价格与市场");
        assertTrue(texts, texts.contains("经济学十讲") && texts.contains("第1讲 什么是稀缺") && !texts.contains("加载失败"));
        assertEquals(texts, texts.indexOf("第4讲 价格与市场"), texts.lastIndexOf("第4讲 价格与市场"));

        // the channel's video item (its link as the list hands it to the router) opens the video page on the same list
        Extension videoItem = new Extension();
        videoItem.setType("zzvideo");
        videoItem.setUrl("zz001r02");
        videoItem.setDocumentId("zz001");
        DeepLinkRouter.startExtension(channel, videoItem, 1, null);
        Activity video = Ui.next(channel, ZhiZhiVideoDetailActivity.class);
        texts = Ui.waitForText(video, "第4讲 价格与市场");
        assertFalse(texts, texts.contains("加载失败"));
    }

    @Test
    public void aTrialEpisodePlaysAndALockedOneDoesNot() throws Exception {
        Activity column = openColumn(openZhizhiChannel());
        Ui.waitForText(column, "第2讲 机会成本");

        int before = played.size();
        row(column, "第3讲 供给与需求").performClick(); // locked (free 1, not bought)
        Activity locked = Ui.next(column, ZhiZhiDetailActivity.class);
        Ui.waitForText(locked, "第4讲 价格与市场");
        Ui.settle(1000);
        assertEquals(played.toString(), before, played.size());

        row(column, "第2讲 机会成本").performClick(); // a trial episode (free 0)
        Activity trial = Ui.next(column, ZhiZhiDetailActivity.class);
        Ui.waitForText(trial, "第4讲 价格与市场");
        Ui.settle(1000);
        assertEquals(played.toString(), before + 1, played.size());
        assertEquals(DataSource.toDataSource(NewsServer.address() + "/audio/silence.wav"), played.get(before));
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
        assertEquals(null, unnamed.DownloadManager.getInstance().getDownloadInfo(NewsServer.address() + "/audio/silence.wav"));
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
        Activity main = StartProgram.start(8000);
        Extension link = new Extension();
        link.setType("newlist");
        link.setUrl(new ChannelManager().getChannelById("zhizhi").getApi());
        DeepLinkRouter.startExtension(main, link, 1, null);
        return Ui.next(main, TopLeftActivity.class);
    }
}
