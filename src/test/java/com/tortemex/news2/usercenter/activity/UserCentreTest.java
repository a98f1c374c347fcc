package com.tortemex.news2.usercenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.IfengTabMainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import stubserver.NewsServer;
import unnamed.UserAccountStore;

/**
 * The login screen signs the server stand-in's user in (its mobile number and password), the
 * session (guid, token, nickname) is stored in UserAccountStore, and the user centre (the main
 * screen's account tab) shows the user's name.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {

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
    public void loginWithTheServersUserStoresTheSession() throws Exception {
        signIn();
        UserAccountStore store = UserAccountStore.getInstance();
        assertTrue(store.isLoggedIn());
        assertEquals("10001", store.getString("uid"));
        assertEquals("token-10001", store.getString("token"));
        assertEquals("晨跑的人", store.getString("nickname"));
    }

    @Test
    public void theAccountTabShowsTheSignedInUsersName() throws Exception {
        signIn();
        // the user centre pulses the head background every 15 s for ever: frames run only as the
        // test advances the clock
        ShadowChoreographer.setPaused(true);
        IfengTabMainActivity main = Robolectric.buildActivity(IfengTabMainActivity.class, new Intent()).setup().get();
        main.findViewById(R.id.tab_menu_item_rb_account).performClick();
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Thread.sleep(50);
        }
        Fragment account = main.getSupportFragmentManager().findFragmentByTag("account");
        assertTrue(account instanceof UserCenterMainFragment);
        StringBuilder texts = new StringBuilder();
        collect(account.getView(), texts);
        assertTrue(texts.toString(), texts.indexOf("晨跑的人") >= 0);
    }

    /** Signs in on the login screen as the program opens it, with the stand-in user's mobile and password. */
    private static void signIn() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class, new Intent()).setup().get();
        ((TextView) login.findViewById(R.id.ul_input_user_account)).setText("13800000001");
        ((TextView) login.findViewById(R.id.ul_input_user_password)).setText("reader01pass");
        login.findViewById(R.id.ul_button_login).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && !login.isFinishing()) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Thread.sleep(50);
        }
        assertTrue("the login screen closes", login.isFinishing());
        assertEquals(101, shadowOf(login).getResultCode());
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
