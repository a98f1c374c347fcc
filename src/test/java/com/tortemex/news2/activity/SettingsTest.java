package com.tortemex.news2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tortemex.news2.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.NewsServer;
import unnamed.AppConfig;
import unnamed.AppPrefs;

/**
 * The settings screen's font size (through its font screen) and switches (no-photo mode, share sync,
 * night mode) store what the user chose,
 * and the screen opened again (as the night-mode switch itself reopens it) shows it back.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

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

    @After
    public void dayAgain() {
        AppConfig.isNightMode = false;
    }

    @Test
    public void switchesAreStoredAndShownAgain() throws Exception {
        org.robolectric.android.controller.ActivityController<SettingActivity> settingsController =
                Robolectric.buildActivity(SettingActivity.class, new Intent()).setup();
        SettingActivity settings = settingsController.get();
        CheckBox noPhoto = (CheckBox) settings.findViewById(R.id.switch_no_photo);
        CheckBox syncShare = (CheckBox) settings.findViewById(R.id.switch_sync_share);
        CheckBox night = (CheckBox) settings.findViewById(R.id.night_mode_switch);
        assertFalse(noPhoto.isChecked());
        assertTrue(syncShare.isChecked());
        assertFalse(night.isChecked());

        // the font row opens the font sizes; the size picked is stored and the settings row shows it
        assertEquals("大号", ((TextView) settings.findViewById(R.id.txt_setting_font_size)).getText().toString());
        settings.findViewById(R.id.setting_font_layer).performClick();
        Intent fonts = shadowOf(settings).getNextStartedActivity();
        assertEquals(FontSizeActivity.class.getName(), fonts.getComponent().getClassName());
        FontSizeActivity fontSize = Robolectric.buildActivity(FontSizeActivity.class, fonts).setup().get();
        fontSize.findViewById(R.id.font_size_huge).performClick();
        fontSize.onBackPressed();
        assertEquals("huge", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("fontSize", "big"));
        settingsController.pause().resume();
        assertEquals("巨大号", ((TextView) settings.findViewById(R.id.txt_setting_font_size)).getText().toString());

        noPhoto.performClick();
        syncShare.performClick();
        idle();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("loadImageNoWifi", true));
        assertFalse(AppPrefs.getBoolean2(RuntimeEnvironment.getApplication(), "sync_share", true));

        // night mode flips the theme by reopening the screen
        night.performClick();
        idle();
        assertTrue(AppConfig.isNightMode);
        assertEquals("night", AppPrefs.getString2(RuntimeEnvironment.getApplication(), "pageMode", "day"));
        assertTrue(settings.isFinishing());
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());

        SettingActivity again = Robolectric.buildActivity(SettingActivity.class, next).setup().get();
        assertTrue(((CheckBox) again.findViewById(R.id.switch_no_photo)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.switch_sync_share)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.night_mode_switch)).isChecked());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }
}
