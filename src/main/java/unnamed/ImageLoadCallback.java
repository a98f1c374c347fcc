/*
 * Display callback for image loads. The view given to the constructor serves as a placeholder that
 * is shown while loading and hidden once the loaded drawable is set on the target view. The target
 * view then fades in when a context is supplied.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;

public class ImageLoadCallback implements ImageLoader2.DisplayCallback {

    private TextView statusText;
    private ImageView imageView;

    private View background;

    private boolean clearBackground;

    /**
     * The view passed here is the placeholder, not the load target; the target arrives as the view
     * argument of each callback.
     */
    public ImageLoadCallback(ImageView imageView) {
        this.imageView = imageView;

    }

    public ImageLoadCallback() {
    }

    @Override
    public void showPlaceholder(ImageView view) {
        if (statusText != null) {
            statusText.setText("正在载入...");
        }
        if (imageView != null) {
            imageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showFailed(ImageView view) {
        if (statusText != null) {
            statusText.setText("获取图片失败");
        }
    }

    @Override
    public void showResource(ImageView view, Drawable drawable, Context context) {
        if (imageView != null) {
            imageView.setVisibility(View.INVISIBLE);
        }
        view.setImageDrawable(drawable);
        if (clearBackground) {
            background.setBackgroundColor(Color.TRANSPARENT);
        }
        if (statusText != null) {
            statusText.setVisibility(View.INVISIBLE);
        }
        // With a null context the drawable is set without any animation.
        if (context != null) {
            view.startAnimation(AnimationUtils.loadAnimation(context,
                    R.anim.fade_in));
        }
    }
}
