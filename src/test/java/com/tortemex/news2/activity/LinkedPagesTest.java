package com.tortemex.news2.activity;

import static com.tortemex.news2.activity.ArticlePageTest.await;
import static com.tortemex.news2.activity.ArticlePageTest.get;
import static com.tortemex.news2.activity.ArticlePageTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelListUnits;
import com.tortemex.news2.vote.VoteActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.NewsServer;
import unnamed.ApiUrls;
import unnamed.ChannelItemBinder;
import unnamed.UrlBuilder;

/** The topic, plot, vote and survey rows of the 体育 list open their pages with what the server holds. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class LinkedPagesTest {

    @BeforeClass
    public static void startServer() throws Exception {
        NewsServer.start(0);
        System.setProperty("news.server", NewsServer.address());
    }

    @AfterClass
    public static void stopServer() {
        NewsServer.stop();
    }

    /** Taps the 体育 list's row of that title, as the channel list does, and builds the page it starts. */
    static Activity open(String title, Class<? extends Activity> expected) throws Exception {
        ChannelListUnits units = ApiUrls.channelListParser().parse(get("/list?id=sports&page=1"));
        ChannelItemBean row = null;
        for (ChannelItemBean item : units.get(0).getItem()) {
            if (title.equals(item.getTitle())) {
                row = item;
            }
        }
        assertNotNull(title, row);
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ChannelItemBinder.openItem(list, row, null, new Channel("体育", NewsServer.address() + "/list?id=sports", "sports"), new View(list), 0);
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(expected, started).setup().get();
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The page the web view of the activity was asked for, as the server answers it. */
    private static String webPage(Activity page) throws Exception {
        String url = shadowOf(webView(page.getWindow().getDecorView())).getLastLoadedUrl();
        assertNotNull("the page loads an address", url);
        return get(UrlBuilder.toServer(url));
    }

    @Test
    public void topicShowsItsSectionsAndTheirArticles() throws Exception {
        final Activity page = open("专题：城市马拉松全记录", TopicDetailModuleActivity.class);
        assertTrue(texts(page.getWindow().getDecorView()), await(8000, () -> texts(page.getWindow().getDecorView()).contains("体育篮球：决赛打响")));
        String shown = texts(page.getWindow().getDecorView());
        assertTrue(shown, shown.contains("城市马拉松全记录") && shown.contains("赛前") && shown.contains("赛后")
                && shown.contains("体育马拉松：纪录刷新") && shown.contains("体育足球：主场获胜"));
    }

    @Test
    public void plotShowsItsStoryInOrder() throws Exception {
        final Activity page = open("脉络：球队一路走来", PlotTopicModuleActivity.class);
        assertTrue(texts(page.getWindow().getDecorView()), await(8000, () -> texts(page.getWindow().getDecorView()).contains("体育网球：报名开始")));
        String shown = texts(page.getWindow().getDecorView());
        assertTrue(shown, shown.contains("球队一路走来"));
        assertTrue(shown, shown.indexOf("体育足球：主场获胜") < shown.indexOf("体育篮球：决赛打响")
                && shown.indexOf("体育篮球：决赛打响") < shown.indexOf("体育网球：报名开始"));
    }

    @Test
    public void voteOpensItsVotePage() throws Exception {
        String html = webPage(open("投票：你最期待哪项赛事", VoteActivity.class));
        assertTrue(html, html.contains("你最期待哪项赛事") && html.contains("城市马拉松") && html.contains("网球公开赛"));
    }

    @Test
    public void surveyOpensItsSurveyPage() throws Exception {
        String html = webPage(open("调查：你的运动习惯", SurveyActivity.class));
        assertTrue(html, html.contains("你的运动习惯"));
    }
}
