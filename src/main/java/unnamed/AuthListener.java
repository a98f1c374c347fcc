package unnamed;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Result of a Sina Weibo sign-in (the SDK's authorisation listener under a lost name): onComplete
 * gets the authorisation answer (uid, access_token, refresh_token, expires_in or code), onError the
 * SDK failure, onCancel a user cancel.
 */
public interface AuthListener {

    void onComplete(Bundle values);

    void onError(WeiboException e);

    void onCancel();
}
