package unnamed;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.tortemex.news2.IfengNewsApp;

/**
 * Checks the pages ask before using a device feature: whether some app takes an intent, and
 * whether Lottie animations can run here.
 */
public class NumberFormatUtil {

    public static boolean canResolve(Intent intent) {
        if (intent == null) {
            return false;
        }
        PackageManager manager = IfengNewsApp.getInstance().getPackageManager();
        return intent.resolveActivity(manager) != null;
    }

    /**
     * Lottie needs Android 4.1 or later.
     */
    public static boolean isLottieSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }
}
