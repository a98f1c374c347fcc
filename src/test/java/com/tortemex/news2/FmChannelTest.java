package com.tortemex.news2;

import com.tortemex.news2.download.DownloadService;
import stubserver.NewsServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tortemex.news2.activity.FMDetailActivity;
import com.tortemex.news2.activity.FMDownLoadActivity;
import com.tortemex.news2.activity.FmChannelListActivity;
import com.tortemex.news2.activity.FmAlbumActivity;
import com.tortemex.news2.activity.FmHistoryActivity;
import com.tortemex.news2.activity.FmPayHomeActivity;
import com.tortemex.news2.activity.FmTabListActivity;
import com.tortemex.news2.activity.TopLeftActivity;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.service.AudioPlayService;
import com.tortemex.news2.widget.ChannelList;
import com.tortemex.news2.widget.HeaderView;
import com.tortemex.news2.usercenter.activity.AccountLoginActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import unnamed.DeepLinkRouter;

/**
 * The audio (FM) jobs from the start: the FM channel opened as IntentRouter opens it (a channelList item,
 * TopLeftActivity key "fm") lists the server's programme cards and its paid selection; an album's episode
 * opens its detail and plays, and once collected reopens from 我的收藏; the listening history reopens that
 * programme; free episodes can be downloaded while a paid one stays locked; buying ends with an order that
 * stays unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class FmChannelTest {

    private ServiceController<AudioPlayService> player;

    @BeforeClass
    public static void startServer() throws Exception {
        Ui.startServer();
    }

    @AfterClass
    public static void stopServer() {
        Ui.stopServer();
    }

    /** The app's services run in its process, as on Android; the phone is on Wi-Fi. */
    @Before
    public void servicesAndNetwork() {
        Application app = RuntimeEnvironment.getApplication();
        Ui.bindService(DownloadService.class);
        player = Robolectric.buildService(AudioPlayService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioPlayService.class),
                player.get().onBind(null));
        // episodes last ten minutes: the one started keeps playing while the test looks
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        Ui.network(true);
    }

    /** The play service ends with its test, as with its process, and its notification with it. */
    @After
    public void endPlayer() {
        player.destroy();
    }

    @Test
    public void theFmChannelListsTheProgrammesAndItsPaidSelection() throws Exception {
        Activity fm = openFmChannel();
        String texts = Ui.waitForText(fm, "新闻播报");
        assertTrue(texts, texts.contains("早间新闻") && texts.contains("科技漫谈") && texts.contains("1.2万")
                && texts.contains("更多"));
        // further down, the paid card; its "more" opens the paid selection, which lists the paid programme
        ListView cards = Ui.find(fm.getWindow().getDecorView(), ListView.class);
        cards.setSelection(cards.getCount() - 1 - cards.getFooterViewsCount());
        texts = Ui.waitForText(fm, "付费精选");
        assertTrue(texts, texts.contains("名家讲史"));
        View more = null;
        for (int i = 0; i < cards.getChildCount(); i++) {
            View card = cards.getChildAt(i);
            TextView title = (TextView) card.findViewById(R.id.txt_rm_item_title);
            if (title != null && "付费精选".contentEquals(title.getText())) {
                more = card.findViewById(R.id.txt_rm_item_more);
            }
        }
        assertNotNull(more);
        more.performClick();
        Activity paid = Ui.next(fm, FmPayHomeActivity.class);
        texts = Ui.waitForText(paid, "名家讲史");
        assertFalse(texts, texts.contains("早间新闻") || texts.contains("加载失败"));
    }

    /** 新闻播报's card, 15 programmes in a grid one row high, turned down three notches by a mouse wheel: it shows and opens the programmes that follow. */
    @Test
    public void aCardsGridTurnedByAWheelShowsAndOpensTheProgrammesThatFollow() throws Exception {
        fifteenProgrammes("news");
        try {
            Activity fm = openFmChannel();
            Ui.waitForText(fm, "新闻播报");
            View grid = Ui.rowOf(Ui.findText(fm.getWindow().getDecorView(), "新闻播报")).findViewById(R.id.channel_list_item_grid);
            MotionEvent.PointerProperties mouse = new MotionEvent.PointerProperties();
            mouse.toolType = MotionEvent.TOOL_TYPE_MOUSE;
            MotionEvent.PointerCoords at = new MotionEvent.PointerCoords();
            at.x = Ui.rect(grid).centerX();
            at.y = Ui.rect(grid).centerY();
            at.setAxisValue(MotionEvent.AXIS_VSCROLL, -1);
            for (int notch = 0; notch < 3; notch++) {
                long t = android.os.SystemClock.uptimeMillis();
                grid.getRootView().dispatchGenericMotionEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_SCROLL, 1, new MotionEvent.PointerProperties[] {mouse},
                        new MotionEvent.PointerCoords[] {at}, 0, 0, 1, 1, 0, 0, android.view.InputDevice.SOURCE_MOUSE, 0));
                Ui.settle(300);
            }
            // its second row and, below it, the third (the first's tiles taken up again)
            assertTrue(Ui.texts(grid), Ui.texts(grid).contains("第4档早间新闻") && Ui.texts(grid).contains("第7档早间新闻"));
            Ui.click(Ui.findText(grid, "第7档早间新闻"));
            assertEquals("fm001p7", shadowOf(fm).getNextStartedActivity().getStringExtra("pid"));
        } finally {
            Ui.startServer();
        }
    }

    /** A programme list, as a programme-list card's 更多 opens it: each programme is one row high, its picture beside its words. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aProgrammeListShowsOneRowPerProgramme() throws Exception {
        Activity main = StartProgram.start(4000);
        Intent open = new Intent(main, FmTabListActivity.class);
        // as ChannelItemBinder opens it for a paid card that jumps to a programme list (a node the
        // server stand-in lists all its programmes for)
        open.putExtra("channel_id", "fm");
        open.putExtra("channel_title", "电台");
        main.startActivity(open);
        Activity list = Ui.next(main, FmTabListActivity.class);
        Ui.waitForText(list, "早间新闻");
        StartProgram.screenshot(list, new File("target/fm-programmes.png"));
        View first = Ui.findText(list.getWindow().getDecorView(), "早间新闻");
        View row = first;
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        assertTrue("row height " + row.getHeight(), row.getHeight() > 0 && row.getHeight() < 200);
        assertTrue(Ui.texts(list), Ui.texts(list).contains("科技漫谈"));
    }

    /**
     * 电台's programme lists, 15 programmes each: 新闻播报's 更多, and 付费精选's 更多 → its card's 更多 (热播). Each, read
     * down by finger, shows each row once in the stand-in's order to its last, no page asked after the last and no
     * footer under it.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theProgrammeListsAreReadDownToTheirLastRowsByFinger() throws Exception {
        fifteenProgrammes("news", "paid");
        try {
            Activity fm = openFmChannel(StartProgram.start(4000));
            Ui.click(cardsMore(fm, "新闻播报"));
            FmChannelListActivity free = Ui.next(fm, FmChannelListActivity.class);
            List<String> order = programmes("news");
            Ui.waitForText(free, order.get(0));
            ChannelList list = (ChannelList) free.findViewById(R.id.fm_channel_lv);
            readsToItsEnd(free, list, free.getPageLoader(), order, "fm-free-list-end");
            free.onBackPressed();

            Ui.click(cardsMore(fm, "付费精选"));
            Activity paid = Ui.next(fm, FmPayHomeActivity.class);
            Ui.click(cardsMore(paid, "付费精选"));
            FmTabListActivity tabs = Ui.next(paid, FmTabListActivity.class);
            order = programmes("paid");
            Ui.waitForText(tabs, order.get(0));
            com.tortemex.news2.fragment.FmListFragment hot = null;
            for (android.support.v4.app.Fragment f : tabs.getSupportFragmentManager().getFragments()) {
                if (f.getArguments() != null && "hot".equals(f.getArguments().getString("type"))) {
                    hot = (com.tortemex.news2.fragment.FmListFragment) f;
                }
            }
            list = (ChannelList) hot.getView().findViewById(R.id.fm_frag_list);
            readsToItsEnd(tabs, list, hot.getPageLoader(), order, "fm-paid-list-end");
        } finally {
            Ui.startServer();
        }
    }

    /**
     * 新闻播报's 更多 list at its top, 午间快讯 added at the stand-in as the first of its category, pulled down by finger
     * past the threshold: page 1 is asked again, 午间快讯 is the first row, each row once, and the header closes.
     * A pull on 付费精选's 热播 (no refresh listener) leaves no header open.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theFreeProgrammeListIsRefreshedByAPullAndHotOpensNoHeader() throws Exception {
        Path data = fifteenProgrammes("news");
        try {
            Activity fm = openFmChannel(StartProgram.start(4000));
            Ui.click(cardsMore(fm, "新闻播报"));
            FmChannelListActivity free = Ui.next(fm, FmChannelListActivity.class);
            Ui.waitForText(free, programmes("news").get(0));
            ChannelList list = (ChannelList) free.findViewById(R.id.fm_channel_lv);
            JsonObject fmJson = JsonParser.parseString(new String(Files.readAllBytes(data.resolve("fm.json")), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject added = fmJson.getAsJsonArray("programmes").get(0).getAsJsonObject().deepCopy();
            added.addProperty("id", "fm001new");
            added.addProperty("name", "午间快讯");
            JsonArray programmes = new JsonArray();
            programmes.add(added);
            programmes.addAll(fmJson.getAsJsonArray("programmes"));
            fmJson.add("programmes", programmes);
            Files.write(data.resolve("fm.json"), fmJson.toString().getBytes(StandardCharsets.UTF_8));
            Ui.startServer(data); // the program reads news.server per request: it asks the restarted stand-in
            List<String> pageOne = new ArrayList<>();
            for (JsonElement row : JsonParser.parseString(Ui.get("/fm/list?nodeId=news&page=1")).getAsJsonObject().getAsJsonArray("data")) {
                pageOne.add(row.getAsJsonObject().get("programName").getAsString());
            }
            int pull = free.getResources().getDisplayMetrics().heightPixels / 12 * 2; // past the threshold (/ 12) at 1.8 px a px
            Ui.drag(list, pull);
            Ui.settle(1000);
            Ui.texts(free);
            StartProgram.screenshot(free, new File("target/fm-free-list-pulled.png"));
            HeaderView header = (HeaderView) list.getHeaderView();
            // 刷新完成: the refresh ended with the header open (stopRefresh); now it is closed
            assertEquals("刷新完成 0 0", Ui.texts(header).trim() + " " + header.getVisiableHeight() + " " + header.getState());
            List<String> rows = new ArrayList<>(); // each row of the list once: page 1 as the stand-in now gives it
            for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
                rows.add(((com.tortemex.news2.bean.FmChannelDataListBean) list.getAdapter().getItem(i)).getProgramName());
            }
            assertEquals(pageOne, rows);
            assertEquals("the first row drawn", list.getChildAt(list.getHeaderViewsCount()), Ui.rowOf(Ui.findText(list, "午间快讯")));

            // 付费精选 → 更多 → its card's 更多: 热播, which no refresh listens to, pulled the same way opens no header
            free.onBackPressed();
            Ui.click(cardsMore(fm, "付费精选"));
            Activity paid = Ui.next(fm, FmPayHomeActivity.class);
            Ui.click(cardsMore(paid, "付费精选"));
            FmTabListActivity tabs = Ui.next(paid, FmTabListActivity.class);
            Ui.waitForText(tabs, "名家讲史");
            ChannelList hot = (ChannelList) Ui.shown(tabs.getWindow().getDecorView(), R.id.fm_frag_list);
            Ui.drag(hot, pull);
            Ui.settle(1000);
            Ui.texts(tabs);
            StartProgram.screenshot(tabs, new File("target/fm-hot-pulled.png"));
            header = (HeaderView) hot.getHeaderView();
            assertEquals("热播's header height and state", "0 0", header.getVisiableHeight() + " " + header.getState());
        } finally {
            Ui.startServer();
        }
    }

    /**
     * 电台 → 新闻播报's 早间新闻 → 第2期 → 播放列表; an episode added at the stand-in before 第1期; the list pulled down by
     * finger past the threshold and let go: the header opens, asks action=down and closes, the added episode first, each once.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPullOnThePlayListShowsTheEpisodeAddedBeforeTheFirst() throws Exception {
        Path data = Ui.serverDataCopy();
        Ui.startServer(data);
        try {
            FMDetailActivity detail = Ui.next(tapSecondEpisode(), FMDetailActivity.class);
            playCommands();
            Ui.click(detail.findViewById(R.id.layout_check_fm_list));
            Ui.waitForText(detail, "早间新闻 第1期");
            // the list slides up into place (350 ms) before a finger pulls it
            assertTrue(Ui.await(5000, () -> detail.findViewById(R.id.layout_play_list).getTranslationY() == 0));

            // the stand-in started again on its data with 早间新闻 特别节目 before 第1期 (news.server is read per request)
            Path fmData = data.resolve("fm.json");
            String json = new String(Files.readAllBytes(fmData), StandardCharsets.UTF_8);
            Files.write(fmData, json.replaceFirst("\\{\\s*\"id\": \"fm001e01\"",
                    "{\"id\": \"fm001e00\", \"title\": \"早间新闻 特别节目\", \"duration\": 600, \"time\": \"2025-12-01 07:00:00\"}, $0")
                    .getBytes(StandardCharsets.UTF_8));
            Ui.startServer(data);

            ChannelList list = (ChannelList) detail.findViewById(R.id.channel_list_fm_play_list);
            HeaderView header = (HeaderView) list.getHeaderView();
            Ui.drag(list, (int) (detail.getResources().getDisplayMetrics().heightPixels / 12 * 1.8f * 2)); // twice the threshold
            // 刷新完成: the refresh ended with the header open (stopRefresh); then it closes
            assertTrue(Ui.texts(header), Ui.await(10000, () -> Ui.texts(header).contains("刷新完成") && header.getVisiableHeight() == 0));
            Ui.texts(detail);
            StartProgram.screenshot(detail, new File("target/fm-play-list-pulled.png"));
            List<String> titles = new ArrayList<>();
            for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
                titles.add(((com.tortemex.news2.bean.AudioRsource) list.getAdapter().getItem(i)).getTitle());
            }
            assertEquals(titles.toString(), "[早间新闻 特别节目, 早间新闻 第1期]", titles.subList(0, Math.min(2, titles.size())).toString());
            assertEquals(titles.toString(), titles.size(), new java.util.HashSet<>(titles).size());
            assertTrue(Ui.rect(Ui.findText(list, "早间新闻 特别节目")).top < Ui.rect(Ui.findText(list, "早间新闻 第1期")).top);
        } finally {
            Ui.startServer();
        }
    }

    /** Starts the stand-in on a copy of its data where each category holds 15 programmes (copies of its first one added). */
    private static Path fifteenProgrammes(String... categories) throws Exception {
        Path fmData = Ui.serverDataCopy().resolve("fm.json");
        JsonObject fm = JsonParser.parseString(new String(Files.readAllBytes(fmData), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray programmes = fm.getAsJsonArray("programmes");
        for (String category : categories) {
            JsonObject first = null;
            for (JsonElement p : programmes) {
                if (first == null && category.equals(p.getAsJsonObject().get("category").getAsString())) {
                    first = p.getAsJsonObject();
                }
            }
            for (int i = 2; i <= 15; i++) {
                JsonObject copy = first.deepCopy();
                copy.addProperty("id", first.get("id").getAsString() + "p" + i);
                copy.addProperty("name", "第" + i + "档" + first.get("name").getAsString());
                programmes.add(copy);
            }
        }
        Files.write(fmData, fm.toString().getBytes(StandardCharsets.UTF_8));
        // the stand-in reads its data at start
        Ui.startServer(fmData.getParent());
        return fmData.getParent();
    }

    /** The names of the category's programmes, as the stand-in's /fm/list gives them page by page. */
    private static List<String> programmes(String category) throws Exception {
        List<String> names = new ArrayList<>();
        for (int page = 1; ; page++) {
            JsonArray rows = JsonParser.parseString(Ui.get("/fm/list?nodeId=" + category + "&page=" + page)).getAsJsonObject().getAsJsonArray("data");
            if (rows.size() == 0) {
                assertEquals(15, names.size());
                return names;
            }
            for (JsonElement row : rows) {
                names.add(row.getAsJsonObject().get("programName").getAsString());
            }
        }
    }

    /** The 更多 of the card with the title, the cards list dragged up by finger until the card shows. */
    private static View cardsMore(Activity screen, String title) throws Exception {
        Ui.waitForText(screen, "更多");
        ListView cards = Ui.find(screen.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < 10; i++) {
            for (int c = 0; c < cards.getChildCount(); c++) {
                TextView shown = (TextView) cards.getChildAt(c).findViewById(R.id.txt_rm_item_title);
                if (shown != null && title.contentEquals(shown.getText())) {
                    return cards.getChildAt(c).findViewById(R.id.txt_rm_item_more);
                }
            }
            Ui.drag(cards, -cards.getHeight() / 2);
        }
        throw new AssertionError("no card " + title);
    }

    /**
     * The programme list read down by finger drags until more drags change nothing: each row once, in the order, to
     * its last row on screen; the last page asked the last one, none loading, no footer under the last row.
     */
    private static void readsToItsEnd(Activity screen, ChannelList list, unnamed.PageLoader<?> pages, List<String> order, String shot) throws Exception {
        List<String> drawn = new ArrayList<>();
        String seen = null;
        for (int i = 0; i < 30; i++) {
            for (int c = 0; c < list.getChildCount(); c++) {
                TextView title = (TextView) list.getChildAt(c).findViewById(R.id.fm_channel_title);
                int row = list.getFirstVisiblePosition() + c - list.getHeaderViewsCount();
                while (title != null && drawn.size() <= row) {
                    drawn.add(null);
                }
                if (title != null) {
                    drawn.set(row, title.getText().toString());
                }
            }
            String now = drawn + " " + list.getLastVisiblePosition() + " of " + list.getCount();
            if (now.equals(seen)) {
                break;
            }
            seen = now;
            Ui.drag(list, -list.getHeight() / 2);
            Ui.settle(500);
        }
        Ui.texts(screen);
        StartProgram.screenshot(screen, new File("target/" + shot + ".png"));
        assertEquals(order, drawn);
        assertEquals(order.size(), list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        View last = Ui.rowOf(Ui.findText(list, order.get(order.size() - 1)));
        assertTrue("the last row on screen", Ui.rect(last).bottom <= Ui.rect(list).bottom);
        assertEquals("pages asked", (order.size() + 9) / 10, pages.getPage());
        assertFalse("a page loading", pages.isLoading());
        assertFalse("the footer under the last row", list.getFooter().isShown());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theProgrammeCardsShowTheirPictures() throws Exception {
        Activity fm = openFmChannel();
        Ui.waitForText(fm, "早间新闻");
        android.widget.ImageView picture = (android.widget.ImageView) ((View) Ui.findText(fm.getWindow().getDecorView(), "早间新闻")
                .getParent()).findViewById(R.id.img_tm_grid_logo);
        assertTrue("the programme's picture is loaded", Ui.await(10000, () -> picture.getDrawable() instanceof android.graphics.drawable.BitmapDrawable));
        Ui.texts(fm);
        StartProgram.screenshot(fm, new java.io.File("target/fm-cards.png"));
        // the play count is on the cover, the description inside its card, and the first card just under the bar
        View card = (View) picture.getParent().getParent();
        android.graphics.Rect cover = Ui.rect(picture);
        assertTrue(cover + " holds " + Ui.rect(Ui.findText(card, "1.2万")), cover.contains(Ui.rect(Ui.findText(card, "1.2万"))));
        assertTrue(Ui.rect(card).contains(Ui.rect(card.findViewById(R.id.fm_grid_txt_title))));
        ListView cards = Ui.find(fm.getWindow().getDecorView(), ListView.class);
        int gap = Ui.rect(Ui.findText(cards, "新闻播报")).top - Ui.rect(cards).top;
        assertTrue("blank above the first card: " + gap, gap < 24 * fm.getResources().getDisplayMetrics().density);
        // the card draws that picture (data/images red.png), not what stands in for it
        int drawn = Ui.drawnCentre(picture);
        assertEquals(Integer.toHexString(drawn), 0xffd32f2f, drawn);
    }

    /** The FM channel's 早间新闻 card → its album, where 早间新闻 第2期 is tapped. */
    private static Activity tapSecondEpisode() throws Exception {
        return tapSecondEpisode(StartProgram.start(8000));
    }

    /** As {@link #tapSecondEpisode()}, from the started program's main screen. */
    private static Activity tapSecondEpisode(Activity main) throws Exception {
        Activity fm = openFmChannel(main);
        Ui.waitForText(fm, "早间新闻");
        Ui.click(Ui.findText(fm.getWindow().getDecorView(), "早间新闻"));
        Activity album = Ui.next(fm, FmAlbumActivity.class);
        Ui.waitForText(album, "早间新闻 第2期");
        Ui.click(Ui.findText(album.getWindow().getDecorView(), "早间新闻 第2期"));
        return album;
    }

    /** 早间新闻 第2期 opens its page and plays; the player's notification, tapped, opens that episode's page, and closed stays away until a play. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anAlbumsEpisodeOpensItsDetailAndPlays() throws Exception {
        Activity album = tapSecondEpisode();
        Intent detailIntent = shadowOf(album).peekNextStartedActivity();
        assertEquals("fm001", detailIntent.getStringExtra("fm.detail.PROGRAM_ID"));
        assertEquals("fm001e02", detailIntent.getStringExtra("fm.detail.PLAYING_ID"));
        Activity detail = Ui.next(album, FMDetailActivity.class);
        playCommands();
        String texts = Ui.texts(detail);
        assertTrue(texts, texts.contains("早间新闻 第2期") && !texts.contains("加载失败"));
        assertEquals("fm001e02", player.get().getPlayer().getCurrentResource().getId());
        assertEquals(unnamed.AudioPlayer.AUDIO_PLAYER_STATUS_PLAYING, player.get().getPlayer().getPlayStatus());

        shadowOf((android.app.NotificationManager) detail.getSystemService("notification")).getNotification(5555).contentIntent.send();
        Activity tapped = Ui.next(detail, FMDetailActivity.class);
        playCommands();
        texts = Ui.texts(tapped);
        StartProgram.screenshot(tapped, new File("target/fm-notification-tap.png"));
        assertTrue(texts, texts.contains("早间新闻 第2期") && !texts.contains("加载失败"));
        assertEquals("早间新闻", ((TextView) tapped.findViewById(R.id.txt_fm_program_title)).getText().toString());
        assertEquals("fm001e02", player.get().getPlayer().getCurrentResource().getId());

        // its close (while the page stays bound) takes the notification away for good; a play brings it back
        android.app.NotificationManager notifications = (android.app.NotificationManager) tapped.getSystemService("notification");
        shadowOf(notifications).getNotification(5555).bigContentView.apply(tapped.getApplicationContext(), null).findViewById(R.id.exit).performClick();
        playCommands();
        StartProgram.screenshot(tapped, new File("target/fm-notification-closed.png"));
        assertEquals(null, shadowOf(notifications).getNotification(5555));
        tapped.findViewById(R.id.img_audio_play_or_pause).performClick();
        playCommands();
        assertNotNull(shadowOf(notifications).getNotification(5555));
    }

    /**
     * 早间新闻 第2期 collected from its page's menu (signed in), and 下一首 playing on: 我的 → 我的收藏 → that
     * episode opens its page on its programme, with nothing but the episode's id to go on, and plays it.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCollectedEpisodeOpensFromMyFavouritesAndPlays() throws Exception {
        Activity main = startSignedIn();
        Activity detail = Ui.next(tapSecondEpisode(main), FMDetailActivity.class);
        playCommands();
        detail.findViewById(R.id.fm_detail_zhizhi_top).findViewById(R.id.right_txt).performClick();
        Ui.settle(300);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_fm_detail_top_menu_fav).performClick();
        assertTrue(Ui.await(15000, () -> unnamed.CollectionManager.getInstance().contains("fm001e02")));
        detail.findViewById(R.id.img_next_audio).performClick();
        playCommands();
        assertEquals("fm001e03", player.get().getPlayer().getCurrentResource().getId());

        main.findViewById(R.id.tab_menu_item_rb_account).performClick();
        Ui.waitForText(main, "我的收藏");
        Ui.click(Ui.findText(main.getWindow().getDecorView(), "我的收藏"));
        Activity collected = Ui.next(main, com.tortemex.news2.activity.CollectionActivity.class);
        Ui.waitForText(collected, "早间新闻 第2期");
        StartProgram.screenshot(collected, new File("target/fm-collected.png"));
        Ui.touch(Ui.findText(collected.getWindow().getDecorView(), "早间新闻 第2期"));
        Activity episode = Ui.next(collected, FMDetailActivity.class);
        playCommands();
        String texts = Ui.texts(episode);
        StartProgram.screenshot(episode, new File("target/fm-collected-episode.png"));
        assertTrue(texts, texts.contains("早间新闻 第2期") && !texts.contains("加载失败"));
        assertEquals("早间新闻", ((TextView) episode.findViewById(R.id.txt_fm_program_title)).getText().toString());
        assertEquals(NewsServer.address() + "/audio/fm001/fm001e02.wav",
                player.get().getPlayer().getCurrentResource().getAudioFileResource().getFilePath());
        assertEquals(unnamed.AudioPlayer.AUDIO_PLAYER_STATUS_PLAYING, player.get().getPlayer().getPlayStatus());
        unnamed.UserAccountStore.getInstance().clear();
    }

    /**
     * The episode's player page: its bar on top with back and a menu button that shows, the controls in
     * one row; its 分享 carries the episode's title and its own address.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theEpisodePageShowsItsBarOnTopAndSharesTheEpisode() throws Exception {
        Activity album = tapSecondEpisode();
        Activity detail = Ui.next(album, FMDetailActivity.class);
        playCommands();
        Ui.texts(detail);
        StartProgram.screenshot(detail, new File("target/fm-player.png"));
        View bar = detail.findViewById(R.id.fm_detail_zhizhi_top);
        TextView menu = (TextView) bar.findViewById(R.id.right_txt);
        int[] at = new int[2];
        bar.getLocationOnScreen(at);
        assertEquals(0, at[1]);
        assertTrue("the menu button shows its mark", menu.isShown() && menu.getCompoundDrawables()[2] != null
                && menu.getBottom() <= bar.getHeight());
        int row = middle(detail.findViewById(R.id.img_audio_play_or_pause));
        for (int id : new int[] {R.id.img_last_audio, R.id.img_next_audio, R.id.layout_check_fm_list, R.id.layout_cache_playing_fm}) {
            assertEquals("in the play button's row", row, middle(detail.findViewById(id)));
        }
        // its 播放列表: each row one line, the play mark, the title and the download mark side by side
        detail.findViewById(R.id.layout_check_fm_list).performClick();
        Ui.settle(1000);
        Ui.texts(detail);
        StartProgram.screenshot(detail, new File("target/fm-play-list.png"));
        View title = Ui.findText(detail.findViewById(R.id.channel_list_fm_play_list), "早间新闻 第2期");
        View episode = (View) title.getParent();
        int line = middle(title);
        assertTrue("row height " + episode.getHeight(), episode.getHeight() < 100 * detail.getResources().getDisplayMetrics().density);
        assertEquals(line, middle(episode.findViewById(R.id.gif_img_play_state)));
        assertEquals(line, middle(episode.findViewById(R.id.img_fm_download_right)));
        assertTrue(Ui.rect(episode.findViewById(R.id.gif_img_play_state)).right <= Ui.rect(title).left
                && Ui.rect(title).right <= Ui.rect(episode.findViewById(R.id.img_fm_download_right)).left);
        detail.findViewById(R.id.txt_close_fm_play_list).performClick();
        Ui.settle(500);

        String address = "";
        for (com.google.gson.JsonElement e : com.google.gson.JsonParser.parseString(Ui.get("/fm/album?pid=fm001"))
                .getAsJsonObject().getAsJsonArray("recommendAudioList")) {
            if ("fm001e02".equals(e.getAsJsonObject().get("id").getAsString()) && e.getAsJsonObject().has("shareUrl")) {
                address = e.getAsJsonObject().get("shareUrl").getAsString(); // the episode's own address
            }
        }
        Ui.find(bar, android.widget.ImageView.class).performClick(); // the share mark
        Ui.settle(300);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.sms_share).performClick();
        Ui.settle(300);
        String body = shadowOf(detail).getNextStartedActivity().getStringExtra("sms_body");
        assertTrue("the episode's address (" + address + ") and title in " + body,
                address.startsWith("http") && body.contains("早间新闻 第2期") && body.contains(address));
    }

    @Test
    public void theListeningHistoryReopensTheProgrammeListenedTo() throws Exception {
        StartProgram.start(8000);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FmAlbumActivity.class).putExtra("pid", "fm003");
        Activity album = Robolectric.buildActivity(FmAlbumActivity.class, open).setup().get();
        Ui.waitForText(album, "睡前故事 第3集");
        Ui.click(Ui.findText(album.getWindow().getDecorView(), "睡前故事 第3集"));
        Ui.next(album, FMDetailActivity.class);
        playCommands();
        assertEquals(unnamed.AudioPlayer.AUDIO_PLAYER_STATUS_PLAYING, player.get().getPlayer().getPlayStatus());

        Activity history = Robolectric.buildActivity(FmHistoryActivity.class, new Intent()).setup().get();
        String texts = Ui.waitForText(history, "睡前故事");
        assertTrue(texts, texts.contains("睡前故事 第3集"));
        ListView rows = Ui.find(history.getWindow().getDecorView(), ListView.class);
        int first = rows.getHeaderViewsCount();
        rows.performItemClick(rows.getChildAt(first), first, rows.getItemIdAtPosition(first));
        Intent again = shadowOf(history).getNextStartedActivity();
        assertEquals(FMDetailActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("fm003", again.getStringExtra("fm.detail.PROGRAM_ID"));
        assertEquals("fm003e03", again.getStringExtra("fm.detail.PLAYING_ID"));
        // reopened while it still plays (the last episode of the list), the page shows that programme
        Activity reopened = Robolectric.buildActivity(FMDetailActivity.class, again).setup().get();
        texts = Ui.waitForText(reopened, "睡前故事 第3集");
        Ui.settle(1000);
        texts = Ui.texts(reopened);
        assertTrue(texts, texts.contains("睡前故事") && !texts.contains("加载失败"));
    }

    @Test
    public void freeEpisodesCanBeDownloadedAndAPaidOneNot() throws Exception {
        StartProgram.start(8000);
        assertEquals("[true, true, true, true, true, true, true, true, true, true, true, true]",
                downloadBoxes("fm001", "早间新闻 第12期").toString());
        assertEquals("[false, false]", downloadBoxes("fm004", "名家讲史 第2讲").toString());
    }

    /** The two ticked episodes are downloaded, and 我的 → 我的下载 → 音频 lists them, one row each, under its 编辑. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theBatchPageDownloadsTwoTickedEpisodes() throws Exception {
        Activity main = startSignedIn(); // 我的下载 is for a signed-in user
        downloadEpisodes(1, 2);
        assertEquals(null, unnamed.DownloadManager.getInstance().getDownloadInfo(NewsServer.address() + "/audio/fm003/fm003e03.wav"));

        Activity cache = myAudioDownloads(main);
        Ui.waitForText(cache, "睡前故事 第2集");
        StartProgram.screenshot(cache, new File("target/my-downloads-audio.png"));
        for (String title : new String[] {"睡前故事 第1集", "睡前故事 第2集"}) {
            View shown = Ui.findText(cache.getWindow().getDecorView(), title);
            assertNotNull(title + " is shown", shown);
            View row = shown;
            while (!(row.getParent() instanceof ListView)) {
                row = (View) row.getParent();
            }
            assertTrue(title + ": row height " + row.getHeight() + ", title height " + shown.getHeight(),
                    row.getHeight() > 0 && row.getHeight() < 300 && shown.getHeight() > 0);
        }
        // the page's 编辑 (top right) starts its edit mode
        Ui.click(Ui.findText(cache.getWindow().getDecorView(), "编辑"));
        assertNotNull(Ui.findText(cache.getWindow().getDecorView(), "完成"));
        unnamed.UserAccountStore.getInstance().clear();
    }

    /** 睡前故事 第1集 downloaded, 我的 → 我的下载 → 音频 → its row: the offline page lists it by its title, marked downloaded, and plays it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aDownloadedEpisodeOpensItsOfflinePageMarkedDownloaded() throws Exception {
        Activity main = startSignedIn();
        downloadEpisodes(1);
        Activity cache = myAudioDownloads(main);
        Ui.waitForText(cache, "睡前故事 第1集");
        // its row tapped (the list's pager, turned to 音频, isn't drawn here: the tap goes to the list)
        View row = Ui.rowOf(Ui.findText(cache.getWindow().getDecorView(), "睡前故事 第1集"));
        ListView rows = (ListView) row.getParent();
        int at = rows.getPositionForView(row);
        rows.performItemClick(row, at, rows.getItemIdAtPosition(at));
        Activity offline = Ui.next(cache, FMDetailActivity.class);
        playCommands();
        offline.findViewById(R.id.layout_check_fm_list).performClick();
        Ui.settle(1000);
        String texts = Ui.texts(offline);
        StartProgram.screenshot(offline, new File("target/fm-offline.png"));
        View title = Ui.findText(offline.findViewById(R.id.channel_list_fm_play_list), "睡前故事 第1集");
        assertNotNull(texts, title);
        android.widget.ImageView mark = ((View) title.getParent()).findViewById(R.id.img_fm_download_right);
        assertEquals("the downloaded mark (not the lock)", R.drawable.img_fm_do_audio_cached_day, shadowOf(mark.getDrawable()).getCreatedFromResId());
        // it plays there, and stays out of 听过 (the player keeps the offline page's plays out)
        assertEquals("fm003e01", player.get().getPlayer().getCurrentResource().getId());
        assertEquals(unnamed.AudioPlayer.AUDIO_PLAYER_STATUS_PLAYING, player.get().getPlayer().getPlayStatus());
        assertTrue(unnamed.AudioRecordDao.getInstance().getRecentRecords().stream().noneMatch(r -> "fm003e01".equals(r.getLastListenedAudioId())));
        // deleted again (as 编辑 → 删除 does), for the cases after this one that download 第1集
        String file = NewsServer.address() + "/audio/fm003/fm003e01.wav";
        unnamed.DownloadManager.getInstance().cancelDownloads(java.util.Collections.singletonList(unnamed.DownloadManager.getInstance().getDownloadInfo(file)));
        assertTrue(Ui.await(5000, () -> unnamed.DownloadManager.getInstance().getDownloadInfo(file) == null));
        unnamed.UserAccountStore.getInstance().clear();
    }

    /** 我的 → 我的下载 → 音频: the downloads page, turned to its audio. */
    private static Activity myAudioDownloads(Activity main) throws Exception {
        main.findViewById(R.id.tab_menu_item_rb_account).performClick();
        Ui.waitForText(main, "我的下载");
        Ui.click(Ui.findText(main.getWindow().getDecorView(), "我的下载"));
        Activity cache = Ui.next(main, com.tortemex.news2.activity.CacheAVActivity.class);
        Ui.waitForText(cache, "音频");
        cache.findViewById(R.id.audio_wrapper).performClick();
        return cache;
    }

    /** Signs in (reader01) and starts the program: its main screen. */
    private static Activity startSignedIn() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        Ui.signIn(Robolectric.buildActivity(AccountLoginActivity.class, new Intent()).setup().get(), "13800000001", "reader01pass");
        return StartProgram.start(8000);
    }

    /** From the started program: fm003's 批量下载 page, 睡前故事 第N集 ticked for each N, 下载; each is downloaded. */
    static void downloadEpisodes(int... numbers) throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FmAlbumActivity.class).putExtra("pid", "fm003");
        Activity album = Robolectric.buildActivity(FmAlbumActivity.class, open).setup().get();
        Ui.waitForText(album, "节目数");
        album.findViewById(R.id.fm_album_batch_download).performClick();
        Activity batch = Ui.next(album, FMDownLoadActivity.class);
        Ui.waitForText(batch, "睡前故事 第3集");
        for (int n : numbers) {
            Ui.click(Ui.findText(batch.getWindow().getDecorView(), "睡前故事 第" + n + "集"));
        }
        batch.findViewById(R.id.txt_checked_count).performClick();
        assertEquals("已将" + numbers.length + "条音频添加到下载列表。", ShadowToast.getTextOfLatestToast());
        for (int n : numbers) {
            assertTrue("第" + n + "集 is downloaded", Ui.downloaded("/audio/fm003/fm003e0" + n + ".wav"));
        }
    }

    /** On the player page, 下载 on 早间新闻 第2期 and, after 下一首, on 第3期: both are downloaded. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePlayerPageDownloadsOneEpisodeAndThenTheNext() throws Exception {
        Activity detail = Ui.next(tapSecondEpisode(), FMDetailActivity.class);
        playCommands();
        for (String episode : new String[] {"fm001e02", "fm001e03"}) {
            assertEquals(episode, player.get().getPlayer().getCurrentResource().getId());
            ShadowToast.reset();
            detail.findViewById(R.id.layout_cache_playing_fm).performClick();
            assertEquals("添加到缓存列表", ShadowToast.getTextOfLatestToast());
            assertTrue(episode + " is downloaded", Ui.downloaded("/audio/fm001/" + episode + ".wav"));
            Ui.texts(detail);
            StartProgram.screenshot(detail, new File("target/fm-" + episode + ".png"));
            detail.findViewById(R.id.img_next_audio).performClick();
            playCommands();
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void buyingAPaidProgrammeEndsWithAnUnpaidOrder() throws Exception {
        StartProgram.start(8000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FmAlbumActivity.class).putExtra("pid", "fm004");
        Activity album = Robolectric.buildActivity(FmAlbumActivity.class, open).setup().get();
        Ui.waitForText(album, "名家讲史 第1讲");
        // a paid episode's page: nothing plays, its buy button reads 购买
        Ui.click(Ui.findText(album.getWindow().getDecorView(), "名家讲史 第1讲"));
        Activity episode = Ui.next(album, FMDetailActivity.class);
        playCommands();
        Ui.texts(episode);
        StartProgram.screenshot(episode, new File("target/fm-paid-episode.png"));
        View quick = episode.findViewById(R.id.img_quick_purchase_current);
        assertTrue("the buy button shows", quick.isShown());
        assertTrue(Ui.rect(quick).contains(Ui.rect(Ui.findText(episode.findViewById(R.id.layout_purchase_current), "购买"))));
        assertTrue(player.get().getPlayer().getPlayStatus() != unnamed.AudioPlayer.AUDIO_PLAYER_STATUS_PLAYING);
        View buy = album.findViewById(R.id.fm_buy_btn);
        assertEquals(View.VISIBLE, buy.getVisibility());
        // not signed in: buying asks for the sign-in first
        buy.performClick();
        Activity login = Ui.next(album, AccountLoginActivity.class);
        Ui.signIn(login, "13800000001", "reader01pass");
        assertTrue(login.isFinishing());

        buy.performClick();
        PopupWindow order = null;
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end && order == null; ) {
            Ui.settle(300);
            order = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        }
        assertNotNull("the order popup opens", order);
        String popup = Ui.texts(order.getContentView());
        assertTrue(popup, popup.indexOf("名家讲史") >= 0 && popup.indexOf("共2集") >= 0
                && popup.indexOf("合计：9.90元") >= 0 && popup.indexOf("余额0.00元，不足") >= 0);
        // neither way to pay can be chosen: paying goes nowhere and the programme stays unbought
        order.getContentView().findViewById(R.id.pay_text).performClick();
        Ui.settle(500);
        assertEquals("请选择正确的支付方式", ShadowToast.getTextOfLatestToast());
        assertTrue(order.isShowing());
        assertEquals(View.VISIBLE, album.findViewById(R.id.fm_buy_btn).getVisibility());
    }

    /** The view's middle, from the top of the screen. */
    private static int middle(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[1] + view.getHeight() / 2;
    }

    /** Opens the album's batch download page and tells whether each episode's box can be ticked. */
    private List<Boolean> downloadBoxes(String pid, String lastTitle) throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FmAlbumActivity.class).putExtra("pid", pid);
        Activity album = Robolectric.buildActivity(FmAlbumActivity.class, open).setup().get();
        Ui.waitForText(album, "节目数");
        album.findViewById(R.id.fm_album_batch_download).performClick();
        Activity download = Ui.next(album, FMDownLoadActivity.class);
        Ui.waitForText(download, lastTitle);
        List<Boolean> enabled = new ArrayList<>();
        ListView rows = (ListView) download.findViewById(R.id.download_list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            CheckBox box = (CheckBox) rows.getChildAt(i).findViewById(R.id.fm_item_checked);
            if (box != null) {
                enabled.add(box.isEnabled());
            }
        }
        return enabled;
    }

    /** As {@link #openFmChannel(Activity)}, from the program started. */
    private static Activity openFmChannel() throws Exception {
        return openFmChannel(StartProgram.start(8000));
    }

    /** From the main screen, an IntentRouter channelList item with the key "fm" opens the FM channel. */
    private static Activity openFmChannel(Activity main) throws Exception {
        Extension link = new Extension();
        link.setType("channelList");
        link.setUrl("fm");
        DeepLinkRouter.startExtension(main, link, 1, null);
        return Ui.next(main, TopLeftActivity.class);
    }

    /** Hands the play commands the pages send to the play service, as Android delivers them. */
    private void playCommands() throws Exception {
        Ui.playCommands(player);
    }
}
