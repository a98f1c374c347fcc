package com.tortemex.news2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.tortemex.news2.Ui;
import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.UrlBuilder;

/** The live row of a channel list opens the live TV page of the configuration (live_tab_url). */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Ui.startServer();
    }

    @AfterClass
    public static void stopServer() {
        Ui.stopServer();
    }

    @Test
    public void liveRowOpensTheLivePage() throws Exception {
        // the 科技 list's live row, parsed with the program's own list parser
        List<ChannelItemBean> rows = Ui.listItems("tech");
        ChannelItemBean live = rows.get(rows.size() - 1);
        assertEquals("phtv", live.getLink().getType());

        // the list's item click, as the channel fragment makes it
        Intent open = Ui.openItem("科技", "tech", live);
        assertNotNull("the row starts an activity", open);
        assertEquals(LiveVideoActivity.class.getName(), open.getComponent().getClassName());

        LiveVideoActivity page = Robolectric.buildActivity(LiveVideoActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = Ui.find(page.getWindow().getDecorView(), WebView.class);
        String address = shadowOf(web).getLastLoadedUrl();
        assertTrue(address, address != null && address.startsWith("https://api.news.example/live/tv"));
        assertTrue("the page is on screen", web.isShown() && web.getMeasuredHeight() > 0);
        // what the address serves: the live channel and what it airs now
        String html = Ui.get(UrlBuilder.toServer(address));
        assertTrue(html, html.contains("凤凰卫视资讯台 直播") && html.contains("正在播出"));
    }
}
