package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Remembers which surveys (type 1) and votes (type 2) the user has already taken part in, by id,
 * in the preferences.
 */
public class FlagStore {

    private static final String PREFS = "flag_store";

    public static void mark(Context context, String id, int type) {
        if (context == null || TextUtils.isEmpty(id)) {
            return;
        }
        prefs(context).edit().putBoolean(key(id, type), true).apply();
    }

    public static boolean isMarked(Context context, String id, int type) {
        if (context == null || TextUtils.isEmpty(id)) {
            return false;
        }
        return prefs(context).getBoolean(key(id, type), false);
    }

    private static String key(String id, int type) {
        return type + "_" + id;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
