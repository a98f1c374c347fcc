package unnamed;

import android.content.Context;

/**
 * The network state read at the last update: connected or not, and the type as NetworkUtils counts
 * it (0 none, 1 wifi, 2 2G, 3 3G, 4 4G, 5 other).
 */
public class NetworkStatus {

    private static final NetworkStatus INSTANCE = new NetworkStatus();

    private volatile boolean connected;
    private volatile int networkType;

    public static NetworkStatus getInstance() {
        return INSTANCE;
    }

    public void update(Context context) {
        connected = NetworkUtils.isNetworkAvailable(context);
        networkType = connected ? NetworkUtils.getNetworkType() : 0;
    }

    public boolean isConnected() {
        return connected;
    }

    public int getNetworkType() {
        return networkType;
    }
}
