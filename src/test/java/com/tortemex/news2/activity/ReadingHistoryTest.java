package com.tortemex.news2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.tortemex.news2.R;
import com.tortemex.news2.Ui;
import com.tortemex.news2.bean.ReadingHist;
import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Opening articles records them; the reading history screen lists today's, newest first. */
@RunWith(RobolectricTestRunner.class)
public class ReadingHistoryTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Ui.startServer();
    }

    @AfterClass
    public static void stopServer() {
        Ui.stopServer();
    }

    /** Opens the item as the channel list's item click does and waits until the article is shown. */
    private static void read(ChannelItemBean item) throws Exception {
        Intent open = Ui.openItem("头条", "sy", item);
        assertNotNull(open);
        DocDetailActivity detail = Robolectric.buildActivity(DocDetailActivity.class, open).setup().get();
        Ui.await(15000, () -> FavouritesTest.shown(detail));
        assertTrue("the article " + item.getDocumentId() + " is shown", FavouritesTest.shown(detail));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openedArticlesAreListedNewestFirst() throws Exception {
        List<ChannelItemBean> items = Ui.listItems("sy");
        ChannelItemBean first = items.get(0);
        ChannelItemBean second = items.get(1);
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
