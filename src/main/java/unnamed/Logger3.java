package unnamed;

import android.util.Log;

/**
 * Debug logging tagged with the simple name of a class.
 */
public class Logger3 {

    private final String tag;

    public Logger3(Class<?> owner) {
        this.tag = owner == null ? "Logger3" : owner.getSimpleName();
    }

    public void debug(Object msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
