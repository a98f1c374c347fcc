package com.tortemex.android.games.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.tortemex.news2.R;
import com.tortemex.news2.Ui;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppConfig;

/**
 * The games corner (opened from the settings screen without extras) reads the games center
 * (AppConfig.gameCenterUrl, which no shipped config sets: here a small server of the test) and lists
 * its sections, games and gifts; "more" of a section opens GameActivity with that section's category.
 */
@RunWith(RobolectricTestRunner.class)
public class GamesCornerTest {

    private static final String SECTIONS = "[{\"title\":\"热门推荐\",\"category\":\"休闲\",\"moreLink\":\"more\","
            + "\"popularizes\":[{\"title\":\"p1\",\"detail\":{\"gameId\":\"7\",\"name\":\"消消乐\",\"size\":\"12M\",\"category\":\"休闲\"}},"
            + "{\"title\":\"p2\",\"detail\":{\"gameId\":\"8\",\"name\":\"跑酷王\",\"size\":\"30M\",\"category\":\"动作\"}}]}]";
    private static final String CATEGORY = "[{\"id\":1,\"gameId\":\"7\",\"name\":\"消消乐\",\"size\":\"12M\",\"summary\":\"三个一排\",\"rating\":4},"
            + "{\"id\":2,\"gameId\":\"9\",\"name\":\"连连看\",\"size\":\"8M\",\"summary\":\"找相同\",\"rating\":3}]";
    private static final String GIFTS = "[{\"id\":3,\"gameId\":\"7\",\"name\":\"消消乐\",\"size\":\"12M\",\"summary\":\"礼包\",\"rating\":4,"
            + "\"gifts\":[{\"gameId\":\"7\",\"bookId\":\"b1\",\"title\":\"新手礼包\",\"description\":\"金币\",\"usage\":\"游戏内兑换\",\"freeCodeCount\":5}]}]";

    private static HttpServer server;
    private static final List<String> asked = new CopyOnWriteArrayList<String>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/games", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            asked.add(query == null ? "" : query);
            String body = query == null ? SECTIONS : query.contains("type=gift") ? GIFTS : CATEGORY;
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Before
    public void pointAtServer() {
        AppConfig.gameCenterUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/games";
    }

    @After
    public void forgetServer() {
        AppConfig.gameCenterUrl = null;
    }

    @Test
    public void cornerListsSectionsGiftsAndACategory() throws Exception {
        TabMainActivity corner = Robolectric.buildActivity(TabMainActivity.class, new Intent()).setup().get();
        ListView sections = waitForRows(corner, "popularize");
        assertEquals(1, sections.getAdapter().getCount());
        String texts = Ui.texts(corner.getWindow().getDecorView());
        assertTrue(texts, texts.contains("热门推荐") && texts.contains("消消乐") && texts.contains("跑酷王")
                && texts.contains("12M") && texts.contains("下载"));

        // the gift tab lists the games with gifts and their gift
        ((RadioButton) corner.findViewById(R.id.games_tab_gift)).performClick();
        ListView gifts = waitForRows(corner, "gift");
        assertEquals(1, gifts.getAdapter().getCount());
        texts = Ui.texts(corner.getWindow().getDecorView());
        assertTrue(texts, texts.contains("新手礼包") && texts.contains("剩余5个") && texts.contains("领取"));
        // the gift's name and contents end left of its button and count; the tabs are words without radio circles
        Ui.texts(corner);
        View gift = (View) Ui.findText(gifts, "新手礼包").getParent();
        int right = Math.min(Ui.rect(gift.findViewById(R.id.operate)).left, Ui.rect(gift.findViewById(R.id.freeCodeCount)).left);
        for (int words : new int[] {R.id.title, R.id.info}) {
            assertTrue(Ui.rect(gift.findViewById(words)) + " left of " + right,
                    right - Ui.rect(gift.findViewById(words)).right >= 4 * corner.getResources().getDisplayMetrics().density);
        }
        assertEquals(null, ((RadioButton) corner.findViewById(R.id.games_tab_gift)).getButtonDrawable());

        // "more" of the section opens the games of its category
        ((RadioButton) corner.findViewById(R.id.games_tab_popularize)).performClick();
        Ui.settle(100);
        View more = sections.getChildAt(0).findViewById(R.id.more);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        Intent next = shadowOf(corner).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        GameActivity category = Robolectric.buildActivity(GameActivity.class, next).setup().get();
        assertEquals("休闲", ((TextView) category.findViewById(R.id.screens_page_title)).getText().toString());
        ListView games = waitForList(category);
        assertEquals(2, games.getAdapter().getCount());
        texts = Ui.texts(category.getWindow().getDecorView());
        assertTrue(texts, texts.contains("连连看") && texts.contains("找相同"));
        assertTrue(asked.toString(), asked.contains("category=%E4%BC%91%E9%97%B2"));

        // a game of the category opens its detail
        games.performItemClick(games.getChildAt(1), 1, games.getItemIdAtPosition(1));
        Intent detail = shadowOf(category).getNextStartedActivity();
        assertNotNull("a game of the category opens nothing", detail);
        GameDetailActivity game = Robolectric.buildActivity(GameDetailActivity.class, detail).setup().get();
        assertEquals("连连看", ((TextView) game.findViewById(R.id.screens_page_title)).getText().toString());
        Ui.settle(500);
        assertTrue(Ui.texts(game), Ui.texts(game).contains("找相同"));
    }

    private static ListView waitForRows(TabMainActivity activity, String tag) throws Exception {
        return waitForRows(() -> {
            android.support.v4.app.Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
            return fragment != null ? (ListView) fragment.getView() : null;
        });
    }

    private static ListView waitForList(GameActivity activity) throws Exception {
        return waitForRows(() -> Ui.find(activity.findViewById(R.id.screens_page_content), ListView.class));
    }

    /** Runs the looper (8 s at most) until the list has rows; the list. */
    private static ListView waitForRows(Callable<ListView> lists) throws Exception {
        Ui.await(8000, () -> lists.call() != null && lists.call().getAdapter().getCount() > 0);
        ListView list = lists.call();
        assertNotNull(list);
        Ui.settle(100);
        return list;
    }
}
