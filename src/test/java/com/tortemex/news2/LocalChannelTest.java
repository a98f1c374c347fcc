package com.tortemex.news2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.tortemex.news2.activity.ProvinceSwitchActivity;
import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.io.File;
import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import unnamed.RenderRecyclerAdapter;

/** From the start: the local channel's city opens the city list; a city chosen there is what the channel then lists. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocalChannelTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Ui.startServer();
    }

    @AfterClass
    public static void stopServer() {
        Ui.stopServer();
    }

    @Test
    public void aChosenCityIsWhatTheLocalChannelLists() throws Exception {
        Activity main = StartProgram.start(6000);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.news_channel_tabs)).getChildAt(0);
        Ui.click(Ui.findText(tabs, "本地"));
        View city = null;
        for (int i = 0; i < 30 && city == null; i++) {
            StartProgram.settle(300);
            city = Ui.findText(main.getWindow().getDecorView(), "北京");
        }
        assertNotNull(Ui.texts(main.getWindow().getDecorView()), city);
        StartProgram.screenshot(main, new File("target/local-channel-before.png"));
        Ui.click(city);
        Intent switchCity = shadowOf(main).getNextStartedActivity();
        assertEquals(ProvinceSwitchActivity.class.getName(), switchCity.getComponent().getClassName());

        ProvinceSwitchActivity cities = Robolectric.buildActivity(ProvinceSwitchActivity.class, switchCity).setup().get();
        ListView list = (ListView) cities.findViewById(R.id.list_view_province_list);
        View shanghai = null;
        for (int i = 0; i < 30 && shanghai == null; i++) {
            StartProgram.settle(300);
            // the row of the city list (上海 is also among the recommended cities at its top)
            for (int c = 0; c < list.getChildCount() && shanghai == null; c++) {
                View child = list.getChildAt(c);
                shanghai = child instanceof TextView && "上海".equals(((TextView) child).getText().toString()) ? child : null;
            }
        }
        assertNotNull(Ui.texts(cities.getWindow().getDecorView()), shanghai);
        int row = list.getPositionForView(shanghai);
        list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, list.getItemIdAtPosition(row));
        assertTrue(cities.isFinishing());

        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        // the clock goes on a millisecond at a time until the new city's rows have arrived: the list has changed,
        // its next frame (layout) is still to come and its rows have no adapter position; a tap on the city now
        // must not be an item click (it was one with position -1: IndexOutOfBoundsException)
        RecyclerView rows = Ui.listOf(city);
        for (int i = 0; i < 5000 && ((RenderRecyclerAdapter<?>) rows.getAdapter()).getItems().stream()
                .noneMatch(item -> String.valueOf(((ChannelItemBean) item).getTitle()).startsWith("上海：")); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            Thread.sleep(2);
        }
        assertEquals(RecyclerView.NO_POSITION, rows.getChildAdapterPosition(Ui.rowOf(city)));
        Ui.touch(city);
        String shown = "";
        for (int i = 0; i < 30 && shown.indexOf("上海：") < 0; i++) {
            StartProgram.settle(300);
            shown = Ui.texts(main.getWindow().getDecorView());
        }
        StartProgram.screenshot(main, new File("target/local-channel.png"));
        assertTrue(shown, shown.indexOf("上海：") >= 0);
        assertTrue(shown, shown.indexOf("北京：") < 0);
        // the weather bar names the new city and its weather; the reload replaced the rows (each of the two once)
        assertNotNull(shown, Ui.findText(main.getWindow().getDecorView(), "上海"));
        assertNotNull(shown, Ui.findText(main.getWindow().getDecorView(), "多云 12℃"));
        assertEquals(shown, 2, shown.split("上海本地", -1).length - 1);
        // the tap reached the city all the same (its click runs with the frame); laid out, the same tap opens it again
        assertEquals(ProvinceSwitchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        Ui.touch(city);
        StartProgram.settle(300);
        assertEquals(ProvinceSwitchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
