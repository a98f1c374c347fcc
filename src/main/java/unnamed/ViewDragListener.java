/*
 * Callback receiving a dragged view and its x and y deltas.
 */
package unnamed;

import android.view.View;

public interface ViewDragListener {

    void onViewDrag(View view, float dx, float dy);

}
