package unnamed;

/**
 * Told when the download button of a row is tapped: the row's position and the action (0 start,
 * 1 pause, 2 resume).
 */
public interface OnCacheActionListener {

    void onCacheAction(int position, int actionId);
}
