package unnamed;

import android.content.Context;

/**
 * Keep-alive hook of the application: it is handed the base context as the application attaches.
 */
public interface DaemonController {

    void onAttachBaseContext(Context base);
}
