package unnamed;

import android.view.View;

/**
 * Hands back a view with a width and height, keeping the view's own type.
 */
public interface ViewSizeCallback {
    <T extends View> void onViewSized(T v, int w, int h);
}
