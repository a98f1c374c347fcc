package com.tortemex.news2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.tortemex.android.games.activity.GameDetailActivity;
import com.tortemex.android.games.activity.TabMainActivity;
import com.tortemex.news2.activity.SettingActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.NewsServer;

/**
 * The games corner from the start: Me, 设置, 游戏中心 lists the games of the address the configuration gives
 * (usercenter_game, served by the stand-in), and a game opens its page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class GamesFromSettingsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        NewsServer.start(0);
        System.setProperty("news.server", NewsServer.address());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("news.server");
        NewsServer.stop();
    }

    @Test
    public void theGamesCornerListsTheServersGamesAndOpensOne() throws Exception {
        Activity main = StartProgram.start(8000);
        main.findViewById(R.id.tab_menu_item_rb_account).performClick();
        waitForText(main, "设置");
        click(findText(main.getWindow().getDecorView(), "设置"));
        Activity settings = next(main, SettingActivity.class);
        settings.findViewById(R.id.game_down).performClick();
        Activity corner = next(settings, TabMainActivity.class);
        String texts = waitForText(corner, "新游上架");
        assertTrue(texts, texts.contains("热门推荐") && texts.contains("消消乐") && texts.contains("连连看")
                && texts.contains("跑酷王") && texts.contains("下载"));

        GridView games = find(corner.getWindow().getDecorView(), GridView.class);
        games.performItemClick(games.getChildAt(1), 1, games.getItemIdAtPosition(1));
        Activity game = next(corner, GameDetailActivity.class);
        texts = waitForText(game, "找出相同的两块");
        assertTrue(texts, texts.contains("连连看") && texts.contains("8M"));
    }

    private static Activity next(Activity from, Class<? extends Activity> expected) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    private static String waitForText(Activity activity, String text) throws InterruptedException {
        String texts = "";
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            long step = System.currentTimeMillis() + 200;
            while (System.currentTimeMillis() < step) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                Thread.sleep(30);
            }
            // frames are paused (StartProgram): lay the window out as the next frame would
            View root = activity.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
            root.layout(0, 0, root.getWidth(), root.getHeight());
            StringBuilder out = new StringBuilder();
            collect(root, out);
            texts = out.toString();
            if (texts.contains(text)) {
                return texts;
            }
        }
        throw new AssertionError("\"" + text + "\" not shown: " + texts);
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void click(View view) {
        assertNotNull(view);
        View target = view;
        while (target != null && !target.isClickable()) {
            target = target.getParent() instanceof View ? (View) target.getParent() : null;
        }
        assertNotNull("nothing to tap", target);
        target.performClick();
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
