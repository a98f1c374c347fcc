package com.tortemex.news2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.activity.SplashActivity;
import com.tortemex.news2.service.IfengMonitorService;
import com.tortemex.news2.service.SplashService;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The program starts as Android starts it and shows the main tab screen with the server's news. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class StartTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Ui.startServer();
    }

    @AfterClass
    public static void stopServer() {
        Ui.stopServer();
    }

    @Test
    public void splashLeadsToTheMainTabsWithTheChannelsAndTheirNews() throws Exception {
        Activity activity = StartProgram.start(10000);
        assertEquals(IfengTabMainActivity.class, activity.getClass());
        assertNotNull(activity.findViewById(R.id.tab_menu_item_rb_news));
        assertNotNull(activity.findViewById(R.id.tab_menu_item_rb_video));
        assertNotNull(activity.findViewById(R.id.tab_menu_item_rb_account));
        // the first channel's list shows the articles the server stand-in sent (their source line)
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < 40 && texts.indexOf("头条频道") < 0; i++) {
            StartProgram.settle(500);
            texts.setLength(0);
            StartProgram.collectTexts(activity.getWindow().getDecorView(), texts);
        }
        assertTrue(texts.toString(), texts.indexOf("头条") >= 0 && texts.indexOf("科技") >= 0);
        assertTrue(texts.toString(), texts.indexOf("头条频道") >= 0);

        // the monitor's database: the service the main screen starts records its start, and once the
        // home list has loaded a screen that shows again records its page
        Intent service;
        while ((service = shadowOf(activity).getNextStartedService()) != null
                && !IfengMonitorService.class.getName().equals(service.getComponent().getClassName())) {
        }
        assertNotNull(service);
        Robolectric.buildService(IfengMonitorService.class, service).create().startCommand(0, 1);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        File db = new File(new File(activity.getFilesDir(), "lorvatec"), "lorvatec_app.db");
        long pulls = 0;
        for (int i = 0; i < 20 && pulls == 0; i++) {
            StartProgram.settle(200);
            pulls = countRows(db, "ServicePullInfo");
        }
        assertEquals(1, pulls);
        assertTrue(countRows(db, "PageInfo") > 0);
    }

    @Test
    public void theSplashShowsTheAdOfTheDataOnTheNextStartAndItsTapOpensItsArticle() throws Exception {
        // the first start has no ad kept: the splash starts the service that fetches the next one
        Activity main = StartProgram.start(3000);
        Intent service;
        while ((service = shadowOf(main).getNextStartedService()) != null
                && !SplashService.class.getName().equals(service.getComponent().getClassName())) {
        }
        assertNotNull(service);
        Robolectric.buildService(SplashService.class, service).create().startCommand(0, 1);
        StartProgram.settle(2000);

        Activity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        ImageView ad = (ImageView) splash.findViewById(R.id.img_splash_ad);
        assertTrue("the ad's picture shows", Ui.await(5000, () -> ad.isShown() && ad.getDrawable() instanceof BitmapDrawable));
        assertTrue(Ui.texts(splash), Ui.texts(splash).contains("跳过"));

        // a tap on the ad opens its article, and the splash closes
        ad.performClick();
        com.tortemex.news2.activity.DocDetailActivity article = Ui.next(splash, com.tortemex.news2.activity.DocDetailActivity.class);
        assertEquals("城市：暴雨预警解除", Ui.document(article).getTitle());
        assertTrue(splash.isFinishing());
    }

    private static long countRows(File db, String table) {
        try (SQLiteDatabase database = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY)) {
            return DatabaseUtils.queryNumEntries(database, table);
        }
    }
}
