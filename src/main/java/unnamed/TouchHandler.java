package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Decides which vertical drags belong to a collapsible header above a pager, and reports them.
 * With the header expanded an upward drag moves the header; with it collapsed a downward drag
 * does, once the current page's list is at its top. Other drags stay with the page.
 */
public class TouchHandler {

    /**
     * The screen that owns the header.
     */
    public interface Callback {

        /** Whether the current page's list is at its top. */
        boolean isContentScrolledToTop(MotionEvent event);

        /** A header drag starts at y. */
        void onScrollStart(float y);

        /** The finger is at y and moved delta since the last event. */
        void onVerticalScroll(float y, float delta);

        /** The drag ended; after a fling, velocityY is its speed in pixels a second. */
        void onScrollEnd(boolean fromFling, float velocityY);
    }

    private final Callback callback;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;

    private VelocityTracker velocityTracker;
    private float downX;
    private float downY;
    private float lastY;
    private boolean dragging;
    private boolean headerExpanded = true;

    public TouchHandler(Context context, Callback callback) {
        this.callback = callback;
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * @param scrollRange how far the header can move; nothing is taken when it can not move
     */
    public boolean onInterceptTouchEvent(MotionEvent ev, float scrollRange) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                trackVelocity(ev, true);
                return false;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(ev, false);
                if (scrollRange <= 0) {
                    return false;
                }
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx)) {
                    return false;
                }
                boolean take = headerExpanded ? dy < 0 : dy > 0 && callback.isContentScrolledToTop(ev);
                if (take) {
                    dragging = true;
                    lastY = ev.getY();
                    callback.onScrollStart(lastY);
                }
                return take;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                recycleVelocityTracker();
                return false;
            default:
                return false;
        }
    }

    public boolean onTouchEvent(MotionEvent ev) {
        trackVelocity(ev, ev.getActionMasked() == MotionEvent.ACTION_DOWN);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                return true;
            case MotionEvent.ACTION_MOVE:
                float y = ev.getY();
                if (!dragging) {
                    dragging = true;
                    callback.onScrollStart(y);
                }
                callback.onVerticalScroll(y, y - lastY);
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float velocity = 0;
                if (velocityTracker != null) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    velocity = velocityTracker.getYVelocity();
                }
                boolean fling = ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(velocity) >= minFlingVelocity;
                lastY = ev.getY();
                dragging = false;
                recycleVelocityTracker();
                callback.onScrollEnd(fling, velocity);
                return true;
            default:
                return true;
        }
    }

    private void trackVelocity(MotionEvent ev, boolean restart) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else if (restart) {
            velocityTracker.clear();
        }
        velocityTracker.addMovement(ev);
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    public float getDownY() {
        return downY;
    }

    public float getLastY() {
        return lastY;
    }

    public void setHeaderExpanded(boolean expanded) {
        headerExpanded = expanded;
    }
}
