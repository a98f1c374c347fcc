package unnamed;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/**
 * Image loads into a view through Glide with a placeholder while loading and an error image on
 * failure; the model is a URL or a drawable resource id.
 */
public class ImageLoadHelper {

    public static void load(Context context, Object model, int placeholder, int error, ImageView view) {
        if (context == null || view == null) {
            return;
        }
        Glide.with(context).load(model).placeholder(placeholder).error(error).into(view);
    }

    /**
     * Like load, with the corners rounded by radius pixels.
     */
    public static void loadWithRadius(Context context, Object model, int radius, int placeholder, int error,
                                      ImageView view) {
        if (context == null || view == null) {
            return;
        }
        Glide.with(context).load(model).placeholder(placeholder).error(error)
                .transform(new CenterCrop(), new RoundedCorners(Math.max(radius, 1))).into(view);
    }

    /**
     * Shows a local drawable in place of a loaded image.
     */
    public static void setDefaultImage(ImageView view, int resId) {
        if (view != null) {
            view.setImageResource(resId);
        }
    }
}
