package unnamed;

import android.content.Context;
import android.os.Vibrator;

/**
 * Vibrates the phone for the given number of milliseconds (needs the VIBRATE permission).
 */
public class VibrateHelper {

    public static void vibrate(Context context, int millis) {
        if (context == null || millis <= 0) {
            return;
        }
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(millis);
        }
    }
}
