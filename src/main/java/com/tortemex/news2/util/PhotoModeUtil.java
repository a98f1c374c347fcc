package com.tortemex.news2.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

/**
 * 无图模式: with the "loadImageNoWifi" setting off (the setting screen's no-photo switch on),
 * list images are hidden while the phone is not on Wi-Fi.
 */
public class PhotoModeUtil {

    public enum PhotoMode {
        VISIBLE_PATTERN,
        INVISIBLE_PATTERN
    }

    private static final String KEY_LOAD_IMAGE_NO_WIFI = "loadImageNoWifi";

    private static Boolean loadImageNoWifi;

    /**
     * Reads the stored setting once, at the start of the main screen.
     */
    public static void init(Context context) {
        loadImageNoWifi = PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(KEY_LOAD_IMAGE_NO_WIFI, true);
    }

    public static void setPhotoMode(Context context, PhotoMode mode) {
        loadImageNoWifi = mode == PhotoMode.VISIBLE_PATTERN;
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(KEY_LOAD_IMAGE_NO_WIFI, loadImageNoWifi).apply();
    }

    public static PhotoMode getPhotoMode(Context context) {
        if (loadImageNoWifi == null) {
            init(context);
        }
        if (loadImageNoWifi || isWifi(context)) {
            return PhotoMode.VISIBLE_PATTERN;
        }
        return PhotoMode.INVISIBLE_PATTERN;
    }

    private static boolean isWifi(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
