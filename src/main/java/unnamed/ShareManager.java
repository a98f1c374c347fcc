/*
 * Keeps one lazily created manager and one current share channel, both in static fields, so every
 * caller in the process works on the same channel. Callers select a channel with setPlatform and
 * then call share. Later callbacks, such as activity results, WeChat responses and auth results,
 * are routed to that channel according to its type. destroy clears both statics and recycles the
 * thumbnail of the last shared ShareInfo.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public class ShareManager {

    private static ShareManager instance;
    private static ShareChannel platform;
    private Activity activity;

    public static ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    /**
     * An empty tag leaves the current channel in place. An equal tag reuses the existing channel
     * and keeps its earlier activity, so calling again from another activity with the same tag
     * does not rebind it.
     */
    public void setPlatform(String platformTag, Activity activity) {
        if (TextUtils.isEmpty(platformTag)) {
            return;
        }
        if (platform == null || !platformTag.equals(platform.getName())) {
            this.activity = activity;
            platform = new ShareDispatcher2().createShareTarget(platformTag, activity);
        }
    }

    /**
     * Does nothing when no channel is set. Params and listener are stored on the channel before
     * share, so later callbacks and getters can reach them.
     */
    public void share(ShareInfo params, ShareTask listener) {
        if (platform != null) {
            platform.setParams(params);
            platform.setListener(listener);
            platform.share(listener);
        }
    }

    /**
     * Only the Sina Weibo channel reacts. A successful result shares with that auth, and a null or
     * failed one falls back to sharing through the Weibo SDK.
     */
    public void handleAuthResult(AuthResult authResult) {
        if (platform instanceof SinaWeiboShare) {
            SinaWeiboShare sina = (SinaWeiboShare) platform;
            if (authResult != null && authResult.isSuccess()) {
                sina.shareContent(authResult);
            } else {
                sina.shareViaWeiboSdk();
            }
        }
    }

    public void destroy() {
        // The thumbnail is recycled here, so a bitmap given to an image share cannot be drawn
        // after destroy. The channel is cleared only while the singleton still exists.
        if (instance != null) {
            instance = null;
            if (platform != null) {
                ShareInfo info = platform.getParams();
                if (info != null && info.getThumbnail() != null) {
                    info.getThumbnail().recycle();
                }
                platform = null;
            }
        }
    }

    public ShareInfo getShareContent() {
        if (platform != null) {
            return platform.getParams();
        }
        return null;
    }

    public String getPlatformName() {
        if (platform != null) {
            return platform.getName();
        }
        return null;
    }

    public void login(ShareResultListener listener) {
        if (platform != null) {
            platform.shareTo(listener, false);
        }
    }

    public void setListener(ShareResultListener listener) {
        // Unlike the other accessors, this one has no null check, so setPlatform must have created
        // a channel first.
        platform.dispatchResult(listener);
    }

    public ShareResultListener getListener() {
        if (platform != null) {
            // The cast throws ClassCastException if share stored a ShareTask of another type.
            return (ShareResultListener) platform.getListener();
        }
        return null;
    }

    public boolean isAuthorized() {
        if (platform != null) {
            return platform.isAvailable();
        }
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each result goes to at most one channel type, and other channels ignore it.
        if (platform instanceof SinaWeiboShare) {
            ((SinaWeiboShare) platform).handleActivityResult(requestCode, resultCode, data);
            return;
        }
        if (platform instanceof QQShare) {
            ((QQShare) platform).onActivityResult(requestCode, resultCode, data);
            return;
        }
        if (platform instanceof QZoneShare) {
            ((QZoneShare) platform).onActivityResult(requestCode, resultCode, data);
            return;
        }

    }

    public void onWxResponse(BaseResp resp) {
        // Only a WeChat session channel consumes the response.
        if (platform instanceof WeChatSessionShare) {
            ((WeChatSessionShare) platform).handleLoginResponse(resp);
            return;
        }
    }
}
