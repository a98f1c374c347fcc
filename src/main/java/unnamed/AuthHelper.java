package unnamed;

import android.app.Activity;

/**
 * Tells a share editing page whether a Weibo sign-in it started is still under way. Only the
 * "sina" channel signs in from there: while that channel is chosen, not yet authorised and the
 * page is not finishing, a stop of the page is the sign-in screen coming to the front.
 */
public class AuthHelper {

    private final Activity activity;

    public AuthHelper(Activity activity) {
        this.activity = activity;
    }

    public boolean isAuthorizing() {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        ShareManager manager = ShareManager.getInstance();
        return "sina".equals(manager.getPlatformName()) && !manager.isAuthorized();
    }
}
