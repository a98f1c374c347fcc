package com.tortemex.news2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.SubscriptionCategoryInfo;
import com.tortemex.news2.widget.WeMediaBottomLayout;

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
import unnamed.AppBadgeManager;

/**
 * Following a we-media account on its page (opened as SubscriptionDetailNewActivity.launch opens it)
 * stores it on the server stand-in, and the account then comes back in the "my" list of the
 * subscriptions screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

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

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Thread.sleep(50);
    }

    private static List<String> ids(ListView list) {
        List<String> ids = new ArrayList<>();
        ListAdapter adapter = list == null ? null : list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof SubscriptionCategoryInfo) {
                ids.add(((SubscriptionCategoryInfo) item).getId());
            }
        }
        return ids;
    }

    @Test
    public void followedAccountComesBackInMySubscriptions() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubscriptionDetailNewActivity.class);
        intent.putExtra("ifeng.we.media.type", "weMedia");
        intent.putExtra("ifeng.we.media.cid", "acc_city");
        intent.putExtra("ifeng.we.media.name", "城市观察");
        intent.putExtra("ifeng.we.media.desc", "");
        intent.putExtra("ifeng.page.attribute.ref", "srh");
        SubscriptionDetailNewActivity page = Robolectric.buildActivity(SubscriptionDetailNewActivity.class, intent).setup().get();
        WeMediaBottomLayout bottom = (WeMediaBottomLayout) page.findViewById(R.id.layout_we_media_bottom);
        assertTrue(!bottom.isFollowed());

        ((ViewGroup) bottom).getChildAt(0).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (!bottom.isFollowed() && System.currentTimeMillis() < end) {
            idle();
        }
        assertTrue("the follow button shows the account followed", bottom.isFollowed());
        assertEquals("已关注", ((TextView) ((ViewGroup) bottom).getChildAt(0)).getText().toString());
        assertTrue(AppBadgeManager.isFollowed("acc_city"));

        SubscriptionsListActivity list = Robolectric.buildActivity(SubscriptionsListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SubscriptionsListActivity.class)).setup().get();
        List<String> mine = new ArrayList<>();
        end = System.currentTimeMillis() + 10000;
        while (mine.isEmpty() && System.currentTimeMillis() < end) {
            idle();
            mine = ids((ListView) list.findViewById(R.id.list2));
        }
        assertEquals(mine.toString(), 1, mine.size());
        assertEquals("acc_city", mine.get(0));
    }
}
