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
import android.view.ViewGroup;
import android.webkit.WebView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.DocBody;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelListUnits;
import com.tortemex.news2.widget.LoadableViewWrapper;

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

/** Opening an article from a channel list shows its title and text. */
@RunWith(RobolectricTestRunner.class)
public class OpenArticleTest {

    @BeforeClass
    public static void startServer() throws Exception {
        NewsServer.start(0);
        System.setProperty("news.server", NewsServer.address());
    }

    @AfterClass
    public static void stopServer() {
        NewsServer.stop();
    }

    /** The channel list's first item, parsed with the program's own list parser. */
    private static ChannelItemBean firstListItem(String channelId) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(NewsServer.address() + "/list?id=" + channelId + "&page=1").openConnection();
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            ChannelListUnits units = ApiUrls.channelListParser().parse(s.useDelimiter("\\A").next());
            return units.get(0).getItem().get(0);
        }
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void openingAListItemShowsTheArticle() throws Exception {
        ChannelItemBean item = firstListItem("sy");
        assertEquals("sy0001", item.getDocumentId());
        Channel channel = new Channel("头条", NewsServer.address() + "/list?id=sy", "sy");

        // the list's item click, as the channel fragment makes it
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        View row = new View(list);
        ChannelItemBinder.openItem(list, item, null, channel, row, 0);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertNotNull("the item click starts an activity", open);
        assertEquals(DocDetailActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getStringExtra("extra.com.ifeng.news2.id"), open.getStringExtra("extra.com.ifeng.news2.id").endsWith("sy0001"));

        DocDetailActivity detail = Robolectric.buildActivity(DocDetailActivity.class, open).setup().get();
        WebView page = null;
        DocBody body = null;
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && body == null) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
            page = findWebView(detail.getWindow().getDecorView());
            if (page != null && shadowOf(page).getJavascriptInterface("datas") != null) {
                body = (DocBody) shadowOf(page).getJavascriptInterface("datas");
            } else {
                Thread.sleep(50);
            }
        }
        assertNotNull("the article page gets the document body", body);
        assertEquals("file:///android_asset/detail_page.html", shadowOf(page).getLastLoadedUrl());
        assertTrue("the article page is on screen", page.isShown());
        LoadableViewWrapper wrapper = (LoadableViewWrapper) detail.findViewById(R.id.detail_list_wrap);
        assertFalse("loading is over", wrapper.getLoadingWrapper().isShown());
        assertFalse("no retry offered", wrapper.getRetryWrapper().isShown());
        assertNotNull("the page gets the program's interface", shadowOf(page).getJavascriptInterface("ifeng"));
        assertEquals("城市：暴雨预警解除", body.getTitle());
        assertTrue(body.getText(), body.getText().contains("城市方面今天传来消息，暴雨预警解除。"));
        assertTrue(body.getText(), body.getText().contains("相关负责人表示，后续进展将及时向公众通报。"));
    }
}
