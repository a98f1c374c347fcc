package unnamed;

import android.app.Activity;
import android.os.Build;

/**
 * Whether an activity is still usable: present, not finishing and not destroyed.
 */
public class ActivityChecker {

    public static boolean isAlive(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed();
    }
}
