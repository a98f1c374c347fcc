// Stand-in for the DingTalk share SDK: hands out an API object that finds no DingTalk app and shares nothing.
package com.android.dingtalk.share.ddsharemodule;

import android.content.Context;

public class DDShareApiFactory {

    public static IDDShareApi createDDShareApi(Context context, String appId, boolean checkSignature) {
        return new IDDShareApi();
    }
}
