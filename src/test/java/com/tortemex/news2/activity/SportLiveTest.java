package com.tortemex.news2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.StartProgram;
import com.tortemex.news2.Ui;
import com.tortemex.news2.sport_live_new.SportLiveNewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.NewsServer;
import unnamed.UrlBuilder;

/**
 * The sport live row of the 体育 list opens the match: its header, the live and chat lists; a live
 * picture opens the lightbox and the data button the match's data page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class SportLiveTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Ui.startServer();
    }

    @AfterClass
    public static void stopServer() {
        Ui.stopServer();
    }

    private static void find(View view, int id, List<View> out) {
        if (view.getId() == id && view.isShown()) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }

    private static List<View> shown(SportLiveNewActivity page, int id) {
        List<View> out = new ArrayList<>();
        find(page.getWindow().getDecorView(), id, out);
        return out;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void matchShowsItsHeaderLiveAndChatPictureAndData() throws Exception {
        final SportLiveNewActivity page = (SportLiveNewActivity) LinkedPagesTest.open("直播：城市德比 红队对蓝队", SportLiveNewActivity.class);
        assertTrue(Ui.texts(page.getWindow().getDecorView()), Ui.await(8000, () -> Ui.texts(page.getWindow().getDecorView()).contains("蓝队换人，加强进攻。")
                && Ui.texts(page.getWindow().getDecorView()).contains("红队今天状态真好")));
        String shown = Ui.texts(page.getWindow().getDecorView());
        assertTrue("the header is on screen", page.findViewById(R.id.live_head_layout).isShown());
        assertTrue(shown, shown.contains("城市德比：红队对蓝队") && shown.contains("红队") && shown.contains("蓝队") && shown.contains("2 : 1"));
        assertTrue(shown, shown.contains("体育记者小周") && shown.contains("红队再进一球，现场看台一片红色。"));
        assertTrue(shown, shown.contains("球迷老赵") && shown.contains("红队今天状态真好"));

        // tapping the live tab reloads the list; its picture is then drawn at the list's width
        for (View v : allViews(page.header)) {
            if (v instanceof TextView && "直播".contentEquals(((TextView) v).getText())) {
                v.performClick();
            }
        }
        assertTrue(Ui.await(8000, () -> !shown(page, R.id.layout_image_wraper).isEmpty()
                && shown(page, R.id.layout_image_wraper).get(0).getHeight() > 0));
        shown(page, R.id.layout_image_wraper).get(0).performClick();
        Intent lightbox = shadowOf(page).getNextStartedActivity();
        assertEquals(PopupLightbox.class.getName(), lightbox.getComponent().getClassName());
        assertEquals(NewsServer.address() + "/img/green.png", lightbox.getStringExtra("imgUrl"));
        Robolectric.buildActivity(PopupLightbox.class, lightbox).setup();

        // the news tab shows the match's news page
        for (View v : allViews(page.header)) {
            if (v instanceof TextView && "新闻".contentEquals(((TextView) v).getText())) {
                v.performClick();
            }
        }
        assertTrue(Ui.await(8000, () -> Ui.texts(page.findViewById(R.id.vPager_liveandchat)).contains("体育足球：主场获胜")));
        assertEquals("the pager shows the news page", 2, page.getCurrentPageIndex());

        // the bar's data button reads 数据
        Ui.texts(page);
        View dataButton = Ui.findText(page.findViewById(R.id.bottom_module), "数据");
        assertNotNull(Ui.texts(page.findViewById(R.id.bottom_module)), dataButton);
        StartProgram.screenshot(page, new File("target/sport-live-bar.png"));
        Ui.click(dataButton);
        Intent data = shadowOf(page).getNextStartedActivity();
        assertEquals(SportDataActivity.class.getName(), data.getComponent().getClassName());
        SportDataActivity dataPage = Robolectric.buildActivity(SportDataActivity.class, data).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        String url = null;
        for (View v : allViews(dataPage.getWindow().getDecorView())) {
            if (v instanceof WebView) {
                url = shadowOf((WebView) v).getLastLoadedUrl();
            }
        }
        String html = Ui.get(UrlBuilder.toServer(url));
        assertTrue(html, html.contains("红队") && html.contains("蓝队") && html.contains("射门"));
    }

    private static List<View> allViews(View root) {
        List<View> out = new ArrayList<>();
        out.add(root);
        for (int i = 0; i < out.size(); i++) {
            if (out.get(i) instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) out.get(i);
                for (int j = 0; j < g.getChildCount(); j++) {
                    out.add(g.getChildAt(j));
                }
            }
        }
        return out;
    }
}
