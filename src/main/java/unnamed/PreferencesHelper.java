package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the shared account strings of ShareStorage in its preferences file
 * (ShareStorage.PREF_NAME): putString(key, value) saves, getString(key) reads (null when absent), remove(key) removes.
 */
public class PreferencesHelper {

    private final SharedPreferences preferences;

    public PreferencesHelper(Context context) {
        preferences = context.getSharedPreferences(ShareStorage.PREF_NAME, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
