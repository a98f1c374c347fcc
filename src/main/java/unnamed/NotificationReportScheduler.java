/*
 * Schedules repeating broadcasts of one shared report intent through AlarmManager, one per request
 * code, and tells whether a PendingIntent for a code already exists.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class NotificationReportScheduler {
    static Intent reportIntent = new Intent("com.tortemex.ipush.intent.NOTIFICATION_REPORT");

    public static AlarmManager getAlarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    public static void scheduleRepeatingAlarm(Context context, int id, int type, long startTime, long intervalTime) {
        AlarmManager alarmManager = getAlarmManager(context);
        // Flag 0 reuses an existing matching PendingIntent, so calling again with the same id
        // replaces that alarm's timing.
        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(context, id, reportIntent, 0);
        alarmManager.setRepeating(type, startTime, intervalTime, pendingIntent);
    }

    public static boolean isAlarmScheduled(Context context, int id) {
        // FLAG_NO_CREATE returns null instead of creating one, so null means nothing exists for
        // this id and intent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), id, reportIntent, PendingIntent.FLAG_NO_CREATE);
        return pendingIntent != null;
    }
}
