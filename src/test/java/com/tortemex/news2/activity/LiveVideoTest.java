package com.tortemex.news2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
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
import unnamed.UrlBuilder;

/** The live row of a channel list opens the live TV page of the configuration (live_tab_url). */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoTest {

    @BeforeClass
    public static void startServer() throws Exception {
        NewsServer.start(0);
        System.setProperty("news.server", NewsServer.address());
    }

    @AfterClass
    public static void stopServer() {
        NewsServer.stop();
    }

    private static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void liveRowOpensTheLivePage() throws Exception {
        // the 科技 list's live row, parsed with the program's own list parser
        List<ChannelItemBean> rows = ApiUrls.channelListParser()
                .parse(get(NewsServer.address() + "/list?id=tech&page=1")).get(0).getItem();
        ChannelItemBean live = rows.get(rows.size() - 1);
        assertEquals("phtv", live.getLink().getType());

        // the list's item click, as the channel fragment makes it
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ChannelItemBinder.openItem(list, live, null, new Channel("科技", NewsServer.address() + "/list?id=tech", "tech"),
                new View(list), 0);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertNotNull("the row starts an activity", open);
        assertEquals(LiveVideoActivity.class.getName(), open.getComponent().getClassName());

        LiveVideoActivity page = Robolectric.buildActivity(LiveVideoActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = findWebView(page.getWindow().getDecorView());
        String address = shadowOf(web).getLastLoadedUrl();
        assertTrue(address, address != null && address.startsWith("https://api.news.example/live/tv"));
        assertTrue("the page is on screen", web.isShown() && web.getMeasuredHeight() > 0);
        // what the address serves: the live channel and what it airs now
        String html = get(UrlBuilder.toServer(address));
        assertTrue(html, html.contains("凤凰卫视资讯台 直播") && html.contains("正在播出"));
    }
}
