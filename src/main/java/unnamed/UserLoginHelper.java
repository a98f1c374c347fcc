/*
 * Login helpers. One builds a login request url from a phone number, a type and a code. The other
 * checks the stored token; while the token holds, it reloads the user profile on a background
 * thread and stores it. A token-expired failure logs the user out and broadcasts a refresh intent.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.UserLoginBean;
import com.tortemex.news2.bean.UserLoginInfo;
import com.tortemex.news2.usercenter.bean.CreditBean;
import com.tortemex.news2.usercenter.view.UserHeadView;
import com.tortemex.news2.util.UserCreditManager;

import java.net.URLEncoder;

/**
 * 用户登录工具类
 */
public class UserLoginHelper {


    public static String buildLoginUrl(String url, String phone, String type, String code) {
        String encodedPhone = "";
        try {
            // If encoding throws, for example on a null phone, the phone part is left empty
            // instead of failing.
            encodedPhone = URLEncoder.encode(phone, "UTF-8");
        } catch (Exception e) {
        }

        // The arguments fill the format in the order url, phone, type, code.
        String requestUrl = String.format(ApiUrls.LOGIN_URL_FORMAT, url, encodedPhone, type, code);
        return UrlBuilder.build(requestUrl);
    }

    public static void refreshLogin(final Activity activity) {
        // When not logged in, the token is not checked and nothing refreshes.
        if (UserAccountStore.getInstance().isLoggedIn()) {
            UserCreditManager.verifyToken(new UserCreditManager.TokenCallback() {
                @Override
                public void onFailure(String code) {
                    // Only this exact failure message logs the user out; any other failure code
                    // leaves the session as it is.
                    if (TextUtils.equals(code, "token已经过期")) {
                        UserSessionUtils.logout(activity);
                        Intent i = new Intent("com.tortemex.useraccount.refresh");
                        // The extra has the same name as the action and is set to true.
                        i.putExtra("com.tortemex.useraccount.refresh", true);
                        activity.sendBroadcast(i);
                    }
                }

                @Override
                public void onSuccess() {
                    fetchUserInfo();
                }
            });
        }
    }

    private static void fetchUserInfo() {
        // Starts a new plain thread on each call; the HTTP request itself is queued on the
        // application's shared manager.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Checked again on the worker thread, because a logout can happen between
                // scheduling and running.
                if (UserAccountStore.getInstance().isLoggedIn()) {
                    String token = UserAccountStore.getInstance().getString("token");
                    String uid = UserAccountStore.getInstance().getString("uid");
                    String nickname = UserAccountStore.getInstance().getString("nickname");
                    String thumbnails = UserAccountStore.getInstance().getString("thumbnails");
                    String username = UserAccountStore.getInstance().getString("username");
                    String requestUrl = UserSessionUtils.buildRequestUrl(IfengNewsApp.getInstance(), uid, token, nickname, thumbnails, username);
                    // The request is marked not cacheable, so each refresh fetches the profile
                    // from the network.
                    IfengNewsApp.getHttpManager()
                            .addRequest(
                                    new ImageRequest<>(
                                            requestUrl,
                                            new RequestCallback<UserLoginBean>() {
                                                @Override
                                                public void onLoadFinish(ImageRequest<?, ?, UserLoginBean> request) {
                                                    if (request.getResult() == null || request.getResult().getUserinfo() == null) {
                                                        // Replacing an incomplete result with null leaves
                                                        // later callbacks a null result.
                                                        request.setResult((UserLoginBean) null);
                                                    }
                                                }

                                                @Override
                                                public void onLoadSuccess(ImageRequest<?, ?, UserLoginBean> request) {
                                                    UserLoginBean loginBean = request.getResult();
                                                    UserLoginInfo loginInfo = loginBean.getUserinfo();
                                                    // Saves the returned login info. The title and level
                                                    // are overwritten only when
                                                    // UserHeadView.isCreditValid accepts the credit.
                                                    if (loginInfo != null) {
                                                        // Saved before the credit check, so the rest of the
                                                        // profile is stored even when the credit is
                                                        // rejected.
                                                        UserSessionUtils.saveLoginInfo(loginInfo);
                                                        CreditBean creditBean = loginInfo.getCredit();
                                                        if (UserHeadView.isCreditValid(creditBean)) {
                                                            UserAccountStore.getInstance().putString("usertitle", creditBean.getRealTitle());
                                                            // usertitle and userlevel are the same keys that
                                                            // Editor.save writes.
                                                            UserAccountStore.getInstance().putString("userlevel", creditBean.getLev());
                                                        }
                                                    }
                                                }

                                                // Failures are ignored, and the stored profile stays
                                                // as it was.
                                                @Override
                                                public void onLoadFail(ImageRequest<?, ?, UserLoginBean> request) {
                                                }
                                            },
                                            UserLoginBean.class,
                                            ApiUrls.userLoginParser(),
                                            257
                                    ).setCacheable(false));
                }
            }
        }).start();
    }
}
