/*
 * Connects the app's share channel contract to QQ: setParams stores the ShareInfo, and share reads
 * its extra to send a web page card, a local image or plain text. shareTo starts an authorization
 * whose listener saves the token, expiry, user info and union id through ShareStorage, and
 * dispatchResult logs out and wipes them again. The tencent handle, shareInfo and the two listener
 * fields are shared state, so setParams must run before share, and share or authorizeWith must run
 * before onActivityResult, which hands results to whichever listener those calls stored. Outcomes
 * reach ShareResultListener on the UI thread.
 */
package unnamed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * 分享到QQ
 */
public class QQShare implements ShareChannel {

    /**
     * Set only through setListener; shareImage reports a failed image save to this object rather
     * than to the listener passed to share.
     */
    ShareTask listener;
    Activity activity;
    ShareInfo shareInfo;

    /**
     * Built once by initTencent and reused by every share, authorization and logout call in this
     * class.
     */
    protected Tencent tencent;

    /**
     * Replaced on each share call; onActivityResult routes request code 10103 to it, so it must be
     * set by a share call first.
     */
    private QQShareUiListener shareUiListener;
    /**
     * Created by authorizeWith and routed to by onActivityResult for request code 11101.
     */
    private IUiListener authListener;

    public QQShare(Activity activity) {
        this.activity = activity;

        if (tencent == null) {
            // initTencent also loads any saved token, openid and expiry, so a session saved
            // earlier is handed to the handle at construction.
            tencent = initTencent(activity.getApplicationContext());
        }
    }

    @Override
    public String getName() {
        // This key selects the tenqq branches in ShareStorage and is passed to ShareDispatcher2 by
        // setParams.
        return "tenqq";
    }

    @Override
    public Boolean isAvailable() {
        // Delegates to isAuthorized, whose answer comes only from the tencent handle.
        return isAuthorized(activity);
    }

    @Override
    public void share(ShareTask listener) {
        // The cast requires the caller's ShareTask to also be a ShareResultListener, and shareInfo
        // must already be set by setParams. An extra other than "default", "image" or "text" sends
        // nothing, though the listener is still replaced.
        shareUiListener = new QQShareUiListener((ShareResultListener) listener, shareInfo.getUrl());
        if ("default".equals(shareInfo.getExtra())) {
            shareWebPage();
        } else if ("image".equals(shareInfo.getExtra())) {
            shareImage();
        } else if ("text".equals(shareInfo.getExtra())) {
            shareTextToQQ();
        }
    }

    @Override
    public void setParams(ShareInfo params) {
        // The dispatcher receives the params before this channel stores them, keyed by this
        // channel's name.
        new ShareDispatcher2().dispatchShare(getName(), params, activity);
        this.shareInfo = params;
    }

    @Override
    public ShareInfo getParams() {
        return this.shareInfo;
    }

    @Override
    public ShareTask getListener() {
        return listener;
    }

    @Override
    public void setListener(ShareTask listener) {
        this.listener = listener;
    }

    @Override
    public void shareTo(ShareTask listener, boolean shareAfterAuth) {
        // shareAfterAuth is not read; every call starts a fresh authorization with the "all"
        // scope.
        authorizeWith(activity, (ShareResultListener) listener);
    }

    @Override
    public void dispatchResult(ShareTask listener) {
        // Reuses logoutAll, so dispatching a result clears the stored QQ account when the network
        // is up.
        logoutAll(activity);
    }

    /**
     * 以图文链接的形式分享到QQ
     */
    private void shareWebPage() {
        Bundle params = new Bundle();
        params.putString("imageUrl", shareInfo.getImageUrl());
        params.putInt("req_type", 1);
        // The title key carries the ShareInfo content and the summary key carries its title; the
        // app name comes from the share_type string resource.
        params.putString("title", shareInfo.getContent());
        params.putString("targetUrl", shareInfo.getUrl());
        params.putString("summary", shareInfo.getTitle());
        params.putString("appName", AppContextHolder.getStringById(R.string.share_type));
        // shareUiListener is handed to this call, and onActivityResult routes request code 10103
        // to the same field.
        tencent.a(activity, params, shareUiListener);
    }

    private void shareImage() {
        // 支持传入本地素材图。
        Bundle params = new Bundle();
        // saveBitmapToFile yields a local file path, or null when the thumbnail could not be
        // written; only a path lets the image share go ahead.
        String imageUrl = ShareImageUtil2.saveBitmapToFile(shareInfo.getThumbnail());
        if (imageUrl != null) {
            params.putInt("req_type", 5);
            params.putString("imageLocalUrl", imageUrl);
            params.putString("appName", AppContextHolder.getStringById(R.string.share_type));
            tencent.a(activity, params, shareUiListener);
        } else {
            // On a failed save no QQ call is made and the failure goes to the listener from
            // setListener, which must have been set.
            listener.start();
        }
    }

