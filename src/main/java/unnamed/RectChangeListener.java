/*
 * Callback that receives a new rectangle as a RectF.
 */
package unnamed;

import android.graphics.RectF;

public interface RectChangeListener {

    void onRectChanged(RectF newRect);

}
