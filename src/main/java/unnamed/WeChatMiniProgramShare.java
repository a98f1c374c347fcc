/*
 * Shares a mini-program card into a WeChat chat and holds the WeChat login state that decides
 * whether the channel is offered. After setParams has stored the ShareInfo, share downloads the
 * image and, whether the download succeeds or fails, sends a WXMiniProgramObject built from the
 * URL, the configured account id and the info's source path. A refused send calls start() on the
 * ShareTask given to share. isAvailable needs a stored access token, a stored refresh token and an
 * unexpired refresh time for the "wxchat" account; shareTo sends an authorization request and
 * dispatchResult clears that account.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.share.BaseShareUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.UUID;

public class WeChatMiniProgramShare implements ShareChannel {
    private static final String TAG = WeChatMiniProgramShare.class.getSimpleName();
    /**
     * Whether the latest sendReq was accepted; share resets it to false before each attempt.
     */
    boolean sent = false;
    Activity activity;
    ShareResultListener callback;
    /**
     * IWXAPI 是第三方app和微信通信的openapi接口
     */
    IWXAPI api;
    ShareInfo shareData;

    public WeChatMiniProgramShare(Activity activity) {
        this.activity = activity;
        if (null == api) {
            // Always runs, since the field is null during construction; the false argument turns
            // off the SDK's signature check.
            api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", false);
        }
    }

    @Override
    public void share(final ShareTask callback) {
        // shareData is read unguarded, so setParams must be called first.
        final String url = shareData.getUrl();
        sent = false;
        // 检测是否安装了微信
        if ((api.isWXAppInstalled()) && (api.getWXAppSupportAPI() >= 553779201)) {
            // Only the "default" extra sends; any other extra returns without calling the
            // callback, and the download is requested even when the image URL is empty.
            if ("default".equals(shareData.getExtra())) {
                IfengNewsApp.getNetManager().downloadToFile(new ImageRequest(shareData.getImageUrl(), new RequestCallback<String>() {
                    @Override
                    public void onLoadFinish(ImageRequest<?, ?, String> request) {
                    }

                    @Override
                    public void onLoadSuccess(ImageRequest<?, ?, String> request) {
                        // Success and failure of the download lead to the same send, so a failed
                        // download still shares the card.
                        sent = shareMiniProgram(url, shareData.getTitle(), shareData.getContent(), shareData.getImageUrl());
                        if (!sent) {
                            callback.start();
                        }
                    }

                    @Override
                    public void onLoadFail(ImageRequest<?, ?, String> request) {
                        sent = shareMiniProgram(url, shareData.getTitle(), shareData.getContent(), shareData.getImageUrl());
                        if (!sent) {
                            callback.start();
                        }
                    }
                }, String.class, 258));
            }
        } else {
            // WeChat missing or below the minimum API level ends the task with finish().
            callback.finish();
        }
    }

    @Override
    public String getName() {
        return "wxprogram";
    }

    @Override
    public Boolean isAvailable() {
        // All three are needed: an access token, the refresh token that getUserId returns, and a
        // refresh time that has not run out; any one missing reports false.
        if ((getToken() == null) || (getUserId() == null) || ShareStorage.isExpired(activity, "wechat_refresh_expires")) {
            return false;
        }
        return true;
    }

    @Override
    public void setParams(ShareInfo data) {
        // The data is dispatched before it is stored, so getParams returns the new info only once
        // this call has finished.
        new ShareDispatcher2().dispatchShare(getName(), data, activity);
        this.shareData = data;
    }

    @Override
    public ShareInfo getParams() {
        return shareData;
    }

    @Override
    public ShareTask getListener() {
        return this.callback;
    }

    @Override
    public void setListener(ShareTask listener) {
        this.callback = (ShareResultListener) listener;
    }

    @Override
    public void shareTo(ShareTask listener, boolean isCancel) {
        // Keeps the listener in callback before starting authorization; the cast fails for a
        // ShareTask that is not a ShareResultListener.
        this.callback = (ShareResultListener) listener;
        login(activity, (ShareResultListener) listener);
    }

    @Override
    public void dispatchResult(ShareTask callback) {
        // Whatever callback is passed, this clears the stored "wxchat" account.
        logout();
    }

    private boolean shareMiniProgram(String url, String desc, String title, String imgUri) {

        WXMiniProgramObject mp = new WXMiniProgramObject();
        // 低版本微信打开会跳转到这个页面
        mp.webpageUrl = url;
        // gh_...为小程序原始id
        mp.userName = AppConfig.officialAccountId;
        // The test-server flag opens the preview build of the mini program; otherwise the release
        // build opens.
        if (AppConfig.isTestServer) {
            mp.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_PREVIEW;
        } else {
            mp.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        }

        AppLogger2.debug(TAG, "userName is " + AppConfig.officialAccountId);
        AppLogger2.debug(TAG, "data.getMiniProgramPath() is " + shareData.getSource());

        // A missing or empty source falls back to the index page, e.g. a source of "" gives the
        // path pages/index/index.
        if ((shareData != null) && !TextUtils.isEmpty(shareData.getSource())) {
            mp.path = shareData.getSource();
        } else {
            mp.path = "pages/index/index";
        }

        WXMediaMessage msg = new WXMediaMessage(mp);
        // An empty title, description or image URL leaves that field of the message unset.
        if (!TextUtils.isEmpty(title)) {
            msg.title = title;
        }
        if (!TextUtils.isEmpty(desc)) {
            msg.description = desc;
        }
        if (!TextUtils.isEmpty(imgUri)) {
            // Video articles get thumbnail bytes from createPlayBitmapBytes, all other types from
            // getUnthumbnailBytes.
            if (BaseShareUtil.ArticleType.video.equals(shareData.getArticleType())) {
                msg.thumbData = ShareImageUtil2.createPlayBitmapBytes(imgUri, activity);
            } else {
                msg.thumbData = ShareImageUtil2.getUnthumbnailBytes(imgUri, activity);
            }
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = ShareImageUtil2.appendTimestamp("webpage");
        req.message = msg;
        // Mini-program cards go to a chat (WXSceneSession), not to the timeline.
        req.scene = SendMessageToWX.Req.WXSceneSession;

        return api.sendReq(req);
    }

    public String getToken() {
        // Reads the access token stored under "wxchat", the same key WeChatSessionShare writes
        // after a login.
        return ShareStorage.getAccessToken(activity, "wxchat");
    }

    public void login(Activity activity, ShareResultListener listener) {
        if (null == api) {
            api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", false);
        }
        // Only an installed WeChat at or above the minimum API level gets an authorization
        // request; otherwise a toast is shown and the listener's prepare runs.
        if ((api.isWXAppInstalled()) && (api.getWXAppSupportAPI() >= 553779201)) {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // The state is the first 10 characters of a random UUID string, e.g.
            // "123e4567-e89b-..." gives "123e4567-e".
            req.state = UUID.randomUUID().toString().substring(0, 10);
            api.sendReq(req);
        } else {
            Toast.makeText(activity, R.string.weixin_uninstall_login_fail, Toast.LENGTH_SHORT).show();
            listener.prepare(activity);
        }
    }

    public String getUserId() {
        // The stored refresh token serves as the user id, so isAvailable reports false when no
        // refresh token has been saved.
        return ShareStorage.getWechatRefreshToken(activity);
    }

    public void logout() {
        // Clears everything stored under "wxchat", the key getToken reads.
        ShareStorage.clearAccount(activity, "wxchat");
    }
}
