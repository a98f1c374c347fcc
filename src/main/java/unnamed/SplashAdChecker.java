package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * Tells whether a splash ad fragment can no longer show anything: not attached, or its activity
 * gone or finishing.
 */
public class SplashAdChecker {

    public static boolean isInvalid(Fragment fragment) {
        if (fragment == null || !fragment.isAdded() || fragment.isDetached()) {
            return true;
        }
        FragmentActivity activity = fragment.getActivity();
        return activity == null || activity.isFinishing();
    }
}
