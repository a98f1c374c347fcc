package com.tortemex.news2.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.Ui;
import com.tortemex.news2.activity.DocDetailActivity;
import com.tortemex.news2.activity.PushPassThroughActivity;
import com.tortemex.news2.activity.SettingPushAndSoundActivity;
import com.tortemex.news2.sport_live_new.SportLiveNewActivity;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import unnamed.PushRecord;
import unnamed.PushUtils;

/** A push that arrives is handed on with its article, stored and shown again, and opening it opens the article. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    private static void set(Object target, String field, Object value) throws Exception {
        Field f = target.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }

    @SuppressWarnings("unchecked")
    private static MiPushMessage passThroughMessage() throws Exception {
        // as the push server sends it (the SDK stand-in has no setters)
        MiPushMessage message = new MiPushMessage();
        set(message, "title", "城市：暴雨预警解除");
        set(message, "description", "城市方面今天传来消息，暴雨预警解除。");
        set(message, "content", "{\"aid\":\"sy0001\",\"type\":\"doc\"}");
        set(message, "passThrough", 1);
        Map<String, String> extra = message.getExtra();
        extra.put("pushMsgSrc", "ifengNewsServer");
        extra.put("info", "{}");
        extra.put("pushtype", "news");
        return message;
    }

    private static Bundle lastPushBundle(String action) {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) {
                return sent.get(i).getBundleExtra("extra.com.ifeng.news2.push.bundle");
            }
        }
        return null;
    }

    @Test
    public void aPushIsHandedOnStoredShownAndOpensItsArticle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // from 8 o'clock the push window plays its sound: the player is given the sound's length
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));

        // 1. the push arrives at the Xiaomi receiver and is handed on with its article
        new MiPushMessageReceiver().onReceivePassThroughMessage(app, passThroughMessage());
        Bundle pushed = lastPushBundle("action.com.ifeng.news2.push.NOTIFICATIN_CLICKED");
        assertNotNull("the push is broadcast to the program", pushed);
        assertEquals("城市：暴雨预警解除", pushed.getString("title"));
        assertEquals("城市方面今天传来消息，暴雨预警解除。", pushed.getString("message"));
        assertEquals("sy0001", pushed.getString("aid"));
        assertEquals("doc", pushed.getString("type"));
        assertEquals("news", pushed.getString("pushtype"));

        // 2. stored as a push record, it is shown again from the record store
        PushRecord record = new PushRecord();
        record.setTitle(pushed.getString("title"));
        record.setMessage(pushed.getString("message"));
        record.setAid(pushed.getString("aid"));
        record.setId(pushed.getString("id"));
        record.setType(pushed.getString("type"));
        record.setPushType(pushed.getString("pushtype"));
        // the record keeps the push's bundle as its extra, which is what it is shown again from
        HashMap<String, Object> extra = new HashMap<>();
        for (String key : pushed.keySet()) {
            extra.put(key, pushed.get(key));
        }
        record.setExtra(extra);
        IfengNewsApp.getInstance().getPushDBUtil().saveRecord(record);
        IfengNewsApp.getInstance().getPushDBUtil().scheduleDisplay();
        Bundle shown = null;
        long end = System.currentTimeMillis() + 10000;
        while (shown == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            Thread.sleep(100);
            shown = lastPushBundle("action.com.ifeng.news2.push.IPUSH_MESSAGE");
        }
        assertNotNull("the stored push is shown again", shown);
        assertEquals("城市：暴雨预警解除", String.valueOf(shown.getCharSequence("title")));
        assertEquals("sy0001", String.valueOf(shown.getCharSequence("aid")));
        assertEquals("doc", String.valueOf(shown.getCharSequence("type")));
        assertTrue(shown.getBoolean("is_record_message"));

        // 3. the push window shows it; a double tap opens its article
        Intent window = new Intent(app, PushPassThroughActivity.class);
        window.putExtras(pushed);
        PushPassThroughActivity activity = Robolectric.buildActivity(PushPassThroughActivity.class, window).setup().get();
        Ui.settle(3000);
        View title = activity.findViewById(R.id.txt_pass_through_title);
        title.performClick();
        title.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertNotNull("opening the push starts an activity", open);
        assertEquals(DocDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("sy0001", open.getStringExtra("extra.com.ifeng.news2.id"));
    }
    @Test
    public void aTappedXiaomiNotificationOpensItsArticle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushUtils.setActivated(app, true);
        // a notification message (not pass-through): Xiaomi showed it, the user taps it
        MiPushMessage message = passThroughMessage();
        set(message, "passThrough", 0);
        new MiPushMessageReceiver().onNotificationMessageClicked(app, message);
        Ui.settle(500);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertNotNull("the tap opens the article", open);
        assertEquals(DocDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("sy0001", open.getStringExtra("extra.com.ifeng.news2.id"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("no second notification", 0, shadowOf(manager).getAllNotifications().size());
    }

    /** A tapped push for a sports live (target "sports_live") opens the live page on its match. */
    @Test
    public void aTappedSportsLivePushOpensItsMatch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushUtils.setActivated(app, true);
        Ui.startServer();
        try {
            MiPushMessage message = passThroughMessage();
            set(message, "passThrough", 0);
            set(message, "content", "{\"aid\":\"match2\",\"type\":\"sports_live\"}");
            new MiPushMessageReceiver().onNotificationMessageClicked(app, message);
            Ui.settle(500);
            Intent open = shadowOf(app).getNextStartedActivity();
            assertEquals(SportLiveNewActivity.class.getName(), open.getComponent().getClassName());
            SportLiveNewActivity page = Robolectric.buildActivity(SportLiveNewActivity.class, open).setup().get();
            String shown = Ui.waitForText(page, "老虎队中锋两罚全中，领先4分。");
            assertTrue(shown, shown.contains("篮球：老虎队对雄鹰队") && shown.contains("88 : 86"));
        } finally {
            Ui.stopServer();
        }
    }

    private static void broadcastPush(Application app, String title, String aid) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("message", title + "。");
        bundle.putString("aid", aid);
        bundle.putString("type", "doc");
        Intent intent = new Intent("action.com.ifeng.news2.push.IPUSH_MESSAGE").setPackage(app.getPackageName());
        app.sendBroadcast(intent.putExtra("extra.com.ifeng.news2.push.bundle", bundle));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachPushedMessagePostsANotificationThatOpensItsArticle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        PushUtils.setActivated(app, true);
        broadcastPush(app, "城市：暴雨预警解除", "sy0001");
        broadcastPush(app, "城市：地铁新线开通", "sy0002");
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(2, posted.size());
        Notification first = posted.get(0).extras.getString(Notification.EXTRA_TITLE).equals("城市：暴雨预警解除") ? posted.get(0) : posted.get(1);
        Intent open = shadowOf(first.contentIntent).getSavedIntent();
        assertEquals(DocDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("sy0001", open.getStringExtra("extra.com.ifeng.news2.id"));
        // the channel it is posted on was made at the start (Android 8 and later drop it otherwise)
        assertNotNull(manager.getNotificationChannel(first.getChannelId()));

        // with push switched off in the settings, nothing is posted
        PushUtils.setActivated(app, false);
        broadcastPush(app, "城市：公园开放", "sy0003");
        assertEquals(2, shadowOf(manager).getAllNotifications().size());
    }

    /** With 静音模式 tapped on in the push settings, a message posts on a channel without sound; tapped off, it sounds. */
    @Test
    public void aMessageUnderNoSoundMakesNoSound() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        PushUtils.setActivated(app, true);
        SettingPushAndSoundActivity settings = Robolectric.buildActivity(SettingPushAndSoundActivity.class).setup().get();
        // 夜间免打扰 off, so the hour of the run does not matter
        Ui.click(settings.findViewById(R.id.switch_no_disturb));
        Ui.click(settings.findViewById(R.id.switch_no_sound));
        broadcastPush(app, "城市：暴雨预警解除", "sy0001");
        Ui.click(settings.findViewById(R.id.switch_no_sound));
        broadcastPush(app, "城市：地铁新线开通", "sy0002");
        for (Notification posted : shadowOf(manager).getAllNotifications()) {
            boolean quiet = posted.extras.getString(Notification.EXTRA_TITLE).equals("城市：暴雨预警解除");
            assertEquals(quiet, manager.getNotificationChannel(posted.getChannelId()).getSound() == null);
        }
        assertEquals(2, shadowOf(manager).getAllNotifications().size());
    }
}
