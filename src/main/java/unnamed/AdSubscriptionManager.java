/*
 * Keeps the shared AppConfig.adSubscriptions list free of duplicates and sorted by time, and arms
 * one wake-up alarm broadcast for the earliest subscription still in the future. Adding or
 * removing an entry saves the list and then reschedules the alarm. The list is serialized to an
 * internal-storage file whose name includes the device id, and loading discards that file once it
 * is older than a fixed age. Saving happens only while saveEnabled is true; it starts false and
 * nothing in this class changes it.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.tortemex.news2.bean.AdSubscriptionBean;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 频道广告专用订阅功能
 */
public class AdSubscriptionManager {

    private static boolean saveEnabled = false;

    /**
     * 增加订阅
     */
    public static boolean addSubscription(Context context, AdSubscriptionBean adBean) {
        boolean isSubscribe = false;
        // Duplicates are detected with contains, so a bean already in the list is not added again
        // and false is returned.
        if (!AppConfig.adSubscriptions.contains(adBean)) {
            AppConfig.adSubscriptions.add(adBean);
            // Sorts ascending by getTime so the earliest comes first; times 300, 100, 200 become
            // 100, 200, 300. scheduleNextPush depends on this order.
            Collections.sort(AppConfig.adSubscriptions, new Comparator() {

                @Override
                public int compare(Object lhs, Object rhs) {
                    return this.compareTimes((AdSubscriptionBean) lhs, (AdSubscriptionBean) rhs);
                }

                public int compareTimes(AdSubscriptionBean bean1, AdSubscriptionBean bean2) {
                    return Long.valueOf(bean1.getTime()).compareTo(
                            Long.valueOf(bean2.getTime()));
                }
            });
            saveSubscriptions(context); // 临时保存
            scheduleNextPush(context); // 设置推送
            isSubscribe = true;

            if (AppLogger2.devMode) {
                AppLogger2.debug("AdSubscriptionUtil", "addSubscription:" + adBean);
            }
        }
        return isSubscribe;
    }

    /**
     * 取消订阅
     */
    public static boolean removeSubscription(Context context, AdSubscriptionBean adBean) {
        boolean isUnSubscribe = false;
        if (AppConfig.adSubscriptions.contains(adBean)) {
            // Removing keeps the remaining entries in sorted order, so no re-sort is needed.
            AppConfig.adSubscriptions.remove(adBean);
            saveSubscriptions(context); // 临时保存
            scheduleNextPush(context); // 设置推送
            isUnSubscribe = true;

            if (AppLogger2.devMode) {
                AppLogger2.debug("AdSubscriptionUtil", "removeSubscription:" + adBean);
            }
        }
        return isUnSubscribe;
    }

    /**
     * 发送推送
     */
    public static void scheduleNextPush(Context context) {
        for (AdSubscriptionBean bean : AppConfig.adSubscriptions) {
            // Picks the first entry later than now and stops after it; with now at 150 and times
            // 100, 200, 300 the alarm is set for 200. If no entry is in the future, no alarm is
            // set or cancelled.
            if (bean.getTime() > System.currentTimeMillis()) {
                AlarmManager alarmManager = (AlarmManager) context
                        .getSystemService(Context.ALARM_SERVICE);
                Intent intent2 = new Intent();
                intent2.setAction("com.tortemex.news2.push.AdPushActive");// 频道广告专用订阅功能
                intent2.putExtra("com.tortemex.news2.push.adPushTimeKey",
                        bean.getTime());
                // Request code 0 and the same action make every call map to one PendingIntent, and
                // FLAG_CANCEL_CURRENT replaces the previous one, so only the newest schedule stays
                // pending.
                PendingIntent sender = PendingIntent.getBroadcast(context, 0,
                        intent2, PendingIntent.FLAG_CANCEL_CURRENT);
                // RTC_WAKEUP fires at the given wall-clock time and wakes the device if it is
                // asleep.
                alarmManager.set(AlarmManager.RTC_WAKEUP, bean.getTime(),
                        sender);
                if (AppLogger2.devMode) {
                    AppLogger2.debug("AdSubscriptionUtil", "sendMessage ");
                }
                break;
            }
        }
    }


    /**
     * 保存文件
     */
    public static void saveSubscriptions(Context context) {
        if (null != AppConfig.adSubscriptions && saveEnabled) {
            try {
                // The file name formula is repeated in loadSubscriptions; both must stay identical
                // or saved data will not be found.
                FileUtils2.writeSerializable(
                        context.getFileStreamPath("ifeng_adPush+" + DeviceInfo.getDeviceId(context) + ".dat"),
                        AppConfig.adSubscriptions);
                if (AppLogger2.devMode) {
                    AppLogger2.debug("AdSubscriptionUtil", "saveAdSubscription ");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 读取文件
     */
    public static ArrayList<AdSubscriptionBean> loadSubscriptions(Context context) {
        ArrayList<AdSubscriptionBean> result = null;
        try {
            boolean valid = true;
            File file = context.getFileStreamPath("ifeng_adPush+" + DeviceInfo.getDeviceId(context) + ".dat");
            if (file.exists()) {
                // Files last modified more than 889032704 ms (about 10.3 days) ago are deleted,
                // and null is returned without reading.
                long time = System.currentTimeMillis() - 889032704L;
                if (file.lastModified() < time) {
                    file.delete();
                    valid = false;
                }
            }
            if (valid) {
                if (AppLogger2.devMode) {
                    AppLogger2.debug("AdSubscriptionUtil", "loadAdSubscription :config load");
                }
                result = (ArrayList<AdSubscriptionBean>) FileUtils2.readSerializable(
                        context.getFileStreamPath("ifeng_adPush+" + DeviceInfo.getDeviceId(context) + ".dat"));
            }
        } catch (IOException e) {
            // A read failure also yields null, so callers must handle null as well as a list.
            result = null;
            e.printStackTrace();
        }
        return result;
    }
}
