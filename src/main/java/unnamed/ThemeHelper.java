package unnamed;

import android.app.Activity;

import com.tortemex.news2.R;

/**
 * 皮肤: screens in theme mode 1 take the night skin while night mode is on; mode 0 screens (the
 * splash) keep the theme they were started with.
 */
public class ThemeHelper {

    public static void applyTheme(Activity activity, int themeMode) {
        if (themeMode == 1 && AppConfig.isNightMode) {
            activity.setTheme(R.style.nightTheme);
        }
    }
}
