package com.tortemex.news2.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.tortemex.news2.R;

/**
 * Sets the launcher badge of the app to "msg_count" through a silent notification carrying that
 * number; a count of 0 clears it.
 */
public class BadgeNotificationService extends Service {

    private static final int BADGE_NOTIFY_ID = 0x6261;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int count = intent != null ? intent.getIntExtra("msg_count", 0) : 0;
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            if (count > 0) {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "badge")
                        .setSmallIcon(getApplicationInfo().icon)
                        .setContentTitle(getString(R.string.app_name))
                        .setNumber(count)
                        .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                        .setOnlyAlertOnce(true)
                        .setAutoCancel(true);
                manager.notify(BADGE_NOTIFY_ID, builder.build());
            } else {
                manager.cancel(BADGE_NOTIFY_ID);
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
