package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

/**
 * Whether an activity's window is in full-screen mode: the full-screen window flag, or content
 * laid out behind the status bar.
 */
public class ScreenModeUtil {

    public static boolean isFullScreen(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        int flags = activity.getWindow().getAttributes().flags;
        if ((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) {
            return true;
        }
        return (activity.getWindow().getDecorView().getSystemUiVisibility()
                & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0;
    }
}
