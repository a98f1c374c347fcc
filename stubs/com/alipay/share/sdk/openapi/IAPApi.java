// Stand-in for the Alipay share SDK: no Alipay app is reachable, so nothing is installed, supported or sent.
package com.alipay.share.sdk.openapi;

import android.content.Intent;

public class IAPApi {

    public boolean isZFBAppInstalled() {
        return false;
    }

    public boolean isZFBSupportAPI() {
        return false;
    }

    public int getZFBVersionCode() {
        return 0;
    }

    public boolean sendReq(BaseReq req) {
        return false;
    }

    public boolean handleIntent(Intent intent, IAPAPIEventHandler handler) {
        return false;
    }
}
