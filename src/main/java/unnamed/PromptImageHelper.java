/*
 * Shows a drawable in a PromptToast sized from the screen width. The constructor stores the
 * context, inflater, toast instance and screen width, which loadImage later uses to compute the
 * size.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;

public class PromptImageHelper {

    private int screenWidth = 0;
    public boolean enabled = false;
    private LayoutInflater inflater;
    private Listener listener;
    private PromptToast promptToast;
    private Context context = null;

    public interface Listener {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public PromptImageHelper(Context context) {
        init(context);
    }

    /**
     * The context must be an Activity, because the cast to Activity fails for any other context.
     */
    private void init(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.promptToast = PromptToast.getInstance(context);
        this.screenWidth = ((Activity)context).getResources().getDisplayMetrics().widthPixels;
    }

    public void loadImage(Drawable drawable, String width) {
        int widthToast =  screenWidth / 2;
        // The height is 8/19 of half the screen width, using integer division. For example, a
        // width of 1080 gives 540 by 227.
        int heightToast = (widthToast * 8) / 19;
        promptToast.showWithSize(drawable, width, widthToast, heightToast);
    }
}
