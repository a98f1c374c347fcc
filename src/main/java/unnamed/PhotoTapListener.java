package unnamed;

import android.widget.ImageView;

/**
 * Tap callback that receives the ImageView and the x and y values.
 */
public interface PhotoTapListener {

    void onPhotoTap(ImageView view, float x, float y);

}
