package unnamed;

/**
 * Told when the channel page it watches comes to the front or leaves it.
 */
public interface PageLifecycleListener {

    void onPageResume();

    void onPagePause();
}
