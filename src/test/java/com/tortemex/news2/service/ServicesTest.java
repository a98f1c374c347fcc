package com.tortemex.news2.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.Ui;
import com.tortemex.news2.activity.SplashActivity;
import com.tortemex.news2.usercenter.activity.AccountLoginActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import unnamed.MessageHelper;

/** The background services and the splash ad ask the server stand-in at the addresses config.txt gives and do their work. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Ui.startServer();
    }

    @AfterClass
    public static void stopServer() {
        Ui.stopServer();
    }

    @Test
    public void unreadMessagesOfTheSignedInUserLightTheMeTab() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class, new Intent()).setup().get();
        Ui.signIn(login, "13800000001", "reader01pass");
        MessageHelper.setMeRedDotRead(true);
        UnreadMesaageService.isMainResumed = true;
        Robolectric.buildService(UnreadMesaageService.class, new Intent()).create().startCommand(0, 1);
        for (int i = 0; i < 40 && MessageHelper.isMeRedDotRead(); i++) {
            Ui.settle(50);
        }
        assertFalse("the user's unread messages turn the dot on again", MessageHelper.isMeRedDotRead());
    }

    @Test
    public void theSplashShowsTheServersAd() throws Exception {
        ShadowChoreographer.setPaused(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        View ad = splash.findViewById(R.id.img_splash_ad);
        for (int i = 0; i < 40 && ad.getVisibility() != View.VISIBLE; i++) {
            Ui.settle(50);
        }
        assertTrue("the ad the server gives shows", ad.getVisibility() == View.VISIBLE);
    }
}
