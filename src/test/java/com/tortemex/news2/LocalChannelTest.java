package com.tortemex.news2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.tortemex.news2.activity.ProvinceSwitchActivity;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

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
    }
}
