// Stand-in for the Umeng hybrid (web page) analytics SDK: records from pages go nowhere.
package com.umeng.hybrid;

import android.content.Context;
import android.webkit.WebView;

public class UMHBAnalyticsSDK {

    private static UMHBAnalyticsSDK instance;

    public static synchronized UMHBAnalyticsSDK getInstance(Context context) {
        if (instance == null) {
            instance = new UMHBAnalyticsSDK();
        }
        return instance;
    }

    public void execute(String url, WebView webView) {
    }
}
