package unnamed;

import android.content.Context;

/**
 * Shows a short text toast.
 */
public class ToastUtil {

    public static void show(Context context, String text) {
        if (context == null) {
            return;
        }
        ToastHelper.getInstance(context).showText(text);
    }
}
