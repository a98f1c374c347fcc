/*
 * Callback for image loads: start, success with the loaded BitmapDrawable, and failure, each given
 * the target ImageView.
 */
package unnamed;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

public interface ImageLoadCallback2 {
	void onLoadStart(ImageView known);
	void onLoadSuccess(ImageView known, BitmapDrawable bitmap);
	void onLoadFailed(ImageView known);
}
