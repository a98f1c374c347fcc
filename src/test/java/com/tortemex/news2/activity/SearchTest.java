package com.tortemex.news2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;

import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.widget.ChannelList;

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

import stubserver.NewsServer;

/**
 * The search detail page, opened as the search page's "more" link opens it (search_type, query,
 * title), sends the keyword to the server stand-in and lists the articles holding it. Type 2 is the
 * keyword channel search, whose answer is the ChannelListUnits the result page counts as data.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @BeforeClass
    public static void startServer() throws Exception {
        NewsServer.start(0);
        System.setProperty("news.server", NewsServer.address());
    }

    @AfterClass
    public static void stopServer() {
        NewsServer.stop();
        System.clearProperty("news.server");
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

    @Test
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
    }
}
