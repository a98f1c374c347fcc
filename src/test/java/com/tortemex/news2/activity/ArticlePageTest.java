package com.tortemex.news2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tortemex.news2.StartProgram;
import com.tortemex.news2.R;
import com.tortemex.news2.Ui;
import com.tortemex.news2.bean.DocBody;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.doc_detail.DetailJsInterface;
import com.tortemex.news2.photo_text_live.PhotoTextNewActivity;
import com.tortemex.news2.sport_live_new.SportLiveNewActivity;
import com.tortemex.news2.util.CommentsManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import unnamed.ApiUrls;
import unnamed.AppConfig;
import unnamed.UserAccountStore;

/**
 * The article page opened from the 头条 list: the comments the server holds under the article, the
 * bottom bar (写评论, send, close, the count, back), its picture's pop-up, the stored font size and the
 * app-scheme links of its text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class ArticlePageTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Ui.startServer();
    }

    @AfterClass
    public static void stopServer() {
        Ui.stopServer();
    }

    /** A page's late answers (its next comment page) land while their test's app stands, not in the next test's set-up. */
    @After
    public void settleLateAnswers() throws Exception {
        Ui.settle(500);
    }

    /** Taps the row of the 头条 list that holds the article, as the channel list does, and opens the page. */
    private static DocDetailActivity openFromTheList(String docId) throws Exception {
        return Ui.openFromList("头条", "sy", docId, DocDetailActivity.class);
    }

    @Test
    public void pageListsTheArticlesComments() throws Exception {
        final DocDetailActivity page = openFromTheList("sy0001");
        Ui.loaded(page);
        assertTrue(Ui.texts(page.getWindow().getDecorView()), Ui.await(8000, () -> Ui.texts(page.getWindow().getDecorView()).contains("预警解除了，终于可以出门了。")));
        String shown = Ui.texts(page.getWindow().getDecorView());
        assertTrue(shown, shown.contains("晨跑的人") && shown.contains("昨晚雨确实很大。") && shown.contains("老街坊"));
        TextView count = (TextView) page.findViewById(R.id.detail_tabbar).findViewById(R.id.comment_num);
        assertTrue("the count shows", count.isShown());
        assertEquals("2", count.getText().toString());
    }

    @Test
    public void bottomBarWritesSendsShowsTheCommentsAndGoesBack() throws Exception {
        UserAccountStore.getInstance().edit().setUid("u-article").setToken("t-article").setNickname("读者丁").save();
        final DocDetailActivity page = openFromTheList("sy0001");
        Ui.loaded(page);
        final View bar = page.findViewById(R.id.detail_tabbar);
        final View box = page.findViewById(R.id.detail_comment_module);
        assertTrue(Ui.await(8000, () -> bar.findViewById(R.id.comment_num).isShown()));
        // the article's bar (mode_detail) ends in 分享: no download or back squares after it, the
        // emoji mark sits in the 写评论 box
        Ui.texts(page);
        assertFalse(bar.findViewById(R.id.bottom_download).isShown());
        assertFalse(bar.findViewById(R.id.bottom_back).isShown());
        assertTrue(Ui.rect(bar.findViewById(R.id.bottom_writer_comment)).contains(Ui.rect(bar.findViewById(R.id.emoji_icon))));

        bar.findViewById(R.id.bottom_writer_comment).performClick();
        assertTrue("写评论 opens the comment box", box.isShown());
        page.findViewById(R.id.detail_close_commment_button).performClick();
        assertFalse("取消 closes it", box.isShown());

        bar.findViewById(R.id.bottom_writer_comment).performClick();
        ((EditText) page.findViewById(R.id.detail_comment_editText)).setText("文章页写的评论");
        page.findViewById(R.id.detail_submit_comment_button).performClick();
        final View comments = page.findViewById(R.id.detail_list);
        assertTrue("the page lists the sent comment", Ui.await(8000, () -> Ui.texts(comments).contains("文章页写的评论")));
        assertTrue(Ui.texts(comments), Ui.texts(comments).contains("读者丁"));
        assertFalse("the box closes", box.isShown());
        String kept = Ui.get("/comment/list?comments_url=sy0001&page=1");
        assertTrue(kept, kept.contains("文章页写的评论"));
        // the place sent with it is the saved location's (none here), not the vote page address that
        // the configuration's voteShareUrl puts into the same AppConfig field
        assertTrue(AppConfig.cityNameByGps, AppConfig.cityNameByGps.contains("/vote/page"));
        assertEquals("", CommentsManager.getLocation());

        ListView list = (ListView) comments;
        assertEquals(0, list.getFirstVisiblePosition());
        bar.findViewById(R.id.comment_num).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the count jumps to the comments", list.getSelectedItemPosition() > 0 || list.getFirstVisiblePosition() > 0);

        page.onBackPressed();
        assertTrue("back leaves the page", page.isFinishing());
    }

    /** An article without a banner ad shows no banner: its picture and close button sit in the banner that the page hides. */
    @Test
    public void anArticleWithoutAnAdShowsNoBanner() throws Exception {
        DocDetailActivity page = openFromTheList("sy0001");
        Ui.loaded(page);
        assertFalse(page.findViewById(R.id.banner_layout).isShown());
        assertFalse("the banner's picture", page.findViewById(R.id.img_topic_banner_ads).isShown());
        assertFalse("the banner's close button", page.findViewById(R.id.banner_close_btn).isShown());
    }

    /** The picture pop-up's number and its back and download buttons lie over the picture, in the window. */
    private static void assertControlsOverPicture(Activity popUp, int pictureId, String number) {
        Ui.texts(popUp);
        assertEquals(number, ((TextView) popUp.findViewById(R.id.page)).getText().toString());
        Rect picture = Ui.rect(popUp.findViewById(pictureId));
        for (int id : new int[] {R.id.page, R.id.slide_bottom_back, R.id.slide_bottom_download}) {
            View view = popUp.findViewById(id);
            assertTrue(popUp.getResources().getResourceEntryName(id), view.isShown() && view.getHeight() > 0
                    && picture.contains(Ui.rect(view)));
        }
    }

    /** Tapping the article's picture (detail_page.js hands the page's pictures to popupLightbox) opens the pop-up. */
    @Test
    public void theArticlesPictureOpensThePopUpWithItsNumberAndButtonsOverIt() throws Exception {
        DocDetailActivity page = openFromTheList("sy0001");
        Matcher picture = Pattern.compile("<img src=\"([^\"]+)\"").matcher(Ui.loaded(page).getText());
        assertTrue(picture.find());
        WebView web = Ui.find(page.getWindow().getDecorView(), WebView.class);
        ((DetailJsInterface) shadowOf(web).getJavascriptInterface("ifeng")).popupLightbox(new String[] {picture.group(1)}, 0, "");
        assertControlsOverPicture(Ui.next(page, DetailPopupLightbox.class), R.id.slide, "1/1");
    }

    @Test
    public void storedFontSizeReachesTheArticle() throws Exception {
        FontSizeActivity settings = Robolectric.buildActivity(FontSizeActivity.class).setup().get();
        settings.findViewById(R.id.font_size_huge).performClick();
        DocBody body = Ui.loaded(openFromTheList("sy0001"));
        assertEquals("huge", body.getFontSize());
    }

    @Test
    public void typedLinksOpenTheArticleAndTheMatch() throws Exception {
        DocDetailActivity page = openFromTheList("sy0002");
        DocBody body = Ui.loaded(page);
        Matcher links = Pattern.compile("href=\"(comifengnewsclientgold://[^\"]+)\"").matcher(body.getText());
        WebView web = Ui.find(page.getWindow().getDecorView(), WebView.class);

        assertTrue(body.getText(), links.find());
        assertEquals("comifengnewsclientgold://doc/sy0003?opentype=out", links.group(1));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, links.group(1));
        shadowOf(Looper.getMainLooper()).idle();
        Intent doc = shadowOf(page).getNextStartedActivity();
        ResolveInfo docTarget = page.getPackageManager().resolveActivity(doc, 0);
        assertNotNull("an activity takes the article link", docTarget);
        assertEquals(DocDetailActivity.class.getName(), docTarget.activityInfo.name);
        doc.setClassName(page, docTarget.activityInfo.name);
        DocBody linked = Ui.loaded(Robolectric.buildActivity(DocDetailActivity.class, doc).setup().get());
        assertEquals("教育：社区食堂开业", linked.getTitle());

        assertTrue(links.find());
        assertEquals("comifengnewsclientgold://sports_live/match1?opentype=out", links.group(1));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, links.group(1));
        shadowOf(Looper.getMainLooper()).idle();
        Intent match = shadowOf(page).getNextStartedActivity();
        ResolveInfo matchTarget = page.getPackageManager().resolveActivity(match, 0);
        assertNotNull("an activity takes the match link", matchTarget);
        assertEquals(SportLiveNewActivity.class.getName(), matchTarget.activityInfo.name);
        match.setClassName(page, matchTarget.activityInfo.name);
        final SportLiveNewActivity live = Robolectric.buildActivity(SportLiveNewActivity.class, match).setup().get();
        assertEquals("match1", live.matchId);
        assertTrue(Ui.await(8000, () -> Ui.texts(live.getWindow().getDecorView()).contains("城市德比：红队对蓝队")));

        // its live list's picture (drawn once the 直播 tab reloads the list) opens the picture pop-up
        View[] shot = new View[1];
        assertTrue(Ui.await(8000, () -> {
            shot[0] = Ui.shown(live.getWindow().getDecorView(), R.id.layout_image_wraper);
            if (shot[0] == null) {
                // the picture's height comes from the list's width, known once the list has been laid out
                Ui.click(Ui.findText(live.header, "直播"));
            }
            return shot[0] != null;
        }));
        Ui.click(shot[0]);
        assertControlsOverPicture(Ui.next(live, PopupLightbox.class), R.id.mImageView, "1/1");
    }

    /** An article's topic2 and text_live links reach the main screen, which opens the topic and the live. */
    @Test
    public void topicAndTextLiveLinksOpenTheirPages() throws Exception {
        StartProgram.splash(8000);
        ChannelItemBean row = null;
        for (ChannelItemBean item : ApiUrls.channelListParser().parse(Ui.get("/list?id=sports&page=2")).get(0).getItem()) {
            if ("sports0013".equals(item.getDocumentId())) {
                row = item;
            }
        }
        DocDetailActivity page = Robolectric.buildActivity(DocDetailActivity.class, Ui.openItem("体育", "sports", row)).setup().get();
        DocBody body = Ui.loaded(page);
        Matcher links = Pattern.compile("href=\"(comifengnewsclientgold://[^\"]+)\"").matcher(body.getText());
        WebView web = Ui.find(page.getWindow().getDecorView(), WebView.class);
        Intent[] tapped = new Intent[2];
        for (int i = 0; i < tapped.length; i++) {
            assertTrue(body.getText(), links.find());
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, links.group(1));
            // frames run as the clock moves: the first start's layout pass holds later messages till one
            Ui.settle(200);
            tapped[i] = shadowOf(page).getNextStartedActivity();
            ResolveInfo taker = page.getPackageManager().resolveActivity(tapped[i], 0);
            assertNotNull("an activity takes " + links.group(1), taker);
            tapped[i].setClassName(page, taker.activityInfo.name);
        }
        // the main screen's channel list animates its pull-down spinner for ever
        ShadowChoreographer.setPaused(true);
        IfengTabMainActivity main = Robolectric.buildActivity(IfengTabMainActivity.class, tapped[0]).setup().get();
        Intent topic = shadowOf(main).getNextStartedActivity();
        assertEquals(TopicDetailModuleActivity.class.getName(), topic.getComponent().getClassName());
        final Activity topicPage = Robolectric.buildActivity(TopicDetailModuleActivity.class, topic).setup().get();
        assertTrue(Ui.texts(topicPage.getWindow().getDecorView()), Ui.await(8000, () -> Ui.texts(topicPage.getWindow().getDecorView()).contains("城市马拉松全记录")));

        main = Robolectric.buildActivity(IfengTabMainActivity.class, tapped[1]).setup().get();
        Intent live = shadowOf(main).getNextStartedActivity();
        assertEquals(PhotoTextNewActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("live1", live.getStringExtra("LR_ID"));
        PhotoTextNewActivity livePage = Robolectric.buildActivity(PhotoTextNewActivity.class, live).setup().get();
        String address = shadowOf(Ui.find(livePage.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
        assertTrue(address, address != null && address.startsWith("https://live.newsportal.example/live.html?liveid=live1"));
        assertTrue(Ui.get(address.substring(address.indexOf("/live.html"))).contains("马拉松现场"));
    }
}
