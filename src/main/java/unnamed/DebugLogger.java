package unnamed;

import android.util.Log;

/**
 * Plain debug logging that stays off until enable() is called (BaseApplication does so for
 * debug runs).
 */
public class DebugLogger {

    private static final String TAG = "debug";

    private static volatile boolean enabled = false;

    public static void enable() {
        enabled = true;
    }

    public static void log(String msg) {
        if (enabled) {
            Log.d(TAG, String.valueOf(msg));
        }
    }
}
