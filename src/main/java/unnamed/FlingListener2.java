package unnamed;

/**
 * Told of a horizontal fling on a list or layout: SwipeGestureDetector reports 1 for a left swipe
 * and 2 for a right one.
 */
public interface FlingListener2 {
    void onFling(int direction);
}
