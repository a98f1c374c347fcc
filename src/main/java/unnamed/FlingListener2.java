package unnamed;

/**
 * Told of a horizontal fling on a list or layout: SwipeGestureDetector reports 1 for a left swipe
 * and 2 for a right one. Pages use it to go back on a swipe.
 */
public interface FlingListener2 {
    void onAction(int direction);
}
