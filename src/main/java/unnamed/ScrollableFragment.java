package unnamed;

import android.view.MotionEvent;

/**
 * A page of a profile or subscription pager whose list shares its vertical drags with the header
 * above the pager. The hosting activity keeps the pages by position and asks the current one.
 */
public interface ScrollableFragment {

    /** Whether the page's list is at its top, so the header may take the drag. */
    boolean isScrolledToTop(MotionEvent event);
}
