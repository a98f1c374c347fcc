package com.tortemex.news2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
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

    /** The chosen day (today, read on) is a number in its own colour on its oval, over the day's history mark. */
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
        double[] light = {luminance(day.getCurrentTextColor()), luminance(oval)};
        assertTrue("text on oval contrast", (Math.max(light[0], light[1]) + 0.05) / (Math.min(light[0], light[1]) + 0.05) >= 3);
        // the number sits on its history mark, not above it
        Rect number = Ui.rect(day);
        for (int back : new int[] {R.id.layout_circle_back, R.id.layout_oval_back}) {
            assertTrue(number + " on " + Ui.rect(cell.findViewById(back)),
                    Ui.rect(cell.findViewById(back)).contains(number.centerX(), number.centerY()));
        }
        assertNotNull("the day read on is marked", cell.findViewById(R.id.layout_circle_back).getBackground());
    }

    private static double luminance(int color) {
        double[] c = {Color.red(color) / 255.0, Color.green(color) / 255.0, Color.blue(color) / 255.0};
        for (int i = 0; i < 3; i++) {
            c[i] = c[i] <= 0.03928 ? c[i] / 12.92 : Math.pow((c[i] + 0.055) / 1.055, 2.4);
        }
        return 0.2126 * c[0] + 0.7152 * c[1] + 0.0722 * c[2];
    }
}
