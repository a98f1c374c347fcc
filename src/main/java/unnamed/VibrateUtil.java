/*
 * Vibrates the device for the given number of milliseconds through the system Vibrator service. It
 * does nothing for a null context, and any failure, such as a missing permission, is only logged.
 */
package unnamed;

import android.content.Context;
import android.os.Vibrator;

public class VibrateUtil {
    public static void vibrate(Context ctx, long milliseconds) {
        if (ctx != null) {
            try {
                Vibrator ving = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
                ving.vibrate(milliseconds);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
