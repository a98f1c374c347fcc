// Stand-in for the Sina Weibo SDK's app auth info (its package name was lost): holds the app key, redirect URL and scope.
package unnamed;

import android.content.Context;

public class WeiboAuthConfig {

    private final Context context;
    private final String appKey;
    private final String redirectUrl;
    private final String scope;

    public WeiboAuthConfig(Context context, String appKey, String redirectUrl, String scope) {
        this.context = context;
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getScope() {
        return scope;
    }
}
