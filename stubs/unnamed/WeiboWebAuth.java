// Stand-in for the Sina Weibo SDK's statuses API (its package name was lost): no Weibo server is reachable, so the posts send nothing and answer nothing.
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

public class WeiboWebAuth {

    private final Context context;
    private final String appKey;
    private final OauthToken token;

    public WeiboWebAuth(Context context, String appKey, OauthToken token) {
        this.context = context;
        this.appKey = appKey;
        this.token = token;
    }

    public void postText(String status, String lat, String lon, WeiboResultListener listener) {
    }

    public void postImage(String status, Bitmap image, String lat, String lon, WeiboResultListener listener) {
    }

    public void postWithImageUrl(String status, String imageUrl, String picId, String lat, String lon,
            WeiboResultListener listener) {
    }
}
