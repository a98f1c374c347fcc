package unnamed;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Checks whether a newer client version is offered, for the main screen and the settings page.
 * A step that needed a runtime permission waits as the pending task until the permission answer
 * (request code 123) comes back. The program holds no upgrade service address, so with a network
 * the check can only report the installed version as the latest.
 */
public class GuideManager {

    public interface VersionCheckListener {
        void onLatest();

        void onNetworkError();

        void onCheckEnd();
    }

    public interface PendingTask {
        void execute();
    }

    private static final GuideManager instance = new GuideManager();

    private WeakReference<Activity> hostRef;
    private PendingTask pendingTask;

    public static GuideManager getInstance() {
        return instance;
    }

    public void attach(Activity activity) {
        hostRef = new WeakReference<Activity>(activity);
    }

    public void checkVersion(Activity activity, VersionCheckListener listener) {
        attach(activity);
        if (listener == null) {
            return;
        }
        if (!NetworkUtils.isNetworkConnected()) {
            listener.onNetworkError();
        } else {
            listener.onLatest();
        }
    }

    public PendingTask getPendingTask() {
        return pendingTask;
    }
}
