package com.tortemex.news2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.tortemex.news2.R;
import com.tortemex.news2.Ui;
import com.tortemex.news2.bean.DocBody;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.widget.LoadableViewWrapper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Opening an article from a channel list shows its title and text. */
@RunWith(RobolectricTestRunner.class)
public class OpenArticleTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Ui.startServer();
    }

    @AfterClass
    public static void stopServer() {
        Ui.stopServer();
    }

    @Test
    public void openingAListItemShowsTheArticle() throws Exception {
        ChannelItemBean item = Ui.listItems("sy").get(0);
        assertEquals("sy0001", item.getDocumentId());

        // the list's item click, as the channel fragment makes it
        Intent open = Ui.openItem("头条", "sy", item);
        assertNotNull("the item click starts an activity", open);
        assertEquals(DocDetailActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getStringExtra("extra.com.ifeng.news2.id"), open.getStringExtra("extra.com.ifeng.news2.id").endsWith("sy0001"));

        DocDetailActivity detail = Robolectric.buildActivity(DocDetailActivity.class, open).setup().get();
        DocBody body = Ui.document(detail);
        assertNotNull("the article page gets the document body", body);
        WebView page = Ui.find(detail.getWindow().getDecorView(), WebView.class);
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
