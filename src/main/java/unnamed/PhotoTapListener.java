package unnamed;

import android.view.View;

/**
 * Tap callback that receives the tapped view and the x and y values.
 */
public interface PhotoTapListener {

    void onPhotoTap(View view, float x, float y);

}