    private void shareTextToQQ() {
        // With no activity nothing is sent and no callback fires.
        if (activity != null) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, shareInfo.getTitle());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The explicit component sends the text straight to that QQ activity instead of
            // showing a chooser; only the ShareInfo title is shared, and no listener hears the
            // result.
            intent.setComponent(new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"));
            activity.startActivity(intent);
        }
    }

    /**
     * Reloads the stored session on every call, so calling it again after an authorization hands
     * the newer saved values to the handle.
     */
    public Tencent initTencent(Context context) {
        if (tencent == null) {
            tencent = Tencent.a("YOUR_QQ_APP_ID", context);
        }
        String useId = ShareStorage.getAccessToken(context, "tenqq");
        String openId = ShareStorage.getOpenId(context, "tenqq");
        // The expiry comes from the separate "tenqz_expires" preferences file written by
        // QQAuthListener; if none is stored, getExpireTime yields -1 and "-1" is passed on.
        long expireTime = ShareStorage.getExpireTime(context, "tenqz_expires");
        tencent.a(openId);
        tencent.a(useId, String.valueOf(expireTime));
        return tencent;
    }

    public void authorizeWith(Activity context, ShareResultListener callback) {
        // The listener is stored before the call so onActivityResult can route request code 11101
        // to it; callback gets prepare on error, cancel or an incomplete response.
        authListener = new QQAuthListener(activity, callback);
        tencent.a(context, "all", authListener);
    }

    /**
     * 在子线程中请求用户信息接口，结果回调到主线程
     */
    private static void fetchUserInfoAsync(final Context context, final ShareResultListener callback, final String url) {
        // Network I/O runs on a plain background thread, and every outcome is posted to the main
        // looper so the callback runs on the UI thread.
        new Thread() {
            @Override
            public void run() {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                try {
                    // Any failure here, from the request, from the partial text readResponseBody
                    // returns or from JSON parsing, lands in the catch and reports prepare instead
                    // of execute.
                    HttpResponse response = new DefaultHttpClient().execute(new HttpGet(url));
                    String body = readResponseBody(response.getEntity());
                    JSONObject userInfoJson = new JSONObject(body);
                    // optString saves missing fields as empty strings, and the raw body is stored
                    // as the user info JSON.
                    ShareStorage.saveUserInfo(context, "tenqq", userInfoJson.optString("nickname"),
                            userInfoJson.optString("figureurl_2"));
                    ShareStorage.saveUserInfoJson(context, body, "tenqq");
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.execute(context);
                        }
                    });
                } catch (Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.prepare(context);
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * 授权后用户数据接口
     */
    @NBSInstrumented
    class QQUserInfoListener implements IUiListener {

        private ShareResultListener callback;

        private Context context;

        private String url;

        /**
         * The url is used only for the HTTP fallback when onError fires.
         */
        public QQUserInfoListener(Context context, ShareResultListener callback, String url) {
            this.callback = callback;
            this.context = context;
            this.url = url;
        }

        @Override
        public void onComplete(Object response) {
            // The response is cast to JSONObject; a missing nickname or figureurl_2 leaves the
            // stored value empty rather than failing.
            JSONObject userInfoJson = (JSONObject) response;
            try {

                String userName = "";
                if (userInfoJson.has("nickname")) {
                    userName = userInfoJson.getString("nickname");
                }
                String userIcon = "";
                if (userInfoJson.has("figureurl_2")) {
                    userIcon = userInfoJson.getString("figureurl_2");
                }
                ShareStorage.saveUserInfo(context, "tenqq", userName, userIcon);
                // The full JSON is saved only when its text is non-empty, and execute fires only
                // after both saves.
                if (userInfoJson != null) {
                    String str = userInfoJson.toString();
                    if (!TextUtils.isEmpty(str)) {
                        ShareStorage.saveUserInfoJson(context, str, "tenqq");
                    }
                }
                if (callback != null) {
                    callback.execute(context);
                }
            } catch (JSONException e) {
                // A JSONException stops before execute, so the caller gets no callback in that
                // case.
                e.printStackTrace();
            }

        }

        @Override
        public void onError(UiError uiError) {
            // An error falls back to fetching the same data over HTTP with the prebuilt url, which
            // reports execute or prepare itself.
            fetchUserInfoAsync(context, callback, url);
        }

        @Override
        public void onCancel() {

        }
    }

    /**
     * 授权回调
     */
    class QQAuthListener implements IUiListener {

        Context context;

        ShareResultListener callback;

        /**
         * context is the activity from authorizeWith, used both for storage and as the callback
         * argument.
         */
        QQAuthListener(Context context, ShareResultListener callback) {
            this.context = context;
            this.callback = callback;
        }

        @Override
        public void onError(UiError uiError) {
            if (callback != null)
                callback.prepare(context);
        }

        @Override
        public void onComplete(Object response) {
            JSONObject jsonResponse = (JSONObject) response;
            // All three fields must be present; otherwise the authorization counts as failed and
            // callback gets prepare.
            if (jsonResponse.has("openid") &&
                    jsonResponse.has("expires_in") && jsonResponse.has("access_token")) {
                try {
                    String openId = jsonResponse.getString("openid");
                    String expires_in = jsonResponse.getString("expires_in");
                    String access_token = jsonResponse.getString("access_token");
                    jsonResponse.optString("unionid");

                    // Example: expires_in "3600" stores now plus 3,600,000 ms in the
                    // "tenqz_expires" file, which initTencent reads back.
                    ShareStorage.saveExpireTime(context, Long.valueOf(expires_in), "tenqz_expires");
                    ShareStorage.saveAccessToken(context, "tenqq", access_token, openId);

                    // The handler gets the new openid and token before UserInfo is built
                    // from tencent.c(), so the user info call runs with this login.
                    tencent.a(openId);
                    tencent.a(access_token, expires_in);

                    UserInfo userInfo = new UserInfo(context, tencent.c());
                    // The fallback URL is built from the same app id string, token and openid, and
                    // travels with QQUserInfoListener for its HTTP fallback.
                    String url = String.format("https://graph.qq.com/user/get_user_info?oauth_consumer_key=%s&access_token=%s&openid=%s&format=json",
                            "YOUR_QQ_APP_ID", access_token, openId);
                    userInfo.a(new QQUserInfoListener(context, callback, url));

                    // Its outcome only stores the union id and never reaches callback.
                    fetchOpenId(access_token);
                } catch (JSONException e) {
                    // A JSONException here is only logged, and callback hears nothing.
                    e.printStackTrace();
                }
            } else {
                if (callback != null)
                    callback.prepare(context);
            }
        }

        @Override
        public void onCancel() {
            // A cancelled authorization reports prepare, the same as an error.
            if (callback != null) {
                callback.prepare(context);
            }
        }
    }

    /**
     * 分享回调
     */
    class QQShareUiListener implements IUiListener {

        ShareResultListener callback;

        public QQShareUiListener(ShareResultListener callback, String tag) {
            this.callback = callback;
        }

        @Override
        public void onComplete(Object response) {
            // Each outcome is reposted through runOnUiThread, so callback runs on the UI thread
            // whatever thread delivers the result.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // shareInfo is read when the runnable runs, so a setParams call in between
                    // would report the newer params.
                    callback.setContent(shareInfo);
                }
            });
        }

        @Override
        public void onError(final UiError uiError) {
            // When uiError.a is -6 the callback gets finish; any other value gives start, and a
            // cancel reports nothing.
            if (uiError.a == -6) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.finish();
                    }
                });
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.start();
                    }
                });
            }
        }

        @Override
        public void onCancel() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    /**
     * Lines are joined with no separator, and a read error is swallowed so the text read so far is
     * returned; the reader is closed in finally either way.
     */
    private static String readResponseBody(HttpEntity entity) {
        StringBuffer body = new StringBuffer();
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(entity.getContent()));
            String line = null;
            while ((line = in.readLine()) != null) {
                body.append(line);
            }

        } catch (Exception e) {
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return body.toString();
    }

    public void logoutAll(Activity context) {
        // Offline, the user only sees a toast and nothing is cleared, so the stored account stays
        // in place.
        if (!NetworkUtils.isNetworkConnected()) {
            showToast("网络连接错误");
        } else {
            if (tencent != null) {
                tencent.a(context);
            }
            // Clears the whole expiry file, then the four tenqq account keys, then cookies; the
            // union id and user info JSON keys are not among them.
            ShareStorage.clearPrefs(context, "tenqz_expires");
            ShareStorage.clearAccount(context, "tenqq");
            ShareImageUtil2.clearCookies(context);
        }
    }

    public boolean isAuthorized(Context context) {
        // context is not used; the answer comes only from the handle.
        return tencent.a();
    }

    public void showToast(String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 10103 goes to the share listener and 11101 to the authorization listener;
        // other codes are ignored.
        if (requestCode == 10103) {
            Tencent.a(requestCode, resultCode, intent, shareUiListener);
        } else if (requestCode == 11101) {
            Tencent.a(requestCode, resultCode, intent, authListener);
        }
    }

    private void fetchOpenId(String accessToken) {
        String url = "https://graph.qq.com/oauth2.0/me?access_token=" + accessToken + "&unionid=1";
        IfengNewsApp.getHttpManager().addRequest(new ImageRequest(url,
                new RequestCallback<String>() {
                    @Override
                    public void onLoadFinish(ImageRequest<?, ?, String> request) {

                    }

                    @Override
                    public void onLoadSuccess(ImageRequest<?, ?, String> request) {
                        try {
                            String content = request.getResult();
                            // Parses by splitting rather than as JSON. For a body such as
                            // {"openid":"abc","unionid":"u1"}, s[0] is {"openid", whose last
                            // quoted piece is openid, not error, so tem is "u1"} and the piece
                            // after its first quote, u1, is saved. A body whose first key is error
                            // is skipped.
                            String[] s = content.split(":");
                            String[] s0 = s[0].split("\"");
                            if (!"error".equals(s0[s0.length - 1])) {
                                String tem = s[s.length - 1];
                                String userId = tem.split("\"")[1];
                                ShareStorage.saveUnionId(activity, "tenqq", userId);
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onLoadFail(ImageRequest<?, ?, String> request) {

                    }
                }, String.class, ApiUrls.nullableStringParser(), 257));
    }

}
