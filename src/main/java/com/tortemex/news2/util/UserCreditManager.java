package com.tortemex.news2.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.advertise.MallDetailActivity;
import com.tortemex.news2.bean.UserCreditMessage;

import unnamed.ApiUrls;
import unnamed.AppConfig;
import unnamed.AppPrefs;
import unnamed.CreditHelper;
import unnamed.ImageRequest;
import unnamed.RequestCallback;
import unnamed.UrlBuilder;
import unnamed.UserAccountStore;

/**
 * 用户积分: the signed-in user's credit on the user server. Each credit type is granted once a
 * day: the AppPrefs flag named after the type is set when the server has answered and is cleared
 * again by the main screen on a new day and on logout.
 */
public class UserCreditManager {

    public enum CreditType {
        addByComment,
        addByOpenAD,
        addByOpenVedio,
        addBySignIn,
        addBySlideDown,
        addBySnapshot,
        addByUserInfo,
        addByVedioComment,
        addByViewSubscribeNews,
        addbyLogin,
        addbyshareurl
    }

    /**
     * onResult gets the server's message on the user's real-name state; onError a failed check.
     */
    public interface VerifyCallback {
        void onResult(String status);

        void onError();
    }

    private static final String CREDIT_BASE = "https://user.newsapp.example/api/credit/";
    /**
     * onPassed when the user's real name is verified; onFailed with the server's message otherwise.
     */
    public interface RealNameCallback {
        void onFailed(String message);

        void onPassed();
    }

    private static final int SUCCESS_CODE = 200;

    public static void addCredit(Context context, CreditType type) {
        addCredit(context, type, null);
    }

    public static void addCredit(Context context, final CreditType type, String ref) {
        if (context == null || type == null || !UserAccountStore.getInstance().isLoggedIn()) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        if (AppPrefs.getBoolean(appContext, type.name(), false)) {
            return;
        }
        Uri.Builder url = userUri("add").appendQueryParameter("type", type.name());
        if (!TextUtils.isEmpty(ref)) {
            url.appendQueryParameter("ref", ref);
        }
        send(url.build().toString(), new CreditHelper.Callback<UserCreditMessage>() {
            @Override
            public void onSuccess(UserCreditMessage result) {
                AppPrefs.putBooleanObject(appContext, type.name(), true);
            }

            @Override
            public void onFailure(UserCreditMessage result) {
            }

            @Override
            public void onIncomplete(UserCreditMessage result) {
                // Already granted today on the server.
                AppPrefs.putBooleanObject(appContext, type.name(), true);
            }
        });
    }

