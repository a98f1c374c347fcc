// Stand-in for the Sina Weibo SDK's users API (its package name was lost): no Weibo server is reachable, so fetch asks nothing and answers nothing.
package unnamed;

import android.content.Context;

public class WeiboUserInfoRequest {

    private final Context context;
    private final String appKey;
    private final OauthToken token;

    public WeiboUserInfoRequest(Context context, String appKey, OauthToken token) {
        this.context = context;
        this.appKey = appKey;
        this.token = token;
    }

    public void fetch(long uid, WeiboResultListener listener) {
    }
}
