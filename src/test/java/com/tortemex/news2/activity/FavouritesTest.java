package com.tortemex.news2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.tortemex.news2.R;
import com.tortemex.news2.Ui;
import com.tortemex.news2.bean.CollectionBean;
import com.tortemex.news2.bean.UserLoginInfo;
import com.tortemex.news2.channel.entity.ChannelItemBean;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.CollectionManager;
import unnamed.UserSessionUtils;

/**
 * A signed-in reader collects an article with the article page's collect button; the collection
 * page lists it, and deleting it there removes it from the server's favourites.
 */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Ui.startServer();
    }

    @AfterClass
    public static void stopServer() {
        Ui.stopServer();
    }

    /** Whether the article page shows the document: its header is in the article list. */
    static boolean shown(Activity detail) {
        ListView list = (ListView) detail.findViewById(R.id.detail_list);
        return list.getHeaderViewsCount() > 0;
    }

    /** The row of the collected document, or -1. */
    private static int position(ListView list, String docId) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof CollectionBean && docId.equals(((CollectionBean) adapter.getItem(i)).getDocid())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void collectedArticleIsListedAndDeletingRemovesIt() throws Exception {
        // signed in as the login screen stores the account
        UserSessionUtils.saveLoginInfo(new Gson().fromJson(
                "{\"guid\":\"10001\",\"token\":\"token-10001\",\"nickname\":\"晨跑的人\"}", UserLoginInfo.class));

        // the article, opened from the channel list as the list's item click opens it
        ChannelItemBean item = Ui.listItems("sy").get(0);
        assertEquals("sy0001", item.getDocumentId());
        Intent open = Ui.openItem("头条", "sy", item);
        assertNotNull(open);
        final DocDetailActivity detail = Robolectric.buildActivity(DocDetailActivity.class, open).setup().get();
        final View collect = detail.findViewById(R.id.bottom_collection);
        assertTrue("the article is shown", Ui.await(15000, () -> shown(detail)));

        collect.performClick();
        assertTrue("the collect button marks the article collected",
                Ui.await(15000, () -> CollectionManager.getInstance().contains("sy0001")));
        String stored = Ui.get("/collection/list?guid=10001&token=token-10001&page=1");
        assertTrue(stored, stored.contains("\"docid\":\"sy0001\"") && stored.contains("城市：暴雨预警解除"));

        // the collection page, as the user centre opens it
        Intent intent = new Intent(detail, CollectionActivity.class).putExtra("ifeng.page.attribute.ref", "my");
        final CollectionActivity page = Robolectric.buildActivity(CollectionActivity.class, intent).setup().get();
        final ListView listView = (ListView) page.findViewById(R.id.favourite_list);
        assertTrue("the collection page lists the article", Ui.await(15000, () -> position(listView, "sy0001") >= 0));
        int row = position(listView, "sy0001");
        CollectionBean bean = (CollectionBean) listView.getAdapter().getItem(row);
        assertEquals("城市：暴雨预警解除", bean.getTitle());
        // the month row above it shows the month it was collected in
        String month = new java.text.SimpleDateFormat("M月", java.util.Locale.CHINA).format(new java.util.Date()) + "\n";
        String shown = com.tortemex.news2.Ui.texts(page);
        assertTrue(shown, shown.indexOf(month) >= 0 && shown.indexOf(month) < shown.indexOf("城市：暴雨预警解除"));

        // edit, check the row, delete
        page.findViewById(R.id.right_txt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        listView.layout(0, 0, 480, 800);
        assertTrue(shadowOf(listView).performItemClick(row));
        page.findViewById(R.id.delete_colloection).performClick();
        assertTrue("the list no longer shows it", Ui.await(15000, () -> position(listView, "sy0001") < 0));
        assertTrue("the server no longer keeps it", Ui.await(15000, () ->
                !Ui.get("/collection/list?guid=10001&token=token-10001&page=1").contains("sy0001")));
        assertFalse(CollectionManager.getInstance().contains("sy0001"));
    }
}
