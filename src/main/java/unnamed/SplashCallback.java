package unnamed;

/**
 * What the H5 splash ad page tells its host: the ad was opened, or the splash is over (and
 * whether the last link should be kept for the main screen).
 */
public interface SplashCallback {

    void onSplashFinish(boolean saveLastLink);

    void onAdOpened();
}