    public static void checkRealName(final VerifyCallback callback) {
        if (!UserAccountStore.getInstance().isLoggedIn()) {
            return;
        }
        send(userUri("realname").build().toString(), new CreditHelper.Callback<UserCreditMessage>() {
            @Override
            public void onSuccess(UserCreditMessage result) {
                report(result);
            }

            @Override
            public void onFailure(UserCreditMessage result) {
                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onIncomplete(UserCreditMessage result) {
                report(result);
            }

            private void report(UserCreditMessage result) {
                if (callback != null) {
                    callback.onResult(result != null && result.getData() != null && result.getData().getInfo() != null
                            ? result.getData().getInfo().getMsg() : null);
                }
            }
        });
    }

    /**
     * A grant (code 200) means the real name is verified; any other answer, or none, fails with the
     * server's message.
     */
    public static void checkRealName(final RealNameCallback callback) {
        send(userUri("realname").build().toString(), new CreditHelper.Callback<UserCreditMessage>() {
            @Override
            public void onSuccess(UserCreditMessage result) {
                callback.onPassed();
            }

            @Override
            public void onFailure(UserCreditMessage result) {
                callback.onFailed(message(result));
            }

            @Override
            public void onIncomplete(UserCreditMessage result) {
                callback.onFailed(message(result));
            }
        });
    }

    private static String message(UserCreditMessage result) {
        return result != null && result.getData() != null && result.getData().getInfo() != null
                ? result.getData().getInfo().getMsg() : null;
    }

    /**
     * Asks for the credit of the given type, with params along (e.g. the subscription "suid"); the
     * callback hears the server's answer.
     */
    public static void requestCredit(Context context, CreditHelper.Callback callback, Map<String, String> params, CreditType type) {
        if (!UserAccountStore.getInstance().isLoggedIn()) {
            return;
        }
        Uri.Builder url = userUri("add").appendQueryParameter("type", type.name());
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                url.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        send(url.build().toString(), callback);
    }

    /**
     * Asks the server whether the user's level can go up now; params go along (the level, "lev").
     */
    public static void checkUpgrade(Context context, CreditHelper.Callback callback, Map<String, String> params) {
        if (!UserAccountStore.getInstance().isLoggedIn()) {
            return;
        }
        Uri.Builder url = userUri("upgrade");
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                url.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        send(url.build().toString(), callback);
    }

    /**
     * Fetches the user's credit and keeps the level it reports ("userlevel").
     */
    public static void syncCredit(Context context) {
        if (!UserAccountStore.getInstance().isLoggedIn()) {
            return;
        }
        send(userUri("info").build().toString(), new CreditHelper.Callback<UserCreditMessage>() {
            @Override
            public void onSuccess(UserCreditMessage result) {
                if (result.getData() != null && result.getData().getExtra() != null) {
                    UserAccountStore.getInstance().putString("userlevel",
                            String.valueOf(result.getData().getExtra().getLev()));
                }
            }

            @Override
            public void onFailure(UserCreditMessage result) {
            }

            @Override
            public void onIncomplete(UserCreditMessage result) {
            }
        });
    }

    /**
     * onReviewing when the server took the new nick name (it shows after review); onFailed with the
     * server's message otherwise.
     */
    public interface OnNickNameListener {
        void onFailed(String errorMsg);

        void onReviewing();
    }

    /**
     * onSuccess when the server still accepts the stored token; onFailure with its message (e.g.
     * "token已经过期") otherwise.
     */
    public interface TokenCallback {
        void onFailure(String code);

        void onSuccess();
    }

    public static void modifyNickName(String nickname, final OnNickNameListener listener) {
        submitForReview(userUri("nickname").appendQueryParameter("nickname", nickname), listener);
    }

    /**
     * A new head image (its uploaded URL); like the nick name it shows after review.
     */
    public static void submitHeadImage(String imageUrl, final OnNickNameListener listener) {
        submitForReview(userUri("headimage").appendQueryParameter("url", imageUrl), listener);
    }

    /**
     * A new self introduction; like the nick name it shows after review.
     */
    public static void submitIntroduction(String introduction, final OnNickNameListener listener) {
        submitForReview(userUri("introduction").appendQueryParameter("introduction", introduction), listener);
    }

    private static void submitForReview(Uri.Builder url, final OnNickNameListener listener) {
        send(url.build().toString(), new CreditHelper.Callback<UserCreditMessage>() {
            @Override
            public void onSuccess(UserCreditMessage result) {
                listener.onReviewing();
            }

            @Override
            public void onFailure(UserCreditMessage result) {
                listener.onFailed(message(result));
            }

            @Override
            public void onIncomplete(UserCreditMessage result) {
                listener.onFailed(message(result));
            }
        });
    }

    public static void verifyToken(final TokenCallback callback) {
        send(userUri("token").build().toString(), new CreditHelper.Callback<UserCreditMessage>() {
            @Override
            public void onSuccess(UserCreditMessage result) {
                callback.onSuccess();
            }

            @Override
            public void onFailure(UserCreditMessage result) {
                callback.onFailure(message(result));
            }

            @Override
            public void onIncomplete(UserCreditMessage result) {
                callback.onFailure(message(result));
            }
        });
    }

    /**
     * Sends the title the user picked on levelling up (title, level and point).
     */
    public static void saveUpgradeChoice(Context context, Map<String, String> params) {
        if (!UserAccountStore.getInstance().isLoggedIn()) {
            return;
        }
        Uri.Builder url = userUri("title");
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                url.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        send(url.build().toString(), null);
    }

    private static Uri.Builder userUri(String action) {
        UserAccountStore store = UserAccountStore.getInstance();
        return Uri.parse(CREDIT_BASE + action).buildUpon()
                .appendQueryParameter("uid", store.getString("uid"))
                .appendQueryParameter("token", store.getString("token"));
    }

    /**
     * A code of 200 is a grant (onSuccess), any other answer onIncomplete, no answer onFailure.
     */
    private static void send(String url, final CreditHelper.Callback callback) {
        IfengNewsApp.getHttpManager().addRequest(new ImageRequest<String, RequestCallback<UserCreditMessage>, UserCreditMessage>(url,
                new RequestCallback<UserCreditMessage>() {
                    @Override
                    public void onLoadFinish(ImageRequest<?, ?, UserCreditMessage> request) {
                    }

                    @Override
                    public void onLoadSuccess(ImageRequest<?, ?, UserCreditMessage> request) {
                        if (callback == null) {
                            return;
                        }
                        UserCreditMessage message = request.getResult();
                        if (message != null && String.valueOf(SUCCESS_CODE).equals(String.valueOf(message.getCode()))) {
                            callback.onSuccess(message);
                        } else {
                            callback.onIncomplete(message);
                        }
                    }

                    @Override
                    public void onLoadFail(ImageRequest<?, ?, UserCreditMessage> request) {
                        if (callback != null) {
                            callback.onFailure(request.getResult());
                        }
                    }
                }, UserCreditMessage.class, ApiUrls.userCreditParser(), 257).setCacheable(false));
    }

    /**
     * Shows the outcome of a credit request: message, under title when there is one.
     */
    public static void showCreditDialog(Context context, String message, String title) {
        if (context == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.show();
    }

    /**
     * Opens the user's credit centre (AppConfig.urlCrashApi) in the in-app browser.
     */
    public static void openCreditCenter(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, MallDetailActivity.class);
        intent.putExtra("URL", TextUtils.isEmpty(AppConfig.urlCrashApi) ? "" : UrlBuilder.build(AppConfig.urlCrashApi));
        activity.startActivity(intent);
    }
}
