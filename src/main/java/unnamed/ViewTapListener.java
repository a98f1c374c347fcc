/*
 * Callback receiving the ImageView that was tapped.
 */
package unnamed;

import android.widget.ImageView;

public interface ViewTapListener {

    void onViewTap(ImageView view);

}
