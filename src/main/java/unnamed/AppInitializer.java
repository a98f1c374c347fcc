package unnamed;

import android.content.Context;

/**
 * Starts the program's own ad services once the splash has its permissions: the ad request entry
 * (AdvertManager) and the exposure dispatcher with its worker thread.
 */
public class AppInitializer {

    private static boolean initialized = false;

    public static synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        AdvertConfig config = new AdvertConfig();
        AdvertManager.init(config.appChannel);
        AdvertDispatcher.getInstance().init(context, config);
        AdvertDispatcher.getInstance().startWorker();
    }
}
