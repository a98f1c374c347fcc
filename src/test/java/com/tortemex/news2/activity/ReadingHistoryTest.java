package com.tortemex.news2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.ReadingHist;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelListUnits;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.NewsServer;
import unnamed.ApiUrls;
import unnamed.ChannelItemBinder;

/** Opening articles records them; the reading history screen lists today's, newest first. */
@RunWith(RobolectricTestRunner.class)
public class ReadingHistoryTest {

    @BeforeClass
    public static void startServer() throws Exception {
        NewsServer.start(0);
        System.setProperty("news.server", NewsServer.address());
    }

    @AfterClass
    public static void stopServer() {
        NewsServer.stop();
    }

    private static String get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(NewsServer.address() + path).openConnection();
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    /** Opens the item as the channel list's item click does and waits until the article is shown. */
    private static void read(ChannelItemBean item) throws Exception {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ChannelItemBinder.openItem(list, item, null, new Channel("头条", NewsServer.address() + "/list?id=sy", "sy"),
                new View(list), 0);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertNotNull(open);
        DocDetailActivity detail = Robolectric.buildActivity(DocDetailActivity.class, open).setup().get();
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && !FavouritesTest.shown(detail)) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
            Thread.sleep(50);
        }
        assertTrue("the article " + item.getDocumentId() + " is shown", FavouritesTest.shown(detail));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openedArticlesAreListedNewestFirst() throws Exception {
        ChannelListUnits units = ApiUrls.channelListParser().parse(get("/list?id=sy&page=1"));
        ChannelItemBean first = units.get(0).getItem().get(0);
        ChannelItemBean second = units.get(0).getItem().get(1);
        read(first);
        Thread.sleep(20);
        read(second);

        // the history screen, as the user centre opens it
        Activity history = Robolectric.buildActivity(ReadingHistoriesActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView listView = (ListView) history.findViewById(R.id.list_reading_histories);
        ListAdapter adapter = listView.getAdapter();
        assertEquals("two articles and the footer", 3, adapter.getCount());
        assertEquals(second.getTitle(), ((ReadingHist) adapter.getItem(0)).getmTitle());
        assertEquals(first.getTitle(), ((ReadingHist) adapter.getItem(1)).getmTitle());
        assertEquals("交通：中小学开学", ((ReadingHist) adapter.getItem(0)).getmTitle());
    }
}
