// Stand-in for the Huawei push SDK: token requests and switches go nowhere, and no push arrives.
package com.huawei.android.pushagent.api;

import android.content.Context;

public class PushManager {

    public static void requestToken(Context context) {
    }

    public static void enableReceiveNormalMsg(Context context, boolean enable) {
    }

    public static void enableReceiveNotifyMsg(Context context, boolean enable) {
    }
}
