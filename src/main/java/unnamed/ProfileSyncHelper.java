package unnamed;

import android.app.Activity;
import android.content.Context;

/**
 * Keeps the logged-in user's profile on the device in step with the account: a sync checks the
 * token and fetches the user info again (UserLoginHelper.refreshLogin). A sync is due when the
 * user has not been synced for SyncAccountManager.syncPeriodSeconds; the time of the last sync of
 * each user is kept in the app preferences.
 */
public class ProfileSyncHelper {

    private static String syncTimeKey() {
        return "profile_sync_time_" + UserAccountStore.getInstance().getString("uid");
    }

    /**
     * Only a logged-in user has an account profile to keep in step with.
     */
    public static boolean isSyncEnabled(Context context) {
        return UserAccountStore.getInstance().isLoggedIn();
    }

    public static boolean needSync(Context context) {
        if (!isSyncEnabled(context)) {
            return false;
        }
        long last = AppPrefs.getLong(context, syncTimeKey(), 0L);
        return System.currentTimeMillis() - last >= SyncAccountManager.syncPeriodSeconds * 1000;
    }

    /**
     * Syncs now when the user is logged in; force also syncs a user synced a moment ago (e.g.
     * right after login).
     */
    public static void sync(Activity activity, boolean force) {
        if (activity == null || !isSyncEnabled(activity)) {
            return;
        }
        if (!force && !needSync(activity)) {
            return;
        }
        AppPrefs.putLong(activity, syncTimeKey(), System.currentTimeMillis());
        UserLoginHelper.refreshLogin(activity);
    }

    /**
     * Syncs when a sync is due; otherwise nothing happens.
     */
    public static void checkSync(Activity activity, boolean quiet) {
        if (activity != null && needSync(activity)) {
            sync(activity, false);
        }
    }
}
