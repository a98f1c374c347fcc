// Stand-in for the Alipay share SDK: hands out an API object that finds no Alipay app and shares nothing.
package com.alipay.share.sdk.openapi;

import android.content.Context;

public class APAPIFactory {

    public static IAPApi createZFBApi(Context context, String appId, boolean checkSignature) {
        return new IAPApi();
    }
}
