package com.tortemex.news2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.tortemex.news2.R;
import com.tortemex.news2.StartProgram;
import com.tortemex.news2.Ui;
import com.tortemex.news2.bean.ReadingHist;
import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.io.File;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Opening articles records them; the reading history screen lists today's, newest first. */
@RunWith(RobolectricTestRunner.class)
public class ReadingHistoryTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Ui.startServer();
    }

    @AfterClass
    public static void stopServer() {
        Ui.stopServer();
    }

    /** Opens the item as the channel list's item click does and waits until the article is shown. */
    private static void read(ChannelItemBean item) throws Exception {
        Intent open = Ui.openItem("头条", "sy", item);
        assertNotNull(open);
        DocDetailActivity detail = Robolectric.buildActivity(DocDetailActivity.class, open).setup().get();
        Ui.await(15000, () -> FavouritesTest.shown(detail));
        assertTrue("the article " + item.getDocumentId() + " is shown", FavouritesTest.shown(detail));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openedArticlesAreListedNewestFirst() throws Exception {
        List<ChannelItemBean> items = Ui.listItems("sy");
        ChannelItemBean first = items.get(0);
        ChannelItemBean second = items.get(1);
        read(first);
        Thread.sleep(20);
        read(second);

        // the history screen, as the user centre opens it
        Activity history = Robolectric.buildActivity(ReadingHistoriesActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView listView = (ListView) history.findViewById(R.id.list_reading_histories);
        ListAdapter adapter = listView.getAdapter();
        assertEquals("two articles and the footer", 3, adapter.getCount());
        assertEquals(second.getTitle(), ((ReadingHist) adapter.getItem(0)).getmTitle());
        assertEquals(first.getTitle(), ((ReadingHist) adapter.getItem(1)).getmTitle());
        assertEquals("交通：中小学开学", ((ReadingHist) adapter.getItem(0)).getmTitle());
    }

    /**
     * After 编辑 and 完成 the calendar is back with its arrows as they were, as the week's limits have them (on a
     * Saturday today's week ends today, and the adapter shows the next arrow then).
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void finishingAnEditKeepsTheArrowsTheWeekShows() throws Exception {
        read(Ui.listItems("sy").get(0));
        Activity history = Robolectric.buildActivity(ReadingHistoriesActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View prev = history.findViewById(R.id.prevMonth);
        View next = history.findViewById(R.id.nextMonth);
        int prevBefore = prev.getVisibility();
        int nextBefore = next.getVisibility();

        TextView edit = (TextView) history.findViewById(R.id.right_txt);
        Ui.click(edit);
        Ui.settle(600);
        assertEquals("完成", edit.getText().toString());
        Ui.click(edit);
        Ui.settle(300);
        Ui.texts(history);
        StartProgram.screenshot(history, new File("target/reading-history-after-edit.png"));
        assertEquals("编辑", edit.getText().toString());
        assertEquals("next arrow after 完成, the top bar reading " + edit.getText(), nextBefore, next.getVisibility());
        assertEquals("previous arrow after 完成", prevBefore, prev.getVisibility());
    }

    /**
     * The chosen day (today, read on) is a number in its own colour on its oval, over the day's history mark; the
     * month shows all its days, and a day of its last row can be tapped.
     */
    @Test
    @Config(qualifiers = "w360dp-h800dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theChosenDayReadsOnItsOval() throws Exception {
        read(Ui.listItems("sy").get(0));
        Activity history = Robolectric.buildActivity(ReadingHistoriesActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Ui.texts(history);
        StartProgram.screenshot(history, new File("target/reading-history.png"));
        GridView days = Ui.find(history.findViewById(R.id.list_reading_histories).getRootView(), GridView.class);
        View cell = null;
        for (int i = 0; i < days.getChildCount(); i++) {
            if (days.getChildAt(i).findViewById(R.id.tvtext).getBackground() != null) {
                cell = days.getChildAt(i);
            }
        }
        assertNotNull("a day is chosen", cell);
        TextView day = (TextView) cell.findViewById(R.id.tvtext);
        int oval = ((GradientDrawable) day.getBackground()).getColor().getDefaultColor();
        assertTrue("text on oval contrast", Ui.contrast(day.getCurrentTextColor(), oval) >= 3);
        // the number sits on its history mark, not above it
        Rect number = Ui.rect(day);
        for (int back : new int[] {R.id.layout_circle_back, R.id.layout_oval_back}) {
            assertTrue(number + " on " + Ui.rect(cell.findViewById(back)),
                    Ui.rect(cell.findViewById(back)).contains(number.centerX(), number.centerY()));
        }
        assertNotNull("the day read on is marked", cell.findViewById(R.id.layout_circle_back).getBackground());

        // the month (its mark at the top) shows every day of it whole, and the day before the chosen one can be tapped
        Ui.click(history.findViewById(R.id.check_calendar_mode));
        assertTrue(Ui.await(5000, () -> Ui.find(history.getWindow().getDecorView(), GridView.class).getAdapter()
                instanceof unnamed.CalendarAdapter));
        Ui.settle(500);
        Ui.texts(history);
        StartProgram.screenshot(history, new File("target/reading-history-month.png"));
        GridView month = Ui.find(history.getWindow().getDecorView(), GridView.class);
        Rect shown = Ui.rect(month);
        java.util.Calendar today = java.util.Calendar.getInstance();
        int left = today.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        String before = String.valueOf(Math.max(1, today.get(java.util.Calendar.DAY_OF_MONTH) - 1));
        View earlier = null;
        for (int i = 0; i < month.getChildCount(); i++) {
            TextView date = month.getChildAt(i).findViewById(R.id.tvtext);
            if (date.getText().length() > 0) {
                assertTrue(date.getText() + " " + Ui.rect(date) + " in " + shown, shown.contains(Ui.rect(date)));
                left -= 1;
                earlier = before.equals(date.getText().toString()) ? month.getChildAt(i) : earlier;
            }
        }
        assertEquals("every day of the month is on the grid", 0, left);
        Ui.touch(earlier);
        Ui.settle(300);
        assertNotNull("the day is chosen", ((TextView) earlier.findViewById(R.id.tvtext)).getBackground());
    }
}
