package com.tortemex.news2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.tortemex.news2.R;
import com.tortemex.news2.StartProgram;
import com.tortemex.news2.Ui;

import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.search.SearchActivity;
import com.tortemex.news2.widget.ChannelList;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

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

import unnamed.AppConfig;
import unnamed.UrlBuilder;

/**
 * The search detail page, opened as the search page's "more" link opens it (search_type, query,
 * title), sends the keyword to the server stand-in and lists the articles holding it. Type 2 is the
 * keyword channel search, whose answer is the ChannelListUnits the result page counts as data.
 * The video tab's search button opens the search page: its hot words each find their articles, and
 * its 用户 tab finds the accounts. The web search page loads the results page of a searched word.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class SearchTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Ui.startServer();
    }

    @AfterClass
    public static void stopServer() {
        Ui.stopServer();
    }

    /** Titles of the result rows the list's adapter holds, waiting (bounded) until some arrive. */
    private static List<String> waitForResults(ChannelList list, long millis) throws InterruptedException {
        List<String> titles = new ArrayList<>();
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            ListAdapter adapter = list.getAdapter();
            titles.clear();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                Object item = adapter.getItem(i);
                if (item instanceof ChannelItemBean) {
                    titles.add(((ChannelItemBean) item).getTitle());
                }
            }
            if (!titles.isEmpty()) {
                break;
            }
            Thread.sleep(50);
        }
        return titles;
    }

    /** Runs the looper (bounded) until the screen shows a text holding part; returns those texts. */
    private static List<String> waitForTexts(Activity activity, String part, int atLeast) throws InterruptedException {
        List<String> shown = new ArrayList<>();
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end && shown.size() < atLeast; ) {
            Ui.settle(300);
            shown.clear();
            for (String text : Ui.texts(activity.getWindow().getDecorView()).split("\n")) {
                if (text.contains(part)) {
                    shown.add(text);
                }
            }
        }
        return shown;
    }

    /** The search page as the video tab's search button opens it. */
    static SearchActivity openSearchFromVideoTab() throws Exception {
        ShadowChoreographer.setPaused(true);
        StartProgram.splash(8000);
        IfengTabMainActivity main = Robolectric.buildActivity(IfengTabMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IfengTabMainActivity.class)).setup().get();
        Ui.settle(1000);
        main.findViewById(R.id.tab_menu_item_rb_video).performClick();
        Intent started = null;
        for (long end = System.currentTimeMillis() + 15000; started == null && System.currentTimeMillis() < end; ) {
            Ui.settle(300);
            View button = main.findViewById(R.id.home_video_search);
            if (button != null && button.isShown()) {
                button.performClick();
                started = shadowOf(main).getNextStartedActivity();
            }
        }
        assertNotNull("the search button opens nothing", started);
        assertEquals(SearchActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("ch_vselected", started.getStringExtra("ifeng.page.attribute.ref"));
        return Robolectric.buildActivity(SearchActivity.class, started).setup().get();
    }

    /** The web search page, opened as an article's keyword opens it. */
    private static SearchNewsActivity openWebSearch() throws Exception {
        Activity article = Robolectric.buildActivity(Activity.class).setup().get();
        SearchNewsActivity.startSearch(article, "暴雨预警解除", "sy0001", "");
        SearchNewsActivity web = Robolectric.buildActivity(SearchNewsActivity.class,
                shadowOf(article).getNextStartedActivity()).setup().get();
        Ui.settle(500);
        return web;
    }

    @Test
    public void hotWordsOfTheSearchPageEachFindTheirArticles() throws Exception {
        SearchActivity search = openSearchFromVideoTab();
        assertFalse("no hot words shown", waitForTexts(search, "热门搜索", 1).isEmpty());
        for (String word : new String[] {"暴雨预警解除", "图书馆延长开放"}) {
            View wordView = Ui.findText(search.getWindow().getDecorView(), word);
            if (wordView == null) {
                // the second word: back on the search page, as the back key brings it
                search.onBackPressed();
                Ui.settle(500);
                wordView = Ui.findText(search.getWindow().getDecorView(), word);
            }
            assertNotNull("hot word " + word + " not shown", wordView);
            wordView.performClick();
            // the found articles' titles (topic：word) on screen
            List<String> titles = waitForTexts(search, "：", 1);
            assertFalse(word + ": nothing found on screen", titles.isEmpty());
            for (String title : titles) {
                assertTrue(title, title.contains(word));
            }
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void accountsTabFindsTheAccount() throws Exception {
        SearchActivity search = openSearchFromVideoTab();
        search.startSearch("城市", null);
        assertFalse(waitForTexts(search, "城市：", 1).isEmpty());
        Ui.click(Ui.findText(search.getWindow().getDecorView(), "用户"));
        assertFalse("account not shown", waitForTexts(search, "城市观察", 1).isEmpty());
        assertFalse(waitForTexts(search, "每天的城市新闻", 1).isEmpty());
        // the account's page: its picture, name and 简介 in the header, its list below
        Ui.click(Ui.findText(search.getWindow().getDecorView(), "城市观察"));
        Activity page = Ui.next(search, SubscriptionDetailNewActivity.class);
        Ui.waitForText(page, "简介：");
        Ui.settle(2000);
        Ui.texts(page);
        StartProgram.screenshot(page, new File("target/account-page.png"));
        View name = page.findViewById(R.id.title_subscription);
        View intro = page.findViewById(R.id.desc_subscription);
        View picture = page.findViewById(R.id.icon_subscription_author_head);
        View header = page.findViewById(R.id.layout_we_media_head);
        assertTrue(picture.getHeight() > 0 && picture.getHeight() < header.getHeight() / 2);
        int[] nameAt = new int[2];
        int[] introAt = new int[2];
        int[] headerAt = new int[2];
        name.getLocationInWindow(nameAt);
        intro.getLocationInWindow(introAt);
        header.getLocationInWindow(headerAt);
        assertTrue("name above 简介", name.getHeight() > 0 && nameAt[1] + name.getHeight() <= introAt[1]);
        assertTrue("简介 is cut off", introAt[1] + intro.getHeight() <= headerAt[1] + header.getHeight());
        // scrolled to its end, the header folded as a drag folds it: the last row stands above the bar
        ChannelList list = Ui.find(page.findViewById(R.id.viewpager), ChannelList.class);
        for (int count = 0; count != list.getAdapter().getCount(); Ui.settle(1000)) { // each end asks for the next page
            count = list.getAdapter().getCount();
            list.setSelection(count - 1);
        }
        ((SubscriptionDetailNewActivity) page).onVerticalScroll(0, -2000);
        Ui.settle(1000);
        Ui.texts(page);
        StartProgram.screenshot(page, new File("target/account-page-end.png"));
        View last = list.getChildAt(list.getChildCount() - 1);
        int[] lastAt = new int[2];
        int[] barAt = new int[2];
        last.getLocationInWindow(lastAt);
        page.findViewById(R.id.layout_we_media_bottom).getLocationInWindow(barAt);
        assertTrue(lastAt[1] + last.getHeight() <= barAt[1]);
    }

    @Test
    public void webSearchPageLoadsTheResultsPageOfTheWord() throws Exception {
        // then the user searches another word
        SearchNewsActivity web = openWebSearch();
        // close, 刷新 and 分享 lie in the web bar, which the page hides: nothing of it at the bottom
        for (int id : new int[] {R.id.close, R.id.refresh, R.id.share}) {
            assertFalse(web.getResources().getResourceEntryName(id), web.findViewById(id).isShown());
        }
        ((TextView) web.findViewById(R.id.search_edit)).setText("图书馆延长开放");
        // the box's row shows 搜索 (not 取消) beside the words
        assertFalse(Ui.texts(web).contains("取消"));
        View edit = web.findViewById(R.id.search_edit);
        View action = Ui.findText(web.findViewById(R.id.vs_action_swich), "搜索");
        int[] editAt = new int[2];
        int[] actionAt = new int[2];
        edit.getLocationInWindow(editAt);
        action.getLocationInWindow(actionAt);
        assertTrue(actionAt[1] < editAt[1] + edit.getHeight() && editAt[1] < actionAt[1] + action.getHeight());
        Ui.click(action);
        Ui.settle(500);
        WebView page = (WebView) web.findViewById(R.id.web_view);
        String url = shadowOf(page).getLastLoadedUrl();
        assertEquals(AppConfig.searchResultUrl + "图书馆延长开放", url);

        // what that address shows: the articles holding the word
        HttpURLConnection connection = (HttpURLConnection) new URL(UrlBuilder.toServer(
                AppConfig.searchResultUrl + URLEncoder.encode("图书馆延长开放", "UTF-8"))).openConnection();
        String html;
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            html = in.useDelimiter("\\A").next();
        }
        assertTrue(connection.getContentType(), connection.getContentType().startsWith("text/html"));
        assertTrue(html, html.contains("社区：图书馆延长开放") && html.contains("交通：图书馆延长开放"));
        assertFalse(html, html.contains("暴雨预警解除"));
    }

    @Test
    public void typingInTheWebSearchPageShowsSuggestions() throws Exception {
        SearchNewsActivity web = openWebSearch();
        ((TextView) web.findViewById(R.id.search_edit)).setText("图书馆");
        List<String> shown = waitForTexts(web, "图书馆延长开放", 1);
        assertEquals(View.VISIBLE, web.findViewById(R.id.lv_recommend_search_list).getVisibility());
        assertTrue(shown.toString(), shown.contains("图书馆延长开放"));
    }

    /** The word shown beside the page's search box (at its right, on its line). */
    private static View besideTheBox(Activity activity, String word) {
        Ui.texts(activity);
        View shown = Ui.findText(activity.getWindow().getDecorView(), word);
        assertNotNull(word + " not shown: " + Ui.texts(activity), shown);
        Rect box = Ui.rect(activity.findViewById(R.id.search_edit));
        Rect at = Ui.rect(shown);
        assertTrue(word + " " + box + " " + at, at.left >= box.right && at.top < box.bottom && at.bottom > box.top);
        return shown;
    }

    /**
     * The keyword's page lists the articles holding it; its box reads 清除 and 取消 beside the word (搜索 once another is
     * typed), and 清除 empties the box. 添加暴雨频道 adds the channel to the user's channels, 添加北京频道 the city's.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void keywordListsTheMatchingArticles() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchDetailActivity.class);
        intent.putExtra("search_type", 2);
        intent.putExtra("query", "暴雨");
        intent.putExtra("title", "暴雨");
        intent.putExtra("ifeng.page.attribute.ref", "srh");
        SearchDetailActivity<?> activity = Robolectric.buildActivity(SearchDetailActivity.class, intent).setup().get();

        List<String> titles = waitForResults(activity.resultList, 15000);

        assertEquals(titles.toString(), 3, titles.size());
        for (String title : titles) {
            assertTrue(title, title.contains("暴雨"));
        }
        View edit = activity.findViewById(R.id.search_edit);
        View clear = besideTheBox(activity, "清除");
        // searched: 取消 beside the box; another word typed: 搜索 there instead
        besideTheBox(activity, "取消");
        assertNull(Ui.findText(activity.getWindow().getDecorView(), "搜索"));
        StartProgram.screenshot(activity, new File("target/search-box.png"));
        Ui.click(Ui.findText(activity.getWindow().getDecorView(), "添加暴雨频道"));
        Ui.waitForText(activity, "已添加暴雨频道");
        assertTrue(AppConfig.subscriptionBean.isOrderChannel("暴雨"));
        ((TextView) edit).setText("北京");
        View search = besideTheBox(activity, "搜索");
        assertNull(Ui.findText(activity.getWindow().getDecorView(), "取消"));
        StartProgram.screenshot(activity, new File("target/search-box-typed.png"));
        // 搜索 finds the city's articles; 添加北京频道 adds the city's own channel
        Ui.click(search);
        Ui.waitForText(activity, "添加北京频道");
        Ui.click(Ui.findText(activity.getWindow().getDecorView(), "添加北京频道"));
        Ui.waitForText(activity, "已添加北京频道");
        assertTrue(AppConfig.subscriptionBean.isOrderChannel("北京"));
        Ui.click(clear);
        assertEquals("", ((TextView) edit).getText().toString());
        assertFalse(clear.isShown());
    }

    /**
     * From the start: a channel added on the results page is in the news bar on coming back: a word, a city (the
     * local channel added), another city (the local channel switched to it), another word; the switched-to city's
     * page, reopened in that rebuilt bar a minute on, pulls (nothing new) and still ends in 没有更多了; pulled with the
     * network down it ends in 加载失败, and with the network back in 没有更多了 as before, pulled again or its 加载失败 tapped.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void channelAddedOnTheResultsPageShowsInTheNewsBar() throws Exception {
        Activity main = StartProgram.start(6000);
        for (String word : new String[] {"暴雨", "北京", "上海", "地铁"}) {
            // the results page as the search page's "more" link opens it, over the main screen
            Intent intent = new Intent(main, SearchDetailActivity.class);
            intent.putExtra("search_type", 2);
            intent.putExtra("query", word);
            intent.putExtra("title", word);
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
            SearchDetailActivity<?> page = Robolectric.buildActivity(SearchDetailActivity.class, intent).setup().get();
            Ui.waitForText(page, "添加" + word + "频道");
            Ui.click(Ui.findText(page.getWindow().getDecorView(), "添加" + word + "频道"));
            Ui.waitForText(page, "已添加" + word + "频道");
            page.finish();
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
            Ui.settle(1000);
            View tabs = main.findViewById(R.id.news_channel_tabs);
            assertNotNull(word + " not in the bar: " + Ui.texts(tabs), Ui.findText(tabs, word));
        }
        StartProgram.screenshot(main, new File("target/news-bar-after-search.png"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        Ui.click(Ui.findText(main.findViewById(R.id.news_channel_tabs), "上海"));
        Ui.waitForText(main, "上海本地");
        Ui.settle(3000);
        View list = Ui.listOf(Ui.findText(main.getWindow().getDecorView(), "上海本地"));
        list.scrollBy(0, 2000);
        Ui.settle(500);
        StartProgram.screenshot(main, new File("target/city-channel-reopened.png"));
        String shown = Ui.texts(list);
        assertTrue(shown, shown.contains("没有更多了") && !shown.contains("加载失败"));
        // the network down, a pull (to 科技 and back) fails; the network back, the next pull ends the list again, as a tap
        // on the failed tail does
        View tabs = main.findViewById(R.id.news_channel_tabs);
        for (boolean tap : new boolean[] {false, true}) {
            for (boolean online : new boolean[] {false, true}) {
                Ui.network(online);
                if (online && tap) {
                    Ui.click(Ui.findText(list, "加载失败，点击重试"));
                } else {
                    Ui.click(Ui.findText(tabs, "科技"));
                    Ui.settle(1000);
                    Ui.click(Ui.findText(tabs, "上海"));
                }
                String end = online ? "没有更多了" : "加载失败";
                for (int i = 0; i < 20 && !Ui.texts(list).contains(end); i++) {
                    Ui.settle(250);
                    list.scrollBy(0, 2000);
                }
                String step = online ? (tap ? "tapped" : "pulled") : "offline";
                StartProgram.screenshot(main, new File("target/city-channel-" + step + ".png"));
                shown = Ui.texts(list);
                assertTrue(shown, shown.contains(end) && !shown.contains(online ? "加载失败" : "没有更多了"));
            }
        }
    }
}
