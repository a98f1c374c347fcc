package com.tortemex.news2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.Ui;
import com.tortemex.news2.vote.VoteActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.UrlBuilder;

/** The topic, plot, vote and survey rows of the 体育 list open their pages with what the server holds. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class LinkedPagesTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Ui.startServer();
    }

    @AfterClass
    public static void stopServer() {
        Ui.stopServer();
    }

    /** Taps the 体育 list's row of that title, as the channel list does, and builds the page it starts. */
    static Activity open(String title, Class<? extends Activity> expected) throws Exception {
        return Ui.openFromList("体育", "sports", title, expected);
    }

    /** The page the web view of the activity was asked for, as the server answers it. */
    private static String webPage(Activity page) throws Exception {
        String url = shadowOf(Ui.find(page.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
        assertNotNull("the page loads an address", url);
        return Ui.get(UrlBuilder.toServer(url));
    }

    @Test
    public void topicShowsItsSectionsAndTheirArticles() throws Exception {
        final Activity page = open("专题：城市马拉松全记录", TopicDetailModuleActivity.class);
        assertTrue(Ui.texts(page.getWindow().getDecorView()), Ui.await(8000, () -> Ui.texts(page.getWindow().getDecorView()).contains("体育篮球：决赛打响")));
        String shown = Ui.texts(page.getWindow().getDecorView());
        assertTrue(shown, shown.contains("城市马拉松全记录") && shown.contains("赛前") && shown.contains("赛后")
                && shown.contains("体育马拉松：纪录刷新") && shown.contains("体育足球：主场获胜"));
    }

    @Test
    public void plotShowsItsStoryInOrder() throws Exception {
        final Activity page = open("脉络：球队一路走来", PlotTopicModuleActivity.class);
        assertTrue(Ui.texts(page.getWindow().getDecorView()), Ui.await(8000, () -> Ui.texts(page.getWindow().getDecorView()).contains("体育网球：报名开始")));
        String shown = Ui.texts(page.getWindow().getDecorView());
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

    /** A web page's bottom bar holds back, close (a mark, not the plain placeholder square), 刷新 and 分享 in one row. */
    @Test
    public void aWebPagesBarHoldsItsButtons() throws Exception {
        Activity page = open("网页：赛事观赛指南", com.tortemex.news2.advertise.MallDetailActivity.class);
        Ui.texts(page);
        View bar = page.findViewById(R.id.ifeng_bottom);
        assertEquals("刷新", ((TextView) bar.findViewById(R.id.refresh)).getText().toString());
        assertEquals("分享", ((TextView) bar.findViewById(R.id.share)).getText().toString());
        assertFalse(((ImageView) bar.findViewById(R.id.close)).getDrawable() instanceof GradientDrawable);
        Rect barAt = new Rect();
        bar.getGlobalVisibleRect(barAt);
        for (int id : new int[] {R.id.back, R.id.close, R.id.refresh, R.id.share}) {
            View button = bar.findViewById(id);
            Rect at = new Rect();
            assertTrue(page.getResources().getResourceEntryName(id), button.isShown() && button.getGlobalVisibleRect(at)
                    && barAt.contains(at) && button.hasOnClickListeners());
        }
    }
}
