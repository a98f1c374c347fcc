package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the login SMS code to AppConfig.urlRank ("login_sms_code_new_url") and reports the
 * outcome through SendCallback on the main thread. Once the server has asked for an image
 * captcha (data.authcode true), a request without a key is refused so that the caller shows
 * the captcha first. The captcha picture and the send request share one cookie jar.
 */
public class CaptchaSender {

    public interface SendCallback {
        /**
         * @param silent true when the failure only means that a captcha is needed, so the caller
         *               shows the captcha without a toast.
         */
        void onSendResult(boolean success, String message, boolean silent);
    }

    private static final String DEFAULT_FAIL = "短信发送失败";

    private final Activity activity;
    private final SendCallback callback;
    private final OkHttpClient httpClient;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CaptchaHelper captcha;
    private boolean captchaRequired = false;
    private boolean sending = false;

    public CaptchaSender(Activity activity, SendCallback callback) {
        this.activity = activity;
        this.callback = callback;
        OkHttpClient.Builder builder = new OkHttpClient.Builder().cookieJar(new CookieJar() {
            private List<Cookie> cookies;

            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> list) {
                cookies = list;
            }

            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
                return cookies != null ? cookies : new ArrayList<Cookie>();
            }
        });
        this.httpClient = builder.build();
    }

    /**
     * Starts the send request. Returns false without sending when the number is empty, a request
     * is still running, or a captcha is required and reqKey is empty.
     */
    public boolean requestSmsCode(String tel, String reqKey) {
        if (TextUtils.isEmpty(tel) || TextUtils.isEmpty(AppConfig.urlRank)) {
            return false;
        }
        final String auth = reqKey == null ? "" : reqKey.trim();
        if (captchaRequired && auth.length() == 0) {
            return false;
        }
        if (sending) {
            return true;
        }
        sending = true;
        FormBody body = new FormBody.Builder()
                .add("mobile", tel.trim())
                .add("comefrom", "39")
                .add("auth", auth)
                .add("msgtype", "0")
                .build();
        Request request = new Request.Builder().url(UrlBuilder.toServer(AppConfig.urlRank)).post(body).build();
        final boolean withKey = auth.length() > 0;
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, java.io.IOException e) {
                deliver(false, DEFAULT_FAIL, false);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String text = null;
                try {
                    if (response.body() != null) {
                        text = response.body().string();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    response.close();
                }
                handleResult(text, withKey);
            }
        });
        return true;
    }

    private void handleResult(String text, boolean withKey) {
        if (TextUtils.isEmpty(text)) {
            deliver(false, DEFAULT_FAIL, false);
            return;
        }
        try {
            JSONObject json = new JSONObject(text);
            if (json.optInt("code", 0) == 1) {
                captchaRequired = false;
                deliver(true, json.optString("message", "短信发送成功"), false);
                return;
            }
            String message = json.optString("message");
            if (TextUtils.isEmpty(message)) {
                message = DEFAULT_FAIL;
            }
            JSONObject data = json.optJSONObject("data");
            boolean needCaptcha = data != null && data.optBoolean("authcode", false);
            if (needCaptcha) {
                captchaRequired = true;
            }
            // Asked for a captcha before one was given: only the dialog is needed, no toast.
            deliver(false, message, needCaptcha && !withKey);
        } catch (Exception e) {
            e.printStackTrace();
            deliver(false, DEFAULT_FAIL, false);
        }
    }

    private void deliver(final boolean success, final String message, final boolean silent) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                sending = false;
                if (callback != null && !activity.isFinishing()) {
                    callback.onSendResult(success, message, silent);
                }
            }
        });
    }

    public boolean isCaptchaRequired() {
        return captchaRequired;
    }

    /** Shows the image captcha; the typed code goes to listener.onCaptchaResult. */
    public void showCaptcha(CaptchaHelper.CaptchaListener listener) {
        if (captcha == null) {
            captcha = new CaptchaHelper(activity, httpClient);
        }
        captcha.show(listener);
    }

    public void dismissCaptcha() {
        if (captcha != null) {
            captcha.dismiss();
        }
    }
}
