/*
 * Connects the app's share flow to Sina Weibo under the channel name "sina". setParams stores the
 * ShareInfo, and share stores the result callback and opens SinaShareActivity. shareContent, given
 * an AuthResult, sends a text, webpage or image message built from the stored params, while
 * shareViaWeiboSdk posts through WeiboWebAuth with the saved token instead. Results reach the
 * stored callback through the SDK response listener, the web-post listener or
 * handleActivityResult. shareTo runs SSO authorization, whose listener saves the token and fetches
 * the user profile, and dispatchResult removes the stored account.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.activity.SinaShareActivity;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

public class SinaWeiboShare implements ShareChannel {

    /**
     * Set by shareContent before any send. shareText, shareWebpage and shareImage run only from
     * shareContent, so it is always assigned when they use it.
     */
    private AuthResult weiboApi = null;
    private Activity activity;
    /**
     * Result callback for the current share. Each share() call replaces it, and all three result
     * paths read it.
     */
    private ShareTask callback;
    /**
     * Filled by setParams. shareContent and shareViaWeiboSdk dereference it, so setParams must run
     * first.
     */
    private ShareInfo content;
    private SsoHandler ssoHandler;
    private ShareTask listener;
    private WeiboAuthConfig weiboAuthConfig;
    private OauthToken oauthToken;
    private WeiboUserInfoRequest userInfoFetcher;
    private WeiboWebAuth shareRequest;
    private WeiboResultListener authListener = new WeiboResultListener() {
        @Override
        public void onComplete(String object) {
            // A non-empty response that starts with {"created_at" counts as a posted status, and
            // any other non-empty text counts as a failure. An empty response, or a missing
            // callback, notifies nothing.
            if (!TextUtils.isEmpty(object) && callback != null) {
                if (object.startsWith("{\"created_at\"")) {
                    callback.setContent(content);
                } else {
                    callback.start();
                }
            }
        }

        @Override
        public void onError(WeiboException e) {
            if (callback != null) {
                callback.start();
            }
        }
    };
    // 0: 成功, 1: 取消, 2: 失败
    WeiboShareHandler.Response responseListener = new WeiboShareHandler.Response() {
        @Override
        public void onResponse(ShareResponse response) {
            switch (response.errCode) {
                case 0:
                    if (callback != null) {
                        callback.setContent(content);
                    }
                    break;
                case 1:
                    if (callback != null) {
                        callback.cancel();
                    }
                    break;
                case 2:
                    if (callback != null) {
                        callback.start();
                    }
                    break;
                // Codes other than 0, 1 and 2 are ignored and leave the callback without a result.
                default:
                    break;
            }
        }
    };

    public SinaWeiboShare(Activity activity) {
        this.activity = activity;
        // The auth config carries the app key, redirect URL and requested scopes. The SsoHandler
        // built from it serves both shareTo and handleActivityResult.
        weiboAuthConfig = new WeiboAuthConfig(activity, "YOUR_SINA_APP_KEY", "http://m.news.example",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        ssoHandler = new SsoHandler(activity, weiboAuthConfig);
    }

    @Override
    public String getName() {
        return "sina";
    }

    @Override
    public Boolean isAvailable() {
        // Both stored values only need to be non-null, so empty strings still count. The channel
        // becomes unavailable once ShareStorage reports "sina_expires" as expired.
        String token = ShareStorage.getAccessToken(activity, "sina");
        String openId = ShareStorage.getOpenId(activity, "sina");
        if (token != null && openId != null
                && !ShareStorage.isExpired(activity, "sina_expires").booleanValue()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void share(ShareTask callback) {
        // The callback is stored before SinaShareActivity starts, so a result reported later
        // through the listeners or handleActivityResult reaches this caller.
        this.callback = callback;
        Intent intent = new Intent(activity, SinaShareActivity.class);
        intent.setAction("share");
        activity.startActivity(intent);
    }

    public void shareContent(AuthResult api) {
        weiboApi = api;
        // Only the "default" and "image" extras send anything. Any other extra, or "image" without
        // a thumbnail, sends nothing and gives the callback no result.
        if ("default".equals(content.getExtra())) {
            if (content.getUrl() != null) {
                // The image URL is downloaded first. Both success and failure call shareWebpage
                // with the same arguments, so a failed download still shares the page.
                IfengNewsApp.getNetManager().downloadToFile(new ImageRequest(content.getImageUrl(), new RequestCallback<String>() {
                    @Override
                    public void onLoadFinish(ImageRequest<?, ?, String> request) {

                    }

                    @Override
                    public void onLoadSuccess(ImageRequest<?, ?, String> request) {
                        shareWebpage(content.getUrl(), content.getTitle(), content.getContent(),
                                content.getImageUrl());
                    }

                    @Override
                    public void onLoadFail(ImageRequest<?, ?, String> request) {
                        shareWebpage(content.getUrl(), content.getTitle(), content.getContent(), content.getImageUrl());
                    }

                }, String.class, 258));
            } else {
                // Without a URL, only the title is sent as text.
                shareText(content.getTitle());
            }
        } else if ("image".equals(content.getExtra()) && content.getThumbnail() != null) {
            shareImage(content.getThumbnail());
        }
    }

    public void shareViaWeiboSdk() {
        oauthToken = ShareStorage.getShareUserInfo(activity);
        shareRequest = new WeiboWebAuth(activity, "YOUR_SINA_APP_KEY", oauthToken);
        if ("default".equals(content.getExtra())) {
            if (content.getUrl() != null) {
                // Posts the title together with the image URL. Results from every post here come
                // back through authListener.
                shareRequest.postWithImageUrl(content.getTitle(), content.getImageUrl(), null, null, null, authListener);
            } else {
                shareRequest.postText(content.getTitle(), (String) null, (String) null, authListener);
            }
        } else if ("image".equals(content.getExtra()) && content.getThumbnail() != null) {
            shareRequest.postImage(content.getTitle(), content.getThumbnail(), null, null, authListener);
        }
    }

    @Override
    public void setParams(ShareInfo params) {
        // The dispatcher receives params before they are stored in content.
        new ShareDispatcher2().dispatchShare(getName(), params, activity);
        content = params;
    }

    @Override
    public ShareInfo getParams() {
        return content;
    }

    @Override
    public ShareTask getListener() {
        return listener;
    }

    @Override
    public void setListener(ShareTask callback) {
        // Any ShareTask that is not a ShareTask throws ClassCastException. This field is
        // separate from callback, which share() sets.
        listener = callback;
    }

    @Override
    public void shareTo(ShareTask callback, boolean auth) {
        // The auth flag is carried into SinaAuthListener as showShareAfterAuth.
        ssoHandler.a(new SinaAuthListener(callback, auth));
    }

    @Override
    public void dispatchResult(ShareTask task) {
        // Clears the stored "sina" account and the cookies, then confirms the unbinding with a
        // toast.
        ShareStorage.clearAccount(activity, "sina");
        new ShareImageUtil();
        ShareImageUtil2.clearCookies(activity);
        Toast.makeText(activity, "已取消绑定新浪微博", Toast.LENGTH_SHORT).show();
    }

    private void shareText(String content) {
        MultiMessage multiMessage = new MultiMessage();
        // 初始化 TextObject
        TextObject textObject = new TextObject();
        // 设置文本内容
        textObject.g = content;
        // 用 TextObject 初始化 BaseMessage
        multiMessage.textObject = textObject;
        // 封装成 ShareMessage 对象
        ShareMessage message = new ShareMessage();
        // transaction 作为请求的唯一标识，这里简单使用时间来标识
        message.transactionId = String.valueOf(System.currentTimeMillis());
        message.multiMessage = multiMessage;

        weiboApi.send(activity, message);
    }

    private void shareWebpage(String url, String title, String content, String imageUrl) {
        MultiMessage multiMessage = new MultiMessage();
        // 初始化 WebpageObject
        WebpageObject webpageObject = new WebpageObject();
        // 设置 Webpage 对象标识符
        webpageObject.c = java.util.UUID.randomUUID().toString();
        // 设置 Webpage 内容简介
        webpageObject.d = content;
        // 设置 Webpage 标题
        webpageObject.e = title;
        // 设置 Webpage 显示图片
        webpageObject.a(ShareImageUtil2.getShareThumb(activity, imageUrl));
        // 设置 Webpage 页面地址
        webpageObject.a = url;
        // 设置 Webpage源头
        webpageObject.g = "快头条";
        // 用 WebpageObject 初始化 BaseMessage
        multiMessage.webpageObject = webpageObject;
        // 封装成 ShareMessage 对象
        ShareMessage message = new ShareMessage();
        // transaction 作为请求的唯一标识，这里简单使用时间来标识
        message.transactionId = String.valueOf(System.currentTimeMillis());
        message.multiMessage = multiMessage;

        weiboApi.send(activity, message);
    }

    private void shareImage(Bitmap bitmap) {
        MultiMessage multiMessage = new MultiMessage();
        // 初始化 ImageObject
        ImageObject imageObject = new ImageObject();
        imageObject.b(bitmap);
        // 用 ImageObject 初始化 BaseMessage
        multiMessage.imageObject = imageObject;
        // 封装成 ShareMessage 对象
        ShareMessage message = new ShareMessage();
        // transaction 作为请求的唯一标识，这里简单使用时间来标识
        message.transactionId = String.valueOf(System.currentTimeMillis());
        message.multiMessage = multiMessage;

        weiboApi.send(activity, message);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (ssoHandler != null) {
            // The SSO handler sees every result first. Request code 600 is then also mapped onto
            // the share callback.
            ssoHandler.a(requestCode, resultCode, data);
        }
        if (requestCode == 600 && callback != null) {
            switch (resultCode) {
                // 601 means shared and 602 means cancelled. Any other result code, including 0, is
                // treated as a failure.
                case 601:
                    callback.setContent(content);
                    break;
                case 602:
                    callback.cancel();
                    break;
                default:
                    callback.start();
                    break;
            }
        }
    }

    class SinaUserInfoListener implements WeiboResultListener {
        /**
         * This is the callback passed to shareTo, not the outer callback field that share() sets.
         */
        private ShareTask callback;

        public SinaUserInfoListener(ShareTask callback) {
            this.callback = callback;
        }

        @Override
        public void onComplete(String response) {
            if (!TextUtils.isEmpty(response)) {
                ShareUserInfo shareUserInfo = ShareUserInfo.parse(response);
                if (shareUserInfo != null) {
                    String userName = shareUserInfo.userName;
                    String headUrl = shareUserInfo.headUrl;
                    // Saves the profile and calls execute only when it has a user name or a head
                    // URL. Otherwise, as with an empty or unparsable response, the callback
                    // receives no call.
                    if (!TextUtils.isEmpty(userName) || !TextUtils.isEmpty(headUrl)) {
                        ShareStorage.saveUserInfo(activity, "sina", userName, headUrl);
                        callback.execute(activity);
                    }
                }
            }
        }

        @Override
        public void onError(WeiboException e) {
            // A failed profile fetch calls prepare, just as a failed or cancelled authorization
            // does.
            callback.prepare(activity);
        }
    }

    /**
     * Handles the SSO outcome started by shareTo. A usable token is saved and followed by a
     * profile fetch, while an invalid token, an error or a cancel calls prepare.
     */
    class SinaAuthListener implements AuthListener {
        ShareTask callback;
        private boolean showShareAfterAuth = false;

        public SinaAuthListener(ShareTask callback, boolean is) {
            this.callback = callback;
            showShareAfterAuth = is;
        }

        @Override
        public void onComplete(Bundle values) {
            oauthToken = OauthToken.parse(values);
            if (oauthToken.isValid()) {
                // A valid token with an empty uid or token saves nothing and leaves the callback
                // without any call.
                if (!TextUtils.isEmpty(oauthToken.getUid()) && !TextUtils.isEmpty(oauthToken.getToken())) {
                    ShareStorage.saveAccessToken(activity, "sina", oauthToken.getUid(),
                            oauthToken.getToken());
                    ShareStorage.saveExpireTime(activity, Long.valueOf(oauthToken.getExpiresIn()).longValue(),
                            "sina_expires");
                    // Uid, token, expiry and refresh token are all stored before the profile
                    // request, so they persist even if that request fails.
                    ShareStorage.saveSinaRefreshToken(activity, oauthToken.getRefreshToken());
                    userInfoFetcher = new WeiboUserInfoRequest(activity, "YOUR_SINA_APP_KEY", oauthToken);
                    // Long.parseLong throws NumberFormatException unless the uid string is all
                    // digits.
                    userInfoFetcher.fetch(Long.parseLong(oauthToken.getUid()), new SinaUserInfoListener(callback));
                }
            } else {
                String code = values.getString("code");
                String message = "";
                if (!TextUtils.isEmpty(code)) {
                    // The toast shows only the returned code. When no code is present, its message
                    // is empty.
                    message = "\nObtained the code: " + code;
                }
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                callback.prepare(activity);
            }
        }

        @Override
        public void onError(WeiboException e) {
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
            callback.prepare(activity);
        }

        @Override
        public void onCancel() {
            callback.prepare(activity);
        }
    }
}
