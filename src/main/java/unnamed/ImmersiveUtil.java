package unnamed;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Whether an activity lays its content out under the status bar (ActivityHelper.setStatusBarMode
 * with mode 1), so the page must leave room for the bar itself.
 */
public class ImmersiveUtil {

    public static boolean isImmersive(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        return (flags & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0;
    }
}
