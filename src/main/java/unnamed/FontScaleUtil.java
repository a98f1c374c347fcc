package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The article font size the user picked on the font size screen ("big" until one is picked).
 */
public class FontScaleUtil {

    public static String getFontScaleName(Context context) {
        if (context == null) {
            return "big";
        }
        return PreferenceManager.getDefaultSharedPreferences(context).getString("fontSize", "big");
    }
}
