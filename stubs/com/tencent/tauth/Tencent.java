// Stand-in for the Tencent QQ open SDK (not served): the QQ entry point (member names as the SDK ships them). Tokens are kept, but no QQ app or service is
// reachable, so sign-in and shares never start and no listener is called.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

public class Tencent {

    private final QQToken token;

    private Tencent(String appId) {
        this.token = new QQToken(appId);
    }

    /** Makes the entry point for an app id. */
    public static Tencent a(String appId, Context context) {
        return new Tencent(appId);
    }

    /** Sets the open id. */
    public void a(String openId) {
        token.setOpenId(openId);
    }

    /** Sets the access token and its lifetime in seconds. */
    public void a(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    /** Signs in through the QQ app. */
    public int a(Activity activity, String scope, IUiListener listener) {
        return 0;
    }

    /** Shares to QQ. */
    public void a(Activity activity, Bundle params, IUiListener listener) {
    }

    /** Shares to Qzone. */
    public void b(Activity activity, Bundle params, IUiListener listener) {
    }

    public QQToken c() {
        return token;
    }

    /** Signs out. */
    public void a(Context context) {
        token.setAccessToken(null, "0");
        token.setOpenId(null);
    }

    /** Whether a signed-in session is still valid. */
    public boolean a() {
        return token.isSessionValid();
    }

    /** Passes an activity result to the listener of the call that started it. */
    public static boolean a(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    /** Passes a share result to its listener. */
    public static boolean a(Intent data, IUiListener listener) {
        return false;
    }
}
