package unnamed;

import android.app.Activity;

/**
 * The Sina Weibo share handle (the SDK's share API under a lost name) that SinaShareActivity hands to
 * ShareManager.handleAuthResult: isSuccess tells whether the Weibo app side is ready, send posts a
 * share message through it. SinaWeiboShare falls back to its web posting when none is given.
 */
public interface AuthResult {

    boolean isSuccess();

    boolean send(Activity activity, ShareMessage message);
}
