package com.tortemex.news2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.tortemex.news2.StartProgram;
import com.tortemex.news2.R;
import com.tortemex.news2.Ui;
import com.tortemex.news2.widget.SubscriptionGridView;
import com.tortemex.news2.widget.UniversalViewPager;

import java.time.Duration;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import unnamed.AppConfig;
import unnamed.SubscriptionGridAdapter;

/**
 * On the channel order screen, tapping a channel of the "more channels" block moves it into the
 * user's channels (the subscribed block of the grid and the subscription bean's order). The data
 * has no channel outside the user's, so one is first taken out in edit mode.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelSubscriptionTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Ui.startServer();
    }

    @AfterClass
    public static void stopServer() {
        Ui.stopServer();
    }

    private static void tap(SubscriptionGridView grid, int position) {
        grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void tappedChannelMovesIntoTheUsersChannels() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubscriptionNewActivity.class);
        intent.putExtra("ifeng.page.attribute.ref", "sy");
        SubscriptionNewActivity activity = Robolectric.buildActivity(SubscriptionNewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        SubscriptionGridView grid = (SubscriptionGridView) activity.findViewById(R.id.subscription_gridview);
        SubscriptionGridAdapter adapter = (SubscriptionGridAdapter) grid.getAdapter();
        List<String> mine = AppConfig.subscriptionBean.getDefaultOrderMenuItems();
        // the channel store is the one of the class's earlier tests (a static helper), whose edits it keeps
        String name = mine.get(1);
        int subscribed = adapter.getSubscribedCount();

        // edit mode: tapping a channel of the user's takes it to the other channels
        activity.findViewById(R.id.right_txt).performClick();
        tap(grid, adapter.getChannelNames().indexOf(name));
        assertFalse(mine.contains(name));
        assertEquals(subscribed - 1, adapter.getSubscribedCount());
        assertTrue(AppConfig.subscriptionBean.getOtherChannelNames().contains(name));

        // out of edit mode: tapping it among the other channels moves it to the end of the user's channels
        activity.findViewById(R.id.right_txt).performClick();
        int position = adapter.getChannelNames().indexOf(name);
        assertTrue(position >= adapter.getUnsubscribedStart());
        tap(grid, position);
        assertEquals(subscribed, adapter.getSubscribedCount());
        assertEquals(name, adapter.getChannelName(subscribed - 1));
        assertEquals(name, mine.get(mine.size() - 1));
        assertFalse(AppConfig.subscriptionBean.getOtherChannelNames().contains(name));
        assertTrue(AppConfig.editedChannelIds.contains(name));
    }

    /** From the news tab's "+" the user's channels open for editing; one taken out leaves the tabs on back. */
    @Test
    public void channelTakenOutInTheNewsTabLeavesItsTabs() throws Exception {
        IfengTabMainActivity activity = openNewsTabEditor();
        UniversalViewPager pager = (UniversalViewPager) activity.findViewById(R.id.news_channel_pager);
        int pages = pager.getAdapter().getCount();
        String name = "科技";

        SubscriptionGridView grid = (SubscriptionGridView) activity.findViewById(R.id.subscription_gridview);
        SubscriptionGridAdapter adapter = (SubscriptionGridAdapter) grid.getAdapter();
        // the editing page covers the channel pages below it
        assertTrue(((View) grid.getParent()).getBackground() != null);
        // the news tab's title bar now holds the page's edit switch
        activity.findViewById(R.id.news_top_bar).findViewById(R.id.right_txt).performClick();
        tap(grid, adapter.getChannelNames().indexOf(name));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertEquals(null, activity.findViewById(R.id.subscription_gridview));
        assertEquals(pages - 1, pager.getAdapter().getCount());
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            assertFalse(name.equals(String.valueOf(pager.getAdapter().getPageTitle(i))));
        }
    }

    /** A channel held down in the news tab's editor is dragged (edit mode: 完成); let go, its cell has its box again. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aChannelHeldAndLetGoKeepsItsBox() throws Exception {
        IfengTabMainActivity activity = openNewsTabEditor();
        Ui.texts(activity);
        SubscriptionGridView grid = (SubscriptionGridView) activity.findViewById(R.id.subscription_gridview);
        View cell = grid.getChildAt(1);
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        assertEquals("完成", ((TextView) activity.findViewById(R.id.news_top_bar).findViewById(R.id.right_txt)).getText().toString());
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        Ui.texts(activity);

        assertTrue(grid.getChildAt(1).findViewById(R.id.subscription_item_background).getBackground() != null);
    }

    /** The main screen with the news tab's channel editor opened from its "+". */
    private static IfengTabMainActivity openNewsTabEditor() throws InterruptedException {
        // the pull-down spinner of the channel list animates for ever
        ShadowChoreographer.setPaused(true);
        StartProgram.splash(8000);
        IfengTabMainActivity activity = Robolectric.buildActivity(IfengTabMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IfengTabMainActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.findViewById(R.id.news_channel_edit).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return activity;
    }

    /** In edit mode the last of the user's channels, once tapped, stays among the other channels. */
    @Test
    public void lastChannelTappedInEditModeLeavesTheUsersChannels() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubscriptionNewActivity.class);
        intent.putExtra("ifeng.page.attribute.ref", "sy");
        SubscriptionNewActivity activity = Robolectric.buildActivity(SubscriptionNewActivity.class, intent).setup().get();
        SubscriptionGridView grid = (SubscriptionGridView) activity.findViewById(R.id.subscription_gridview);
        SubscriptionGridAdapter adapter = (SubscriptionGridAdapter) grid.getAdapter();
        List<String> mine = AppConfig.subscriptionBean.getDefaultOrderMenuItems();
        int subscribed = adapter.getSubscribedCount();
        String name = adapter.getChannelName(subscribed - 1);

        activity.findViewById(R.id.right_txt).performClick();
        tap(grid, subscribed - 1);

        assertEquals(subscribed - 1, adapter.getSubscribedCount());
        assertFalse(mine.toString(), mine.contains(name));
        assertTrue(AppConfig.subscriptionBean.getOtherChannelNames().contains(name));
    }

    /** The head channel the server fixes (isFixed 1) stays among the user's channels when tapped in edit mode. */
    @Test
    public void fixedHeadChannelCannotBeTakenOut() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubscriptionNewActivity.class);
        intent.putExtra("ifeng.page.attribute.ref", "sy");
        SubscriptionNewActivity activity = Robolectric.buildActivity(SubscriptionNewActivity.class, intent).setup().get();
        SubscriptionGridView grid = (SubscriptionGridView) activity.findViewById(R.id.subscription_gridview);
        SubscriptionGridAdapter adapter = (SubscriptionGridAdapter) grid.getAdapter();
        List<String> mine = AppConfig.subscriptionBean.getDefaultOrderMenuItems();
        int subscribed = adapter.getSubscribedCount();
        assertEquals("头条", adapter.getChannelName(0));

        activity.findViewById(R.id.right_txt).performClick();
        tap(grid, 0);

        assertEquals(subscribed, adapter.getSubscribedCount());
        assertEquals("头条", adapter.getChannelName(0));
        assertEquals("头条", mine.get(0));
        assertFalse(AppConfig.subscriptionBean.getOtherChannelNames().contains("头条"));
    }

    /** The channels are a grid, cells side by side; in edit mode a channel's delete mark is on its cell's corner. */
    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void theChannelsAreAGridWithTheirMarksOnTheCorner() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubscriptionNewActivity.class);
        intent.putExtra("ifeng.page.attribute.ref", "sy");
        SubscriptionNewActivity activity = Robolectric.buildActivity(SubscriptionNewActivity.class, intent).setup().get();
        activity.findViewById(R.id.right_txt).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Ui.texts(activity);
        SubscriptionGridView grid = (SubscriptionGridView) activity.findViewById(R.id.subscription_gridview);
        Rect first = Ui.rect(grid.getChildAt(0));
        Rect second = Ui.rect(grid.getChildAt(1));
        assertTrue(first + " beside " + second, second.top == first.top && second.left >= first.right);
        Rect name = Ui.rect(grid.getChildAt(1).findViewById(R.id.subscription_item_text));
        Rect mark = Ui.rect(grid.getChildAt(1).findViewById(R.id.subscription_del_icon));
        assertTrue(mark + " on the corner of " + name, mark.top <= name.top && mark.right >= name.right && mark.height() > 0);
    }
}
