package unnamed;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages for the user: plain text toasts, and the program's own prompt toasts (an icon
 * with a title and a message) which are drawn by PromptToast.
 */
public class ToastHelper {

    private final Context context;

    public ToastHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static ToastHelper getInstance(Context context) {
        return new ToastHelper(context);
    }

    public void show(int textRes) {
        Toast.makeText(context, textRes, Toast.LENGTH_SHORT).show();
    }

    public void showText(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Any object, shown as its text (the debug messages of DebugBus).
     */
    public void show(Object msg) {
        showText(String.valueOf(msg));
    }

    /**
     * Icon, title and message, all resources.
     */
    public void show(int drawable, int title, int message) {
        PromptToast.getInstance(context).showStoreRes(drawable, title, message);
    }

    /**
     * Icon and one line of text.
     */
    public void show(int drawable, String text) {
        PromptToast.getInstance(context).showVertical(drawable, text);
    }

    /**
     * Icon, title and message.
     */
    public void show(int drawable, String title, String message) {
        PromptToast.getInstance(context).showOffline(drawable, title, message);
    }
}
