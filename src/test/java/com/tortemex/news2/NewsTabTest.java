package com.tortemex.news2;

import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tortemex.news2.activity.HotSellSpecialActivity;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.activity.SettingActivity;
import com.tortemex.news2.activity.TopLeftActivity;
import com.tortemex.news2.fragment.RecommendChannelFragment;
import com.tortemex.news2.widget.NetWorkImageView;
import com.tortemex.news2.widget.SubscriptionGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.NewsServer;
import unnamed.AppConfig;
import unnamed.Md5Util;
import unnamed.SubscriptionGridAdapter;

/**
 * The news tab from the start: its channel bar holds the server's channels, each channel shows its
 * rows as soon as it is selected, and the kinds of channel (head, normal, beauty, theme,
 * recommend, hot sell) show their lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsTabTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Ui.startServer();
    }

    @AfterClass
    public static void stopServer() {
        Ui.stopServer();
    }

    /** Taps the channel tab of this name and waits until the screen shows the expected text. */
    private static String selectChannel(Activity activity, String name, String expected) throws Exception {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.news_channel_tabs)).getChildAt(0);
        View tab = null;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (Ui.texts(tabs.getChildAt(i)).trim().equals(name)) {
                tab = tabs.getChildAt(i);
            }
        }
        assertNotNull(name + " in " + Ui.texts(tabs), tab);
        tab.performClick();
        return Ui.waitForText(activity, expected);
    }

    private static RecyclerView shownList(View view) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof RecyclerView && view.getId() == R.id.channel_list && view.getHeight() > 0
                && view.getGlobalVisibleRect(new Rect())) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = shownList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Scrolls the channel list on screen down until the text shows. */
    private static View scrollTo(Activity activity, String text) throws Exception {
        View found = Ui.findTextHolding(activity.getWindow().getDecorView(), text);
        for (int i = 0; i < 20 && found == null; i++) {
            shownList(activity.getWindow().getDecorView()).scrollBy(0, 500);
            StartProgram.settle(300);
            found = Ui.findTextHolding(activity.getWindow().getDecorView(), text);
        }
        assertNotNull(text, found);
        return found;
    }

    /**
     * A row is one row's height: its title, source, comment count and time beside the thumbnail,
     * which loads the article's picture; and the channels the server added before this first start
     * are in the channel bar.
     */
    @Test
    public void firstStartShowsTheServersChannelsAndRowsWithTheirPictures() throws Exception {
        Activity activity = StartProgram.start(6000);
        String shown = Ui.waitForText(activity, "头条频道");
        StartProgram.screenshot(activity, new File("target/news-tab.png"));
        // 美图 and 话题 are in the server's channel list, not in the bundled channel_config.txt
        assertTrue(shown, shown.indexOf("美图") >= 0 && shown.indexOf("话题") >= 0);

        // the row, not the head carousel's caption (its third slide has the same title)
        RecyclerView list = shownList(activity.getWindow().getDecorView());
        View row = null;
        for (int i = 0; i < list.getChildCount() && row == null; i++) {
            View child = list.getChildAt(i);
            if (child.findViewById(R.id.channel_right_image) != null && Ui.findTextHolding(child, "教育：社区食堂开业") != null) {
                row = child;
            }
        }
        assertNotNull("no row 教育：社区食堂开业", row);
        assertTrue("row height " + row.getHeight(), row.getHeight() > 0 && row.getHeight() < 160);
        String rowTexts = Ui.texts(row);
        assertTrue(rowTexts, rowTexts.contains("头条频道") && rowTexts.contains("2025-12-15 06:30"));
        NetWorkImageView thumbnail = (NetWorkImageView) row.findViewById(R.id.channel_right_image);
        assertTrue(thumbnail.isShown() && thumbnail.getHeight() > 0);
        assertEquals(NewsServer.address() + "/img/green.png", thumbnail.getLoadingURL());
        assertFirstRowUnderTheBar(activity, list);
        // the channel bar: each name stands apart from the next, in the middle of the bar's height
        ViewGroup bar = (ViewGroup) activity.findViewById(R.id.news_channel_tabs);
        ViewGroup tabs = (ViewGroup) bar.getChildAt(0);
        View first = tabs.getChildAt(0).findViewById(R.id.title_text_view);
        View second = tabs.getChildAt(1).findViewById(R.id.title_text_view);
        int[] firstAt = new int[2];
        int[] secondAt = new int[2];
        int[] barAt = new int[2];
        first.getLocationInWindow(firstAt);
        second.getLocationInWindow(secondAt);
        bar.getLocationInWindow(barAt);
        assertTrue(firstAt[0] + " " + first.getWidth() + " " + secondAt[0], firstAt[0] + first.getWidth() + 10 <= secondAt[0]);
        assertTrue(firstAt[1] + " " + barAt[1], Math.abs(firstAt[1] + first.getHeight() / 2 - barAt[1] - bar.getHeight() / 2) <= 2);
    }

    /**
     * The tab's content reaches the tab bar: FM's play button floats over the content's lower right
     * corner while a programme plays, and a tab's mark sits on the corner of its icon.
     */
    @Test
    public void theContentReachesTheTabBarWithFmsButtonOverItsCorner() throws Exception {
        IfengTabMainActivity main = (IfengTabMainActivity) StartProgram.start(6000);
        // the play service tells the main screen a programme plays; the Me tab has news
        main.sendBroadcast(new Intent("action_player_status_changed_ina").putExtra("key_play_status", 2));
        main.showAccountBadge();
        StartProgram.settle(500);
        Ui.texts(main);
        Rect content = rect(main, R.id.tab_content);
        Rect bar = rect(main, R.id.tab_menu_part);
        Rect play = rect(main, R.id.float_play_state);
        Rect tab = rect(main, R.id.tab_menu_item_rb_account);
        Rect mark = rect(main, R.id.tab_menu_item_img_account);
        assertEquals(content.bottom, bar.top);
        assertTrue(play + " in " + content, content.contains(play) && play.centerX() > content.centerX() && play.centerY() > content.centerY());
        assertTrue(mark + " on " + tab, tab.contains(mark) && mark.centerX() > tab.centerX() && mark.centerY() < tab.centerY());
    }

    private static Rect rect(Activity activity, int id) {
        Rect at = new Rect();
        assertTrue(activity.getResources().getResourceEntryName(id) + " shown", activity.findViewById(id).getGlobalVisibleRect(at));
        return at;
    }

    /** A pull let go past its threshold calls the list's refresh listener (the channel's page); returns the list. */
    private static RecyclerView pull(Activity activity) throws Exception {
        RecyclerView list = shownList(activity.getWindow().getDecorView());
        java.lang.reflect.Field listener = com.jaltavia.view.recyclerview.PullRefreshRecyclerView.class.getDeclaredField("listViewListener");
        listener.setAccessible(true);
        ((com.jaltavia.view.recyclerview.PullRefreshRecyclerView.RefreshListener) listener.get(list)).onRefresh();
        return list;
    }

    /** After a pull the list marks, below the new rows, where the rows seen before begin; a tap on the mark brings new rows. */
    @Test
    public void aPullMarksWhereTheRowsSeenBeforeBegin() throws Exception {
        Activity activity = StartProgram.start(6000);
        Ui.waitForText(activity, "头条频道");
        RecyclerView list = pull(activity);
        String shown = Ui.waitForText(activity, "上次看到这里，点击刷新");
        StartProgram.screenshot(activity, new File("target/news-pulled.png"));
        View marker = Ui.rowOf(Ui.findTextHolding(activity.getWindow().getDecorView(), "上次看到这里，点击刷新"));
        assertTrue(shown, marker.getHeight() > 0 && marker.getHeight() < 100);
        // a finger's tap on the row (the list hears its rows' taps)
        int before = list.getAdapter().getItemCount();
        long now = android.os.SystemClock.uptimeMillis();
        float x = marker.getLeft() + marker.getWidth() / 2f;
        float y = marker.getTop() + marker.getHeight() / 2f;
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        Ui.await(6000, () -> list.getAdapter().getItemCount() >= before + 2);
        StartProgram.settle(500);
        StartProgram.screenshot(activity, new File("target/news-marker-tapped.png"));
        assertTrue(before + " -> " + list.getAdapter().getItemCount(), list.getAdapter().getItemCount() >= before + 2);
    }

    /** A channel other than the first shows its rows as soon as its tab is tapped. */
    @Test
    public void selectedChannelShowsItsRows() throws Exception {
        Activity activity = StartProgram.start(6000);
        String shown = selectChannel(activity, "体育", "体育频道");
        assertTrue(shown, shown.contains("体育频道"));
        assertTrue(shown, shown.contains("体育足球：主场获胜"));
    }

    /** The footer of the head channel brings its next pages down to 没有更多了, after pulls until one brings nothing new too. */
    @Test
    public void headChannelFooterBringsTheNextPage() throws Exception {
        Activity activity = StartProgram.start(6000);
        Ui.waitForText(activity, "头条频道");
        RecyclerView list = shownList(activity.getWindow().getDecorView());
        // pulls until one brings nothing new (the server's pulls run out)
        for (int i = 0, shown = -1; i < 6 && list.getAdapter().getItemCount() != shown; i++) {
            int rows = shown = list.getAdapter().getItemCount();
            pull(activity);
            Ui.await(3000, () -> list.getAdapter().getItemCount() != rows);
        }
        int before = list.getAdapter().getItemCount();
        for (int i = 0; i < 40 && Ui.findTextHolding(list, "没有更多了") == null; i++) {
            list.scrollBy(0, 800);
            StartProgram.settle(300);
        }
        StartProgram.screenshot(activity, new File("target/news-head-pulled-end.png"));
        assertTrue(before + " -> " + list.getAdapter().getItemCount(), list.getAdapter().getItemCount() >= before + 10);
        assertNotNull(Ui.texts(list), Ui.findTextHolding(list, "没有更多了"));
    }

    /** The beauty (short news) channel shows its pictures with their texts. */
    @Test
    public void beautyChannelShowsItsPictures() throws Exception {
        Activity activity = StartProgram.start(6000);
        String shown = selectChannel(activity, "美图", "顶");
        assertTrue(shown, shown.contains("城市：暴雨预警解除") && shown.contains("顶"));
    }

    /** The theme channel shows its name, description and the users' posts. */
    @Test
    public void themeChannelShowsItsPosts() throws Exception {
        Activity activity = StartProgram.start(6000);
        String shown = selectChannel(activity, "话题", "晨跑的人");
        StartProgram.screenshot(activity, new File("target/news-theme.png"));
        assertTrue(shown, shown.contains("聊聊你身边的新变化") && shown.contains("12 讨论"));
        assertTrue(shown, shown.contains("晨跑的人") && shown.contains("又一个公园改造完成，周末去看看。"));
        assertTrue(shown, shown.contains("头条频道:城市：公园改造完成"));
        ListView list = (ListView) Ui.rowOf(Ui.findText(activity.getWindow().getDecorView(), "聊聊你身边的新变化")).getParent();
        assertFirstRowUnderTheBar(activity, list);
        // down the list: the next page brings the oldest posts
        for (int i = 0; i < 20 && Ui.findText(list, "雨停了，早上的跑步路线又能用了。") == null; i++) {
            list.scrollListBy(800);
            StartProgram.settle(300);
        }
        assertNotNull(Ui.texts(list), Ui.findText(list, "雨停了，早上的跑步路线又能用了。"));
    }

    @After
    public void dayAgain() {
        AppConfig.isNightMode = false;
    }

    /** At night (设置's switch, then the program's start) a theme post's reply and link read on their boxes. */
    @Test
    public void themePostsRepliesReadAtNight() throws Exception {
        Robolectric.buildActivity(SettingActivity.class, new Intent()).setup().get().findViewById(R.id.night_mode_switch).performClick();
        Activity activity = StartProgram.start(6000);
        selectChannel(activity, "话题", "晨跑的人");
        View page = activity.getWindow().getDecorView();
        ListView list = (ListView) Ui.rowOf(Ui.findText(page, "聊聊你身边的新变化")).getParent();
        // down to 书虫's post, which has a reply, till the reply is whole on the screen
        View reply = null;
        for (int i = 0; i < 20 && (reply == null || Ui.rect(reply).bottom > Ui.rect(list).bottom); i++) {
            list.scrollListBy(400);
            StartProgram.settle(200);
            reply = Ui.findText(page, "周末带孩子去。");
        }
        View row = Ui.rowOf(reply);
        File shot = new File("target/news-theme-night.png");
        StartProgram.screenshot(activity, shot);
        for (int id : new int[] {R.id.comment_content_1, R.id.comment_user_nick_name_1, R.id.comment_refresh_news_time_1, R.id.tv_theme_link}) {
            TextView words = (TextView) row.findViewById(id);
            assertTrue(words.getText() + " " + Ui.seen(shot, words), Ui.seen(shot, words) >= 3);
        }
    }

    /** The list's first row (after the place holder of the bar above it) starts right under the news bar. */
    private static void assertFirstRowUnderTheBar(Activity activity, ViewGroup list) {
        Rect bar = Ui.rect(activity.findViewById(R.id.news_top_bar));
        View first = null;
        for (int i = 1; i < list.getChildCount() && first == null; i++) {
            first = list.getChildAt(i).getHeight() > 0 ? list.getChildAt(i) : null;
        }
        assertTrue(Ui.rect(first) + " under " + bar, Math.abs(Ui.rect(first).top - bar.bottom) <= 4);
    }

    /** The tech list's channel row opens the recommend channel, which lists the server's picks. */
    @Test
    public void recommendChannelOpensFromItsRowAndLists() throws Exception {
        Activity activity = StartProgram.start(6000);
        selectChannel(activity, "科技", "科技频道");
        Ui.rowOf(scrollTo(activity, "推荐频道：为你精选")).performClick();
        Activity recommend = Ui.next(activity, TopLeftActivity.class);
        assertEquals(TopLeftActivity.class, recommend.getClass());
        ListView list = (ListView) recommend.getWindow().getDecorView().findViewWithTag("tag_channel_list");
        for (int i = 0; i < 30 && list.getAdapter().getCount() <= list.getHeaderViewsCount() + list.getFooterViewsCount(); i++) {
            StartProgram.settle(300);
        }
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.append(list.getAdapter().getItem(i)).append('\n');
        }
        assertTrue(titles.toString(), list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() >= 10);
    }

    /** The tag of a hot-sell row opens its special list, which loads at once. */
    @Test
    public void hotSellTagOpensItsListLoaded() throws Exception {
        Activity activity = StartProgram.start(6000);
        selectChannel(activity, "财经", "财经频道");
        scrollTo(activity, "好物推荐").performClick();
        Activity special = Ui.next(activity, HotSellSpecialActivity.class);
        assertEquals(HotSellSpecialActivity.class, special.getClass());
        String shown = Ui.waitForText(special, "财经频道");
        assertTrue(shown, shown.contains("好物推荐") && shown.contains("财经频道"));
    }

    /**
     * An app-download ad row of 财经 (given to the stand-in), its download mark tapped on Wi-Fi: the apk is fetched and handed
     * to the installer by the file provider's content address (Android 7 and later refuse to start it with a file:// one).
     */
    @Test
    public void anAppAdsDownloadIsHandedToTheInstaller() throws Exception {
        java.nio.file.Path data = Ui.serverDataCopy();
        try {
            Ui.startServer(data);
            java.nio.file.Files.write(data.resolve("images/weather.apk"), "apk".getBytes("UTF-8"));
            java.nio.file.Path file = data.resolve("list_extras.json");
            com.google.gson.JsonObject extras = JsonParser.parseString(new String(java.nio.file.Files.readAllBytes(file), "UTF-8")).getAsJsonObject();
            extras.getAsJsonArray("finance").add(JsonParser.parseString("{\"id\":\"app-weather\",\"title\":\"应用：天气助手\",\"image\":\"blue\","
                    + "\"link\":{\"type\":\"web\",\"url\":\"\",\"loadingurl\":\"" + NewsServer.address() + "/img/weather.apk\"},"
                    + "\"row\":{\"type\":\"advert\",\"pid\":\"app1\",\"style\":{\"view\":\"download\"}}}"));
            java.nio.file.Files.write(file, extras.toString().getBytes("UTF-8"));
            Ui.network(true);
            Activity activity = StartProgram.start(6000);
            selectChannel(activity, "财经", "财经频道");
            Ui.click(Ui.rowOf(scrollTo(activity, "应用：天气助手")).findViewById(R.id.img_download));
            Intent download = null;
            for (Intent started : shadowOf(activity.getApplication()).getAllStartedServices()) {
                download = started.hasExtra("downloadUrl") ? started : download;
            }
            while (shadowOf(activity.getApplication()).getNextStartedActivity() != null) {
                // the pages opened before
            }
            Robolectric.buildService(com.tortemex.news2.service.DownLoadAppService.class, download).create().startCommand(0, 1);
            assertTrue(Ui.await(5000, () -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null));
            Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
            assertEquals(install.getData().toString(), "content", install.getData().getScheme());
            assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            try (java.util.Scanner apk = new java.util.Scanner(activity.getContentResolver().openInputStream(install.getData()))) {
                assertEquals("apk", apk.next());
            }
        } finally {
            Ui.startServer();
        }
    }

    /** Starts the program and opens the channel editor (+). */
    private static Activity startEditor() throws Exception {
        Activity activity = StartProgram.start(6000);
        Ui.waitForText(activity, "头条频道");
        activity.findViewById(R.id.news_channel_edit).performClick();
        StartProgram.settle(500);
        return activity;
    }

    /** Taps the editor's cell of this channel. */
    private static void tapCell(Activity activity, String name) throws Exception {
        SubscriptionGridView grid = (SubscriptionGridView) activity.findViewById(R.id.subscription_gridview);
        int position = ((SubscriptionGridAdapter) grid.getAdapter()).getChannelNames().indexOf(name);
        grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, position);
        StartProgram.settle(300);
    }

    /**
     * The channel editor (+ → 编辑 → 完成 → 收起, its close at its foot): its grid lies right under the news bar;
     * closing gives the bottom tabs back.
     */
    @Test
    public void closingTheChannelEditorBringsTheBottomTabsBack() throws Exception {
        Activity activity = startEditor();
        View edit = activity.findViewById(R.id.news_top_bar).findViewById(R.id.right_txt);
        Ui.texts(activity);
        StartProgram.screenshot(activity, new File("target/news-editor.png"));
        Rect bar = Ui.rect(activity.findViewById(R.id.news_top_bar));
        Rect cell = Ui.rect(((ViewGroup) activity.findViewById(R.id.subscription_gridview)).getChildAt(0));
        View close = Ui.findText(activity.findViewById(R.id.subscription_bottom), "收起");
        assertTrue(cell + " under " + bar, cell.top >= bar.bottom && cell.top - bar.bottom < 20);
        assertTrue(close + " below " + cell, close != null && Ui.rect(close).top > cell.bottom);
        edit.performClick();
        edit.performClick();
        Ui.click(close);
        StartProgram.settle(500);
        // the tabs slide in: a frame starts their animation
        StartProgram.screenshot(activity, new File("target/news-editor-closed.png"));
        StartProgram.settle(1000);
        Ui.texts(activity);
        StartProgram.screenshot(activity, new File("target/news-editor-closed.png"));
        View tabs = activity.findViewById(R.id.tab_menu_part);
        assertTrue(tabs.isShown() && tabs.getHeight() > 0);
        String shown = Ui.texts(tabs);
        assertTrue(shown, shown.contains("新闻") && shown.contains("视频") && shown.contains("直播") && shown.contains("我的"));
    }

    /** 推荐, taken into the bar from the editor's more channels, lists its articles there. */
    @Test
    public void recommendAddedFromTheEditorListsItsArticles() throws Exception {
        Activity activity = startEditor();
        tapCell(activity, "推荐");
        activity.findViewById(R.id.subscription_bottom).performClick();
        StartProgram.settle(500);
        selectChannel(activity, "推荐", "推荐");
        ListView list = (ListView) activity.getWindow().getDecorView().findViewWithTag("tag_channel_list");
        for (int i = 0; i < 30 && list.getAdapter().getCount() < list.getHeaderViewsCount() + list.getFooterViewsCount() + 10; i++) {
            StartProgram.settle(300);
        }
        StartProgram.screenshot(activity, new File("target/news-recommend-bar.png"));
        String shown = Ui.texts(list);
        assertTrue(shown, shown.contains("城市：暴雨预警解除") && !shown.contains("加载失败"));
    }

    /**
     * 推荐 read down with a finger to the end of its rows, pulled, and read down again: each of the
     * stand-in's articles drawn once, in its order, none skipped, the 上次看到这里 row between the ten pulled
     * and the older rows.
     */
    @Test
    public void recommendReadDownAndPulledDrawsEachArticleOnce() throws Exception {
        List<String> order = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            String answer = Ui.get("/recommend?userId=another&action=" + (i == 0 ? "default" : "up"));
            for (JsonElement e : JsonParser.parseString(answer).getAsJsonObject().getAsJsonArray("item")) {
                order.add(e.getAsJsonObject().get("title").getAsString());
            }
        }
        Activity activity = startEditor();
        tapCell(activity, "推荐");
        activity.findViewById(R.id.subscription_bottom).performClick();
        StartProgram.settle(500);
        selectChannel(activity, "推荐", order.get(0));
        ListView list = (ListView) activity.getWindow().getDecorView().findViewWithTag("tag_channel_list");
        readDown(list, 20);
        StartProgram.settle(1000);
        // the rows read down to (its end asks for the next ten as it shows)
        int read = list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
        for (int i = 0; i < 20 && list.getFirstVisiblePosition() > 0; i++) {
            Ui.drag(list, list.getHeight() / 2);
        }
        Ui.drag(list, list.getHeight() / 2);
        StartProgram.settle(2000);
        List<String> drawn = readDown(list, read + 11);
        list.setSelection(list.getHeaderViewsCount() + 8);
        StartProgram.settle(500);
        StartProgram.screenshot(activity, new File("target/news-recommend-marker.png"));
        // the list kept for the next start lies under the first start's files dir (the fragment's static
        // cacheDir), where the later tests' fresh starts would read it: gone, as on a new install
        new File(RecommendChannelFragment.cacheDir, Md5Util.md5("https://api.news.example/recommend")).delete();
        List<String> want = new ArrayList<>(order.subList(read, read + 10));
        want.add("上次看到这里");
        want.addAll(order.subList(0, read));
        for (int i = 0; i < want.size(); i++) {
            assertTrue(i + ": " + drawn.get(i) + " is not " + want.get(i), drawn.get(i).contains(want.get(i)));
        }
    }

    /**
     * Reads the list down with a finger (its end loads the next rows) until the rows are drawn; the texts of
     * each row drawn, in the list's order.
     */
    private static List<String> readDown(ListView list, int rows) throws Exception {
        List<String> drawn = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            for (int c = 0; c < list.getChildCount(); c++) {
                int row = list.getFirstVisiblePosition() + c - list.getHeaderViewsCount();
                if (row >= 0 && row < list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount()) {
                    while (drawn.size() <= row) {
                        drawn.add(null);
                    }
                    drawn.set(row, Ui.texts(list.getChildAt(c)));
                }
            }
            if (drawn.size() >= rows && !drawn.contains(null)) {
                break;
            }
            Ui.drag(list, -list.getHeight() / 2);
        }
        assertTrue(drawn.toString(), drawn.size() >= rows && !drawn.contains(null));
        return drawn;
    }

    /** The channel bar edited in the editor (财经 and 体育 out, then 推荐 and 体育 in at the end) is the bar at the next start. */
    @Test
    public void anEditedChannelBarIsTheBarAtTheNextStart() throws Exception {
        Activity activity = startEditor();
        View edit = activity.findViewById(R.id.news_top_bar).findViewById(R.id.right_txt);
        edit.performClick();
        tapCell(activity, "财经");
        tapCell(activity, "体育");
        edit.performClick();
        tapCell(activity, "推荐");
        tapCell(activity, "体育");
        activity.findViewById(R.id.subscription_bottom).performClick();
        StartProgram.settle(1000);
        String edited = Ui.texts(activity.findViewById(R.id.news_channel_tabs));
        assertTrue(edited, !edited.contains("财经") && edited.indexOf("话题") < edited.indexOf("推荐") && edited.indexOf("推荐") < edited.indexOf("体育"));
        Activity again = StartProgram.start(6000);
        Ui.waitForText(again, "头条频道");
        StartProgram.screenshot(again, new File("target/news-edited-bar.png"));
        assertEquals(edited, Ui.texts(again.findViewById(R.id.news_channel_tabs)));
    }

    /** The head channel's last page ends in 没有更多了, as a normal channel's does; read to the end, pulled again (two new rows) and read down again too. */
    @Test
    public void headChannelEndsInNoMore() throws Exception {
        Activity activity = StartProgram.start(6000);
        Ui.waitForText(activity, "头条频道");
        RecyclerView list = shownList(activity.getWindow().getDecorView());
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < 40 && Ui.findTextHolding(list, "没有更多了") == null; i++) {
                list.scrollBy(0, 800);
                StartProgram.settle(300);
            }
            if (pass == 0) {
                list.scrollToPosition(0);
                pull(activity);
                Ui.waitForText(activity, "上次看到这里，点击刷新");
            }
        }
        StartProgram.screenshot(activity, new File("target/news-head-end.png"));
        String shown = Ui.texts(list);
        assertTrue(shown, shown.contains("没有更多了") && !shown.contains("点击重试"));
    }

    /**
     * 体育's rows of every kind (topic, plot, vote, survey, two matches, web, photo-and-text live, mall) are drawn, each one
     * compact row without blank blocks (a match: its teams on one line, the score between them), and open their pages.
     */
    @Test
    public void rowsOfEveryKindAreDrawnAndOpenTheirPages() throws Exception {
        Activity activity = StartProgram.start(6000);
        selectChannel(activity, "体育", "体育频道");
        String[][] rows = {{"专题：城市马拉松全记录", "TopicDetailModuleActivity"}, {"脉络：球队一路走来", "PlotTopicModuleActivity"},
                {"投票：你最期待哪项赛事", "VoteActivity"}, {"调查：你的运动习惯", "SurveyActivity"},
                {"直播：城市德比", "SportLiveNewActivity"}, {"直播：篮球", "SportLiveNewActivity"},
                {"网页：赛事观赛指南", "MallDetailActivity"}, {"图文直播：马拉松现场", "MallDetailActivity"}, {"商城：运动装备专场", "MallDetailActivity"}};
        for (String[] row : rows) {
            View title = scrollTo(activity, row[0]);
            View item = Ui.rowOf(title);
            StartProgram.screenshot(activity, new File("target/news-sports-rows.png"));
            assertTrue(row[0] + " height " + item.getHeight(), title.getHeight() > 0 && item.getHeight() > 0 && item.getHeight() < 240);
            View left = item.findViewById(R.id.name_left);
            if (left != null) {
                int[] l = new int[2], r = new int[2];
                left.getLocationInWindow(l);
                item.findViewById(R.id.name_right).getLocationInWindow(r);
                assertTrue(Ui.texts(item), l[1] == r[1] && l[0] < r[0] && Ui.texts(item).matches("(?s).*\\d.*-.*\\d.*直播中.*"));
            }
            Ui.click(title);
            StartProgram.settle(300);
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertNotNull(row[0], next);
            assertTrue(row[0] + " -> " + next.getComponent(), next.getComponent().getClassName().endsWith("." + row[1]));
        }
    }

    /**
     * 科技's big-picture video row shows its whole picture, title and bar (with its column's name); its 顶 raises the count and
     * reaches the stand-in, and the row scrolled away and back still reads it once.
     */
    @Test
    public void bigPictureVideoRowShowsAndItsSupportCounts() throws Exception {
        Activity activity = StartProgram.start(6000);
        selectChannel(activity, "科技", "科技频道");
        View row = Ui.rowOf(scrollTo(activity, "科技：家用机器人上手"));
        View thumb = Ui.shown(row, R.id.thumb);
        // the whole picture: the thumb is the 16:9 frame, not a 4:3 one cut at the frame's foot
        assertEquals(Ui.rect(row.findViewById(R.id.video_target)), Ui.rect(thumb));
        assertEquals("科技短片", ((TextView) Ui.shown(row, R.id.txt_video_src)).getText().toString());
        TextView count = (TextView) Ui.shown(row, R.id.txt_support_cnt);
        assertEquals("", count.getText().toString());
        Ui.click(Ui.shown(row, R.id.layout_support));
        assertEquals("1", count.getText().toString());
        StartProgram.settle(300);
        StartProgram.screenshot(activity, new File("target/news-video-row.png"));
        assertTrue(Ui.await(5000, () -> Ui.get("/video/detail?guid=v0004").contains("\"praise\":\"1\"")));
        RecyclerView list = Ui.listOf(row);
        for (int dy : new int[] {5000, -5000}) {
            list.scrollBy(0, dy);
            StartProgram.settle(300);
        }
        count = (TextView) Ui.shown(Ui.rowOf(scrollTo(activity, "科技：家用机器人上手")), R.id.txt_support_cnt);
        assertEquals("1", count.getText().toString());
    }
}
