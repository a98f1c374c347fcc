// Stand-in for the Tencent QQ open SDK (not served): the user-info request (member names as the SDK ships them). No QQ service is reachable, so no answer comes.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

public class UserInfo {

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /** Asks for the signed-in user's info. */
    public void a(IUiListener listener) {
    }
}
