package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.tortemex.news2.IfengNewsApp;

/**
 * The city chosen for the local news channel, kept in the "local_channel" preferences: its type,
 * name and id, whether switching it is allowed (on until turned off), and whether the channel
 * must reload for a new city.
 */
public class LocalChannelUtil {

    private static final String PREFS_NAME = "local_channel";
    private static final String KEY_NEED_REFRESH = "need_refresh";
    private static final String KEY_SWITCH_ENABLED = "switch_enabled";
    private static final String KEY_CITY_TYPE = "city_type";
    private static final String KEY_CITY_NAME = "city_name";
    private static final String KEY_CITY_ID = "city_id";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void setNeedRefresh(Context context, boolean needRefresh) {
        prefs(context).edit().putBoolean(KEY_NEED_REFRESH, needRefresh).apply();
    }

    public static boolean isNeedRefresh(Context context) {
        return prefs(context).getBoolean(KEY_NEED_REFRESH, false);
    }

    public static String getCityType(Context context) {
        return prefs(context).getString(KEY_CITY_TYPE, null);
    }

    public static String getCityName(Context context) {
        return prefs(context).getString(KEY_CITY_NAME, null);
    }

    public static boolean isSwitchEnabled() {
        return prefs(IfengNewsApp.getInstance()).getBoolean(KEY_SWITCH_ENABLED, true);
    }

    public static void saveLocalCity(Context context, String type, String name, String id) {
        prefs(context).edit()
                .putString(KEY_CITY_TYPE, type)
                .putString(KEY_CITY_NAME, name)
                .putString(KEY_CITY_ID, id)
                // a new city: the channel reloads with it, from whichever row of the city screen it was picked
                .putBoolean(KEY_NEED_REFRESH, true)
                .apply();
    }
}
