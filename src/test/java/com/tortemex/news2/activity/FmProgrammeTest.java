package com.tortemex.news2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.Ui;
import com.tortemex.news2.bean.FmChannelDataListBean;
import com.tortemex.news2.service.AudioPlayService;

import java.util.ArrayList;
import java.util.List;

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
import unnamed.AudioPlayer;

/** The FM list shows the server's programmes; opening an episode hands its audio URL to the player. */
@RunWith(RobolectricTestRunner.class)
public class FmProgrammeTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Ui.startServer();
    }

    @AfterClass
    public static void stopServer() {
        Ui.stopServer();
    }

    @Test
    public void channelListShowsServerProgrammes() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FmChannelListActivity.class);
        intent.putExtra("channel_id", "tech");
        intent.putExtra("channel_title", "科技");
        FmChannelListActivity activity = Robolectric.buildActivity(FmChannelListActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.fm_channel_lv);
        List<String> ids = new ArrayList<>();
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end && ids.isEmpty(); ) {
            Ui.settle(50);
            ListAdapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                Object o = adapter.getItem(i);
                if (o instanceof FmChannelDataListBean) {
                    ids.add(((FmChannelDataListBean) o).getId());
                }
            }
        }
        assertEquals("[fm002]", ids.toString());
    }

    @Test
    public void openingAnEpisodeHandsItsUrlToThePlayer() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // on Wi-Fi: a mobile network would first ask the user to confirm the play
        Ui.network(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FMDetailActivity.class);
        intent.putExtra("fm.detail.PROGRAM_ID", "fm001");
        intent.putExtra("fm.detail.PLAYING_ID", "fm001e02");
        intent.putExtra("ifeng.page.attribute.ref", "fmlis");
        // the play service runs in the process; binding to it connects the page as Android does
        org.robolectric.android.controller.ServiceController<AudioPlayService> controller =
                Robolectric.buildService(AudioPlayService.class).create();
        AudioPlayService service = controller.get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(RuntimeEnvironment.getApplication(), AudioPlayService.class),
                service.onBind(null));
        Robolectric.buildActivity(FMDetailActivity.class, intent).setup();
        Intent play = null;
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end && play == null; ) {
            Ui.settle(50);
            Intent started;
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (started.getIntExtra("key_play_action", 0) == 101 && started.hasExtra("key_play_detail")
                        && started.getSerializableExtra("key_play_detail") != null) {
                    play = started;
                }
            }
        }
        assertNotNull("no play command sent to the service", play);
        try {
            controller.withIntent(play).startCommand(0, 1);
        } catch (NoClassDefFoundError e) {
            // the player notification's image load (Glide 4.16) needs androidx.appcompat, which
            // the build does not put on the class path; the play itself has run before it
            assertEquals("androidx/appcompat/view/ContextThemeWrapper", e.getMessage());
        }
        Ui.settle(50);
        AudioPlayer player = service.getPlayer();
        assertEquals("fm001e02", player.getCurrentResource().getId());
        // what the page's 分享 / 复制链接 hand on (FMDetailActivity.shareCurrent): the episode's own address
        assertEquals("https://share.news.example/fm/fm001/fm001e02", player.getCurrentResource().getShareUrl());
        assertNotNull(player.getMediaPlayer());
        assertEquals(DataSource.toDataSource(NewsServer.address() + "/audio/fm001/fm001e02.wav"),
                shadowOf(player.getMediaPlayer()).getDataSource());
        assertEquals(AudioPlayer.AUDIO_PLAYER_STATUS_PLAYING, player.getPlayStatus());
    }

    @Test
    public void theTopRightMenuReadsItsItems() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FMDetailActivity.class);
        intent.putExtra("fm.detail.PROGRAM_ID", "fm001");
        intent.putExtra("fm.detail.PLAYING_ID", "fm001e02");
        FMDetailActivity page = Robolectric.buildActivity(FMDetailActivity.class, intent).setup().get();
        Ui.settle(1000);
        // the first tap builds the menu, the next shows it
        Ui.click(page.findViewById(R.id.fm_detail_zhizhi_top).findViewById(R.id.right_txt));
        Ui.click(page.findViewById(R.id.fm_detail_zhizhi_top).findViewById(R.id.right_txt));
        Ui.settle(200);
        android.app.Dialog menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        assertEquals("下载\n分享\n收藏\n取消\n", Ui.texts(menu.getWindow().getDecorView()));
    }

    @Test
    public void paidEpisodeNotBoughtIsNotPlayed() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        com.tortemex.news2.bean.AudioFileItem file = new com.tortemex.news2.bean.AudioFileItem();
        file.setFilePath(NewsServer.address() + "/audio/silence.wav");
        com.tortemex.news2.bean.AudioRsource paid = new com.tortemex.news2.bean.AudioRsource();
        paid.setId("paid01");
        paid.setPublishStatus(7);
        paid.setAudiolist(new ArrayList<>(java.util.Collections.singletonList(file)));
        com.tortemex.news2.bean.AudioDetailItem detail = new com.tortemex.news2.bean.AudioDetailItem();
        detail.setRecommendAudioList(new ArrayList<>(java.util.Collections.singletonList(paid)));
        Intent play = AudioPlayService.buildIntent(101, detail);
        play.putExtra("key_play_current_id", "paid01");
        AudioPlayService service = Robolectric.buildService(AudioPlayService.class).create().get();
        try {
            service.onStartCommand(play, 0, 1);
        } catch (NoClassDefFoundError e) {
            // see openingAnEpisodeHandsItsUrlToThePlayer: the notification's image load
            assertEquals("androidx/appcompat/view/ContextThemeWrapper", e.getMessage());
        }
        Ui.settle(50);
        AudioPlayer player = service.getPlayer();
        assertEquals(AudioPlayer.AUDIO_PLAYER_STATUS_CANT_PLAY, player.getPlayStatus());
        assertEquals(null, shadowOf(player.getMediaPlayer()).getDataSource());
    }

    /** The paid programme's purchase page: 已选N集, the total and the 购买 button are one bar under the episodes. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void thePurchasePagesTotalAndBuyButtonAreOneBar() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        FMPurchaseActivity.start(from, "fm004", "fmlis");
        FMPurchaseActivity page = Ui.next(from, FMPurchaseActivity.class);
        Ui.waitForText(page, "名家讲史 第1讲");
        assertEquals("购买", ((TextView) page.findViewById(R.id.txt_total_buy)).getText().toString());
        int[] count = new int[2], total = new int[2], buy = new int[2], list = new int[2];
        page.findViewById(R.id.txt_checked_fm).getLocationInWindow(count);
        page.findViewById(R.id.txt_total_cost).getLocationInWindow(total);
        page.findViewById(R.id.txt_total_buy).getLocationInWindow(buy);
        page.findViewById(R.id.download_list).getLocationInWindow(list);
        int row = page.findViewById(R.id.txt_total_buy).getHeight();
        assertTrue(count[0] + "," + count[1] + " " + total[0] + "," + total[1] + " " + buy[0] + "," + buy[1],
                count[0] < total[0] && total[0] < buy[0] && Math.abs(count[1] - buy[1]) < row && Math.abs(total[1] - buy[1]) < row
                && buy[1] >= list[1] + page.findViewById(R.id.download_list).getHeight());

        // both episodes ticked: the total is their price (名家讲史 is sold whole, 9.90 for its two), and the pay
        // strip under the bar reads its word
        Ui.click(Ui.findText(page.getWindow().getDecorView(), "名家讲史 第1讲"));
        Ui.click(Ui.findText(page.getWindow().getDecorView(), "名家讲史 第2讲"));
        assertEquals("9.90", ((TextView) page.findViewById(R.id.txt_total_cost)).getText().toString());
        Ui.texts(page);
        com.tortemex.news2.StartProgram.screenshot(page, new java.io.File("target/fm-purchase.png"));
        android.graphics.Rect strip = Ui.rect(page.findViewById(R.id.layout_to_pay));
        assertTrue(strip + " under " + buy[1], strip.top >= buy[1] + row
                && strip.contains(Ui.rect(Ui.findText(page.findViewById(R.id.layout_to_pay), "购买已选"))));
    }

    @Test
    public void anEpisodeCanBeDownloadedWhenFreeOrBoughtButNotWhileForSale() {
        assertTrue(episode(1, 0).couldDownload());   // free
        assertTrue(episode(7, 1).couldDownload());   // paid and bought
        assertFalse(episode(7, 0).couldDownload());  // paid, not bought: for sale
    }

    /** An episode as /fm/album gives it. */
    private static com.tortemex.news2.bean.AudioRsource episode(int publishStatus, int hasPurchased) {
        return new com.google.gson.Gson().fromJson("{\"publishStatus\":" + publishStatus + ",\"hasPurchased\":" + hasPurchased
                + ",\"audioFileResource\":{\"filePath\":\"https://api.news.example/audio/silence.wav\"}}",
                com.tortemex.news2.bean.AudioRsource.class);
    }
}
