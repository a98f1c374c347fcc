// Stand-in for the DingTalk share SDK: no DingTalk app is reachable, so nothing is installed, supported or sent.
package com.android.dingtalk.share.ddsharemodule;

import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;

public class IDDShareApi {

    public boolean isDDAppInstalled() {
        return false;
    }

    public boolean isDDSupportAPI() {
        return false;
    }

    public boolean sendReq(SendMessageToDD.Req req) {
        return false;
    }
}
