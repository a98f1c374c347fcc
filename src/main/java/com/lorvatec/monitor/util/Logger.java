package com.lorvatec.monitor.util;

import android.util.Log;

import com.lorvatec.monitor.Config;

/**
 * The monitor's log: log writes always, debug only while Config.DEBUG is on.
 */
public class Logger {

    public static void log(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void debug(String tag, String message) {
        if (Config.DEBUG) {
            Log.d(tag, String.valueOf(message));
        }
    }
}
