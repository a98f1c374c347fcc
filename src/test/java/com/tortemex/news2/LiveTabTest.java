package com.tortemex.news2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.fragment.IfengWebFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.NewsServer;

/** The Live tab, tapped after the first start, opens the page the server's configuration names. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class LiveTabTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Ui.startServer();
    }

    @AfterClass
    public static void stopServer() {
        Ui.stopServer();
    }

    /** From the start, the 直播 tab's web page. */
    private static IfengWebFragment openLiveTab() throws Exception {
        Activity activity = StartProgram.start(6000);
        activity.findViewById(R.id.tab_menu_item_rb_live).performClick();
        StartProgram.settle(1000);
        IfengWebFragment live = (IfengWebFragment) ((IfengTabMainActivity) activity).getCurrentFragment();
        return live;
    }

    @Test
    public void liveTabOpensTheConfiguredPage() throws Exception {
        IfengWebFragment live = openLiveTab();
        String address = NewsServer.address() + "/live";
        // the address the tab's web page was given, and shows
        assertEquals(address, live.getArguments().getString("com.tortemex.news.web_fragment.WEB_URL"));
        assertTrue(live.getView().findViewById(R.id.web_view).isShown());
        // the page gets the height below the one-row top bar (Robolectric's WebView keeps no frame:
        // what the layout gives it is its measured height)
        assertTrue(live.getView().findViewById(R.id.web_top_bar).getHeight() < 200);
        assertTrue(live.getView().findViewById(R.id.web_view).getMeasuredHeight() > 400);
        // the page's title reaches the bar as the web view hands it on; the bar is one row: back
        // (a mark) and 关闭 at the left, the title, share (a mark) at the right
        WebView web = (WebView) live.getView().findViewById(R.id.web_view);
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "直播");
        Ui.texts(live.getActivity());
        View bar = live.getView().findViewById(R.id.web_top_bar);
        TextView title = (TextView) bar.findViewById(R.id.title);
        assertEquals("直播", title.getText().toString());
        assertEquals("关闭", ((TextView) bar.findViewById(R.id.close)).getText().toString());
        Rect back = Ui.rect(bar.findViewById(R.id.back));
        Rect close = Ui.rect(bar.findViewById(R.id.close));
        Rect share = Ui.rect(bar.findViewById(R.id.share));
        assertTrue(back.right <= close.left && close.right <= Ui.rect(title).left && Ui.rect(title).right <= share.left
                && share.right == Ui.rect(bar).right && back.top == share.top);
        for (int id : new int[] {R.id.back, R.id.share}) {
            assertFalse(((ImageView) bar.findViewById(id)).getDrawable() instanceof GradientDrawable);
        }
        // the page at that address lists the live programmes
        String html = Ui.get(address);
        assertTrue(html, html.contains("直播") && html.contains("早间新闻直播"));
    }

    @Test
    public void pageGetsTheLocationWhenTheUserAllowsIt() throws Exception {
        IfengWebFragment live = openLiveTab();
        WebView web = (WebView) live.getView().findViewById(R.id.web_view);
        // the page asks for the location, as the web view hands it on: no answer until the user gives one
        Boolean[] allowed = {null};
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt(NewsServer.address(),
                (origin, allow, retain) -> allowed[0] = allow);
        assertNull(allowed[0]);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartProgram.settle(200);
        assertEquals(Boolean.TRUE, allowed[0]);
    }
}
