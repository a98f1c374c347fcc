package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * Look of list images by display mode: in night mode an image is dimmed, in day mode it is shown
 * as it is. AppConfig.isNightMode is the night flag the lists pass in.
 */
public class ImageLoadUtil {

    private static final int NIGHT_DIM = Color.argb(0x66, 0, 0, 0);

    public static void setNightMode(ImageView view, boolean night) {
        if (view == null) {
            return;
        }
        if (night) {
            view.setColorFilter(NIGHT_DIM, PorterDuff.Mode.SRC_ATOP);
        } else {
            view.clearColorFilter();
        }
    }

    public static void setNightMode(Context context, ImageView view, boolean night) {
        setNightMode(view, night);
    }

    public static void setNightMode(Context context, ImageView view) {
        setNightMode(view, AppConfig.isNightMode);
    }

    /**
     * Stops any load into the view and empties it, so a recycled row shows nothing old.
     */
    public static void clear(ImageView view) {
        if (view == null) {
            return;
        }
        Glide.with(view.getContext()).clear(view);
        view.setImageDrawable(null);
    }

    public static void clear(Context context, ImageView view) {
        clear(view);
    }

    /**
     * Colours the text with the colour the current theme gives the attribute.
     */
    public static void applyTextColor(Context context, int attr, TextView view) {
        if (context == null || view == null) {
            return;
        }
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, value, true)) {
            view.setTextColor(value.resourceId != 0
                    ? context.getResources().getColor(value.resourceId) : value.data);
        }
    }
}
