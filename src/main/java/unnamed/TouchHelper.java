package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

/**
 * Tells a pager page whether its list stands at its very top, so that a downward drag may go to
 * the header above the pager instead of the list.
 */
public class TouchHelper {

    public boolean handleTouchEvent(MotionEvent event, AbsListView list) {
        if (list == null || list.getChildCount() == 0) {
            return true;
        }
        if (list.getFirstVisiblePosition() > 0) {
            return false;
        }
        View first = list.getChildAt(0);
        return first.getTop() >= list.getPaddingTop();
    }
}
