/*
 * Shares into a WeChat chat and runs the WeChat OAuth login behind the channel. share picks a mode
 * from the ShareInfo extra: "default" downloads the image and then sends a web page, or a
 * mini-program card when hideImage is set, or plain text when there is no URL; "image" sends the
 * thumbnail bitmap. Login is a chain of calls: login sends an authorization request and records
 * its state, handleLoginResponse checks the state and code, fetchAccessToken trades the code for
 * tokens, refreshAccessToken renews an expired token, and fetchUserInfo stores the profile and
 * calls execute on the listener. A failing step calls prepare instead.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.share.wechat.WeChatBean;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.UUID;

public class WeChatSessionShare implements ShareChannel {
    private static final String TAG = WeChatSessionShare.class.getSimpleName();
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
    /**
     * Static, so a state recorded by login is still there when the response reaches another
     * instance; it holds one pending state, and a new login overwrites it.
     */
    private static String authState;

    public WeChatSessionShare(Activity activity) {
        this.activity = activity;
        if (null == api) {
            // Always runs, since the field is null during construction; the false argument turns
            // off the SDK's signature check.
            api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", false);
        }
    }

    @Override
    public void share(final ShareTask callback) {
        // shareData is read unguarded, so setParams must be called before share.
        final String url = shareData.getUrl();
        sent = false;
        // 检测是否安装了微信
        if ((api.isWXAppInstalled()) && (api.getWXAppSupportAPI() >= 553779201)) {
            // Only the "default" and "image" extras send anything; any other value returns without
            // calling the callback.
            if ("default".equals(shareData.getExtra())) {
                if (null != url) {
                    // The image is downloaded first, and the success and failure callbacks do the
                    // same thing, so a failed download still shares.
                    IfengNewsApp.getNetManager().downloadToFile(new ImageRequest(shareData.getImageUrl(), new RequestCallback<String>() {
                        @Override
                        public void onLoadFinish(ImageRequest<?, ?, String> request) {
                        }

                        @Override
                        public void onLoadSuccess(ImageRequest<?, ?, String> request) {
                            // hideImage sends a mini-program card; in that branch a refused send
                            // is stored in sent but does not call start().
                            if (shareData.hideImage) {
                                sent = shareMiniProgram(url, shareData.getTitle(), shareData.getContent(), shareData.getImageUrl());
                            } else {
                                sent = shareWebpage(url, shareData.getTitle(), shareData.getContent(), shareData.getImageUrl());
                                if (!sent) {
                                    callback.start();
                                }
                            }
                        }

                        @Override
                        public void onLoadFail(ImageRequest<?, ?, String> request) {
                            if (shareData.hideImage) {
                                sent = shareMiniProgram(url, shareData.getTitle(), shareData.getContent(), shareData.getImageUrl());
                            } else {
                                sent = shareWebpage(url, shareData.getTitle(), shareData.getContent(), shareData.getImageUrl());
                                if (!sent) {
                                    callback.start();
                                }
                            }
                        }
                    }, String.class, 258));
                } else {
                    // A null URL sends the title as text; its result goes into sent and no
                    // callback runs.
                    sent = shareText(shareData.getTitle());
                }
            } else if ("image".equals(shareData.getExtra())) {
                // A null thumbnail leaves sent false, so it is reported through start() like a
                // refused send.
                if (shareData.getThumbnail() != null) {
                    sent = shareImage(shareData.getThumbnail());
                }
                if (!sent) {
                    callback.start();
                }
            }
        } else {
            // WeChat missing or below the minimum API level ends the task with finish().
            callback.finish();
        }
    }

    @Override
    public String getName() {
        return "wxchat";
    }

    @Override
    public Boolean isAvailable() {
        // All three are needed: an access token, the refresh token that getUserId returns, and an
        // unexpired refresh time; any one missing reports false.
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
        return this.shareData;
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
        // The listener is kept in callback, the field that handleLoginResponse and the token
        // callbacks later call; the cast fails for a ShareTask that is not a ShareResultListener.
        this.callback = (ShareResultListener) listener;
        login(activity, (ShareResultListener) listener);
    }

    @Override
    public void dispatchResult(ShareTask callback) {
        // Whatever callback is passed, this clears the stored "wxchat" account.
        logout();
    }

    private boolean shareText(String text) {
        boolean ret = false;
        // Null or empty text sends nothing and returns false.
        if ((text != null) && (text.length() != 0)) {
            WXTextObject textObj = new WXTextObject();
            textObj.text = text;

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = textObj;
            msg.description = text;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // appendTimestamp builds the transaction tag from the type prefix, giving each request
            // its own tag.
            req.transaction = ShareImageUtil2.appendTimestamp("text");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;

            ret = api.sendReq(req);
        }
        return ret;
    }

    private boolean shareWebpage(String url, String desc, String title, String imgUri) {
        WXWebpageObject wpo = new WXWebpageObject();
        wpo.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(wpo);
        msg.title = title;
        msg.description = desc;

        // The preview bytes are built from the image URL by getShareThumbBytes.
        byte[] thumbData = ShareImageUtil2.getShareThumbBytes(imgUri, activity);

        msg.thumbData = thumbData;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = ShareImageUtil2.appendTimestamp("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;

        return api.sendReq(req);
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

        // A missing or empty source falls back to the index page, e.g. a source of "" gives
        // pages/index/index.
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
        req.scene = SendMessageToWX.Req.WXSceneSession;

        return api.sendReq(req);
    }

    private boolean shareImage(Bitmap bm) {
        WXWebpageObject wpo = new WXWebpageObject();
        WXMediaMessage msg = new WXMediaMessage(wpo);

        // The bitmap is compressed into preview bytes, and the full bitmap then becomes the media
        // object, replacing the web page object given to the constructor.
        byte[] thumbData = ShareImageUtil2.compressThumbBytes(bm, activity);

        msg.thumbData = thumbData;
        WXImageObject imgObj = new WXImageObject(bm);
        msg.mediaObject = imgObj;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = ShareImageUtil2.appendTimestamp("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;

        return api.sendReq(req);
    }

    public String getToken() {
        // The access token is stored under "wxchat" by the token callbacks below.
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
            // Recorded before sending so that handleLoginResponse can compare it with the state
            // returned in the response.
            authState = req.state;
            api.sendReq(req);
        } else {
            Toast.makeText(activity, R.string.weixin_uninstall_login_fail, Toast.LENGTH_SHORT).show();
            listener.prepare(activity);
        }
    }

    /**
     * Responses other than SendAuth.Resp are ignored. The recorded state is read and cleared
     * before the comparison, so each state is accepted once; a repeated response, one with no
     * login pending, a different state or an empty code all call prepare instead of requesting
     * tokens.
     */
    public void handleLoginResponse(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            String code = ((SendAuth.Resp) resp).code;
            String expectedState = authState;
            authState = null;
            boolean stateMatches = expectedState != null && expectedState.equals(((SendAuth.Resp) resp).state);
            if (stateMatches && !TextUtils.isEmpty(code)) {
                // The shared loading dialog is made cancelable before the token requests start.
                LoadingDialogManager.getInstance().setCancelable(true);
                fetchAccessToken(code);
            } else {
                if (null != callback) {
                    callback.prepare(activity);
                }
            }
        }
    }

    private void fetchAccessToken(String code) {
        // buildAccessTokenUrl puts the app id, secret and code into an authorization_code request,
        // and the response is parsed into a WeChatBean by the parser from ApiUrls.
        IfengNewsApp.getHttpManager().addRequest(new ImageRequest(buildAccessTokenUrl(code), new RequestCallback<WeChatBean>() {

            @Override
            public void onLoadFinish(ImageRequest<?, ?, WeChatBean> request) {
                // A nonzero errcode clears the result before onLoadSuccess reads it.
                if (request.getResult().getErrcode() != 0) {
                    request.setResult(null);
                }
            }

            @Override
            public void onLoadSuccess(ImageRequest<?, ?, WeChatBean> request) {
                // Reads every token field first, since the refresh request below may be queued
                // before these values are stored.
                WeChatBean bean = request.getResult();
                String accessToken = bean.getAccess_token();
                String openId = bean.getOpenid();
                String unionId = bean.getUnionid();
                String refreshToken = bean.getRefresh_token();

                final int expiresIn = bean.getExpires_in();
                // The expiry from the response is saved and then read back at once, so isExpire
                // judges that value straight after storing it.
                ShareStorage.saveExpireTime(activity, expiresIn, "wechat_expires");
                boolean isExpire = ShareStorage.isExpired(activity, "wechat_expires");

                // If it is already expired, an empty refresh token ends the chain by clearing the
                // result with no callback; otherwise a refresh is queued and this method goes on
                // to store the tokens it received.
                if (isExpire) {
                    if (TextUtils.isEmpty(refreshToken)) {
                        request.setResult(null);
                        return;
                    }
                    refreshAccessToken(refreshToken);
                }
                if (!TextUtils.isEmpty(refreshToken)) {
                    ShareStorage.saveWechatRefreshToken(activity, refreshToken);
                    // 刷新token的有效期为30天
                    final long refreshTokenTime = 30 * 24 * 60 * 60 * 1000L;
                    // 30 * 24 * 60 * 60 is 2,592,000; multiplying by 1000L makes the product a
                    // long of 2,592,000,000 ms, which is above Integer.MAX_VALUE (2,147,483,647)
                    // and would overflow as an int.
                    ShareStorage.saveExpireTime(activity, refreshTokenTime, "wechat_refresh_expires");
                }

                // Tokens are stored and the profile is requested only when both the access token
                // and the openid are present; missing either clears the result and calls neither
                // execute nor prepare.
                if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(openId)) {
                    ShareStorage.saveAccessToken(activity, "wxchat", accessToken, openId);
                    ShareStorage.saveUnionId(activity, "wxchat", unionId);
                    fetchUserInfo(accessToken, openId);
                } else {
                    request.setResult(null);
                }
            }

            @Override
            public void onLoadFail(ImageRequest<?, ?, WeChatBean> request) {
                // A failed token request reports through prepare when a listener has been set.
                if (null != callback) {
                    callback.prepare(activity);
                }
            }

        }, WeChatBean.class, getResponseParser(), false, 257, false));
    }

    // 用refresh_token刷新access_token
    private void refreshAccessToken(String refreshToken) {
        // Uses the refresh_token grant with the app id; its onLoadFinish clears the result on a
        // nonzero errcode, like the token request.
        IfengNewsApp.getHttpManager().addRequest(new ImageRequest(buildRefreshUrl(refreshToken), new RequestCallback<WeChatBean>() {

            @Override
            public void onLoadFinish(ImageRequest<?, ?, WeChatBean> request) {
                if (request.getResult().getErrcode() != 0) {
                    request.setResult(null);
                }
            }

            @Override
            public void onLoadSuccess(ImageRequest<?, ?, WeChatBean> request) {
                WeChatBean bean = request.getResult();
                int expiresIn = bean.getExpires_in();
                String accessToken = bean.getAccess_token();
                String openId = bean.getOpenid();
                String newRefreshToken = bean.getRefresh_token();
                String unionId = bean.getUnionid();
                // The old access-token expiry is cleared before the new value is saved.
                ShareStorage.clearPrefs(activity, "wechat_expires");
                ShareStorage.saveExpireTime(activity, expiresIn, "wechat_expires");
                if (!TextUtils.isEmpty(newRefreshToken)) {
                    ShareStorage.saveWechatRefreshToken(activity, newRefreshToken);
                    // 刷新token的有效期为30天
                    final long refreshTokenTime = 30 * 24 * 60 * 60 * 1000L;
                    // Same 30-day span as after the first token request: 2,592,000,000 ms, kept in
                    // long.
                    ShareStorage.saveExpireTime(activity, refreshTokenTime, "wechat_refresh_expires");
                }
                // As in fetchAccessToken, both the new access token and the openid must be present
                // before they are stored and the profile is requested.
                if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(openId)) {
                    ShareStorage.saveAccessToken(activity, "wxchat", accessToken, openId);
                    ShareStorage.saveUnionId(activity, "wxchat", unionId);
                    fetchUserInfo(accessToken, openId);
                } else {
                    request.setResult(null);
                }

            }

            @Override
            public void onLoadFail(ImageRequest<?, ?, WeChatBean> request) {
                // A failed refresh request reports through prepare when a listener has been set.
                if (null != callback) {
                    callback.prepare(activity);
                }
            }

        }, WeChatBean.class, getResponseParser(), false, 257, false));
    }

    private void fetchUserInfo(String accessToken, String openId) {
        // The last step of the login chain; its success is the only place where execute is called
        // on the listener.
        IfengNewsApp.getHttpManager().addRequest(new ImageRequest(buildUserInfoUrl(accessToken, openId), new RequestCallback<WeChatBean>() {
            @Override
            public void onLoadFinish(ImageRequest<?, ?, WeChatBean> request) {
                WeChatBean bean = request.getResult();
                // The result is checked for null before errcode is read; a null body or a nonzero
                // errcode both leave the result null.
                if (null == bean) {
                    request.setResult(null);
                    return;
                }
                if (bean.getErrcode() != 0) {
                    request.setResult(null);
                }
            }

            @Override
            public void onLoadSuccess(ImageRequest<?, ?, WeChatBean> request) {
                WeChatBean bean = request.getResult();
                String nickName = bean.getNickname();
                String avatarUrl = bean.getHeadimgurl();
                // The profile is saved when at least one of nickname or avatar is present, e.g. a
                // nickname with an empty avatar URL is still stored.
                if (!TextUtils.isEmpty(nickName) || !TextUtils.isEmpty(avatarUrl)) {
                    ShareStorage.saveUserInfo(activity, "wxchat", nickName, avatarUrl);
                }
                // The token is already stored, so the account is bound even without a profile.
                if (null != callback) {
                    callback.execute(activity);
                }
            }

            @Override
            public void onLoadFail(ImageRequest<?, ?, WeChatBean> request) {
                // A failed profile request reports through prepare, even though the tokens from
                // the earlier steps stay stored.
                if (null != callback) {
                    callback.prepare(activity);
                }
            }

        }, WeChatBean.class, getResponseParser(), false, 257, false));
    }

    public String getUserId() {
        // The stored refresh token serves as the user id, so isAvailable reports false until one
        // has been saved.
        return ShareStorage.getWechatRefreshToken(activity);
    }

    private String buildUserInfoUrl(String access_token, String openid) {
        // String.format inserts the values as given, with no URL encoding.
        return String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s", access_token, openid);
    }

    private String buildRefreshUrl(String refreshToken) {
        // The refresh request carries the app id and the refresh token with the refresh_token
        // grant type.
        return String.format("https://api.weixin.qq.com/sns/oauth2/refresh_token?appid=%s&grant_type=refresh_token&refresh_token=%s",
                "YOUR_WECHAT_APP_ID", refreshToken);
    }

    private String buildAccessTokenUrl(String code) {
        // The code from the authorization response is sent with the app id and secret to get the
        // first access token.
        return String.format("https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code",
                "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET", code);
    }

    public void logout() {
        // Clears everything stored under "wxchat", the key getToken reads.
        ShareStorage.clearAccount(activity, "wxchat");
    }

    private ResponseParser<WeChatBean> getResponseParser() {
        // A parser is fetched from ApiUrls.weChatParser each time one of the three requests is
        // built.
        return ApiUrls.weChatParser();
    }
}
