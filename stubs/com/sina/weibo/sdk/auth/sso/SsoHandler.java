// Stand-in for the Sina Weibo SDK: sign-in through the Weibo app; no Weibo app is reachable, so sign-in never starts and no result comes back.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

public class SsoHandler {

    public SsoHandler(Activity activity, Object authInfo) {
    }

    public void a(Object authListener) {
    }

    public void a(int requestCode, int resultCode, Intent data) {
    }
}
