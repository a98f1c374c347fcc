package com.tortemex.news2.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.tortemex.news2.R;

import java.util.Calendar;

import unnamed.AppPrefs;
import unnamed.PushUtils;

/**
 * Receives the push messages that the push paths hand on (IPUSH_MESSAGE, and NOTIFICATIN_CLICKED
 * from the vendor paths), each with its bundle, and posts a notification for it. Tapping the
 * notification opens the page of the message's type with its id; a vendor notification the user
 * tapped (NOTIFICATIN_CLICKED with push_message_type 0) was shown already and opens its page at once.
 * Nothing is posted while push is switched off; a message is silent under no-sound, and under
 * no-disturb before 8 o'clock.
 */
public class PushNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getBundleExtra("extra.com.ifeng.news2.push.bundle");
        if (bundle == null || !PushUtils.isActivated(context)) {
            return;
        }
        String type = bundle.getString("type");
        String aid = bundle.getString("aid");
        Intent open = new Intent("action.com.ifeng.news2.push");
        open.setClassName(context, PushUtils.getTargetActivityName(type));
        open.putExtra(PushUtils.getExtraKey(type), aid);
        open.putExtra("push_resource", bundle.getInt("push_resource"));
        PushUtils.putPushExtras(open, bundle, type);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if ("action.com.ifeng.news2.push.NOTIFICATIN_CLICKED".equals(intent.getAction())
                && bundle.getInt("push_message_type", 1) == 0) {
            context.startActivity(open);
            return;
        }
        int notifyId = aid != null ? aid.hashCode() : 0;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyId, open,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // the settings' defaults: no-sound off, no-disturb on
        boolean quiet = AppPrefs.getBoolean(context, "no_sound", false)
                || (AppPrefs.getBoolean(context, "non_disturbance", true)
                && Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 8);
        // on Android 8+ the channel's sound plays: a quiet message posts on the silent channel
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, quiet ? "push_quiet" : "push")
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(bundle.getString("title"))
                .setContentText(bundle.getString("message"))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        if (!quiet && !TextUtils.isEmpty(bundle.getString("sound"))) {
            builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notification_sound));
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.notify(notifyId, builder.build());
        }
    }
}
