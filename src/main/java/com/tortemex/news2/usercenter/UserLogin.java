/*
 * Runs one account login or registration for an activity and reports progress through
 * LoginCallback. dispatchLogin sends Ifeng-type accounts straight to the password login request.
 * Third-party types first make sure the platform is authorized through ShareManager and then query
 * the account service; depending on which callback fires, they fall back to registration or to the
 * login request. A successful login returns a token, which is used to fetch user info. In login
 * mode the chain may then download and upload an avatar, and it ends by posting the profile, whose
 * result goes to onLoginSuccess. createLoginTask and createRegisterTask hand out builders for the
 * two modes.
 */
package com.tortemex.news2.usercenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.bean.UserAccountCallbackUnit;
import com.tortemex.news2.bean.UserAccountImageCallback;
import com.tortemex.news2.bean.UserData;
import com.tortemex.news2.bean.UserDeviceInfo;
import com.tortemex.news2.bean.UserLoginBean;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import unnamed.AccountManager2;
import unnamed.AppConfig;
import unnamed.FileUtil;
import unnamed.ImageRequest;
import unnamed.LoginBuilder;
import unnamed.RequestCallback;
import unnamed.ApiUrls;
import unnamed.ResultCallback2;
import unnamed.ShareManager;
import unnamed.ShareResultListener;
import unnamed.ShareStorage;
import unnamed.UserAccountStore;
import unnamed.UserSessionUtils;

public class UserLogin {
    /**
     * In login mode, avatar handling and the profile save follow the user-info fetch; any other
     * mode stops after onAccountCallback.
     */
    static int MODE_LOGIN = 1;
    static int MODE_REGISTER = 2;
    private final Activity activity;
    private final LoginCallback callback;
    private final LoginType loginType;
    private final String account;
    /**
     * Marked transient so the password is left out of Java serialization of this object.
     */
    private final transient String password;
    private final String extra;
    private final int loginMode;
    private final UserDeviceInfo deviceInfo;

    /**
     * When true, the login request appends the auth code and also passes this flag to the account
     * request.
     */
    private boolean autoLogin;
    private String authCode;

    public static LoginBuilder createLoginTask(Activity activity) {
        return new LoginBuilder(activity, MODE_LOGIN);
    }

    public static LoginBuilder createRegisterTask(Activity activity) {
        return new LoginBuilder(activity, MODE_REGISTER);
    }

    public UserLogin(Activity activity, LoginCallback callback, LoginType loginType, String account, String password, boolean autoLogin, String authcode, String extra,
            int mode, UserDeviceInfo deviceInfo) {
        this.activity = activity;
        this.callback = callback;
        this.loginType = loginType;
        this.account = account;
        this.password = password;
        this.autoLogin = autoLogin;
        this.extra = extra;
        this.authCode = authcode;
        this.loginMode = mode;
        this.deviceInfo = deviceInfo;
    }

    public void login() {
        dispatchLogin();
    }

    void dispatchLogin() {
        // An Ifeng type and a null type both go to the direct login request; any other type goes
        // through third-party authorization first.
        if (this.loginType == LoginType.Ifeng) {
            requestLogin();
        } else if (this.loginType != null) {
            loginThirdParty();
        } else {
            requestLogin();
        }
    }

    void loginThirdParty() {
        ShareManager shareManager = ShareManager.getInstance();
        shareManager.setPlatform(getLoginSource(), activity);
        // When the platform is not authorized, the else branch starts the platform login, and its
        // listener calls this method again, so this check repeats after authorization.
        if (shareManager.isAuthorized()) {
            String openid = ShareStorage.getOpenId(activity, getLoginSource());
            String unionid = ShareStorage.getUnionId(activity, getLoginSource());
            // A missing union id becomes an empty string, so String.format never writes the text
            // null into the URL.
            if (TextUtils.isEmpty(unionid)) {
                unionid = "";
            }
            // Arguments must follow the format string's order: share source, open id, union id.
            String url = String.format(AppConfig.urlWeather, getShareSource(), openid, unionid);
            AccountManager2.getInstance().request(0, url, new ResultCallback2() {
                @Override
                public void onStart() {
                }

                @Override
                public void onResult(Object result) {
                }

                // In this query, onError moves on to the login request, while onFailure tries
                // registration and also reports the error.
                @Override
                public void onError(String errMsg) {
                    requestLogin();
                }

                @Override
                public void onUpdate(Object result) {
                }

                @Override
                public void onFailure(String errMsg) {
                    // Registration runs asynchronously, so the error reaches the callback while
                    // registration is still in progress.
                    registerAccount();
                    if (callback != null) {
                        callback.onError(errMsg);
                    }
                }
            }, UserAccountCallbackUnit.class);
        } else {
            // execute runs loginThirdParty again once the platform login completes; prepare
            // reports a binding failure to the callback.
            ShareResultListener listener = new ShareResultListener(activity, getLoginSource()) {
                @Override
                public void execute(Context context) {
                    super.execute(context);
                    loginThirdParty();
                }

                @Override
                public void prepare(Context context) {
                    super.prepare(context);
                    if (callback != null) {
                        callback.onError("绑定失败");
                    }
                }
            };
            shareManager.login(listener);
        }
    }

    void registerAccount() {
        String openid = ShareStorage.getOpenId(activity, getLoginSource());
        // The first 24 characters of a UUID string are its first four groups with their hyphens
        // (8+1+4+1+4+1+4+1 = 24), so the guid always ends in a hyphen.
        String guid = UUID.randomUUID().toString().substring(0, 24);
        String unionid = ShareStorage.getUnionId(activity, getLoginSource());
        if (TextUtils.isEmpty(unionid)) {
            unionid = "";
        }
        // Argument order follows the format string: open id, share source, guid, device x, y and
        // si, URL-encoded MAC address, union id.
        String url = String.format(AppConfig.urlTopic, openid, getShareSource(), guid, deviceInfo.getX(), deviceInfo.getY(), deviceInfo.getSi(), deviceInfo.getUrlEncodeMacAddress(),
                unionid);
        AccountManager2.getInstance().request(0, url, new ResultCallback2() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(Object result) {
            }

            @Override
            public void onError(String errMsg) {
                // onError here marks the account store as a first login before going on to the
                // login request; onFailure ignores the result.
                UserAccountStore.getInstance().putBoolean("is_first_login", true);
                requestLogin();
            }

            @Override
            public void onUpdate(Object result) {
            }

            @Override
            public void onFailure(String errMsg) {
            }
        }, UserAccountCallbackUnit.class);
    }

    void requestLogin() {
        String url = null;
        if (this.loginType == LoginType.Ifeng) {
            String type = "3";
            // The type is 2 when the account passes the email check and 3 otherwise; for example,
            // a plain phone number gives 3.
            if (StringUtil.isValuedEmailStr(account)) {
                type = "2";
            }
            String account2 = "";
            String password2 = "";
            // Encoding keeps characters such as & or = in the account or password from breaking
            // the query; if encoding throws, the empty strings go into the URL instead.
            try {
                account2 = URLEncoder.encode(account, "UTF-8");
                password2 = URLEncoder.encode(password, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This URL uses the raw MAC address, while registration uses the URL-encoded one.
            String urlIfeng = String.format(AppConfig.urlRegister, account2, password2, type, deviceInfo.getX(), deviceInfo.getY(), deviceInfo.getSi(), deviceInfo.getMacAddress());
            if (autoLogin) {// 勾选了自动登录功能
                urlIfeng += ("&auth=" + authCode);
            }
            url = urlIfeng;
        } else if (this.loginType != null) {
            String openid = ShareStorage.getOpenId(activity, getLoginSource());
            String unionid = ShareStorage.getUnionId(activity, getLoginSource());
            if (TextUtils.isEmpty(unionid)) {
                unionid = "";
            }
            String urlThird = String.format(AppConfig.urlStock, getShareSource(), openid, deviceInfo.getX(), deviceInfo.getY(), deviceInfo.getSi(), deviceInfo.getMacAddress(), unionid);
            url = urlThird;
        }
        // The autoLogin flag is passed to the account request as its last argument.
        AccountManager2.getInstance().request(0, url, new ResultCallback2() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(Object result) {
                // Only a UserAccountCallbackUnit that carries data moves on, and its token is the
                // key for fetching user info.
                if (result instanceof UserAccountCallbackUnit) {
                    UserData data = ((UserAccountCallbackUnit) result).getData();
                    if (data != null) {
                        String token = data.getToken();
                        fetchUserInfo(token);
                    }
                }
            }

            @Override
            public void onError(String errMsg) {
            }

            // onUpdate hands the raw result to the callback and does not continue the chain.
            @Override
            public void onUpdate(Object result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }

            @Override
            public void onFailure(String errMsg) {
                if (callback != null) {
                    callback.onError(errMsg);
                }
            }
        }, UserAccountCallbackUnit.class, autoLogin);
    }

    void fetchUserInfo(final String token) {
        String url = String.format(AppConfig.urlFollow, token);
        ResultCallback2 listener = new ResultCallback2() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(Object result) {
                // Returns without notifying the callback when the result has the wrong type or
                // carries no data.
                if (!(result instanceof UserAccountCallbackUnit)) {
                    return;
                }
                UserAccountCallbackUnit unit = (UserAccountCallbackUnit) result;
                if (unit.getData() == null) {
                    return;
                }
                // The token is copied onto the data because the avatar upload and the profile save
                // read it from there.
                unit.getData().setToken(token);
                if (callback != null) {
                    callback.onAccountCallback(unit);
                }
                // Registration mode stops after onAccountCallback; only login mode goes on to
                // avatar handling and the profile save.
                if (loginMode != MODE_LOGIN) {
                    return;
                }
                loadAvatar(unit);
            }

            @Override
            public void onError(String errMsg) {
            }

            @Override
            public void onUpdate(Object result) {
                // onUpdate is treated as an error and reported with an empty message.
                if (callback != null) {
                    callback.onError("");
                }
            }

            @Override
            public void onFailure(String errMsg) {
                if (callback != null) {
                    callback.onError(errMsg);
                }
            }
        };
        AccountManager2.getInstance().request(0, url, listener, UserAccountCallbackUnit.class);
    }

    /**
     * 拉取用户头像
     */
    private void loadAvatar(final UserAccountCallbackUnit unit) {
        // A download happens only when the response has no image, the type is not Ifeng and a
        // stored third-party head URL exists; for example, a Wechat login with an empty image and
        // a saved head URL downloads it, while a response that has an image goes straight to
        // saving.
        boolean isNeedSave = false;
        String avatar = unit.getData().getImage();
        if (TextUtils.isEmpty(avatar)) {
            if (loginType != LoginType.Ifeng) {  // 普通账号登录时，没有第三方头像
                avatar = ShareStorage.getUserHeadUrl(activity, getLoginSource());
                if (!TextUtils.isEmpty(avatar)) {  // 本地有第三方头像
                    isNeedSave = true;
                }
            }
        } else {  // 接口返回有头像字段
            isNeedSave = false;
        }

        if (!isNeedSave) {
            saveUserProfile(unit);
            return;
        }
        RequestCallback<String> netListener = new RequestCallback<String>() {
            @Override
            public void onLoadFinish(ImageRequest<?, ?, String> request) {
            }

            @Override
            public void onLoadSuccess(ImageRequest<?, ?, String> request) {
                String filePath = request.getResult();
                if (TextUtils.isEmpty(filePath)) {
                    saveUserProfile(unit);
                } else {
                    // The downloaded file is copied to the same path with a .jpg suffix, and that
                    // copy is what gets uploaded.
                    String jpgPath = filePath + ".jpg";
                    FileUtil.copyFile(filePath, jpgPath);
                    uploadAvatar(unit, jpgPath);
                }
            }

            @Override
            public void onLoadFail(ImageRequest<?, ?, String> request) {
                // A failed download, like an empty file path, still saves the profile, so login
                // completes without the avatar.
                saveUserProfile(unit);
            }

        };
        ImageRequest<?, ?, String> imageRequest = new ImageRequest(avatar, netListener, String.class, 259);
        IfengNewsApp.getNetManager().downloadToFile(imageRequest);

    }

    /**
     * 上传用户头像
     */
    void uploadAvatar(final UserAccountCallbackUnit unit, String jpgPath) {
        ResultCallback2 listener = new ResultCallback2() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(Object result) {
                // The uploaded image URL replaces the data's image before saving; on failure the
                // profile is saved with the data unchanged.
                UserAccountImageCallback imgUnit = (UserAccountImageCallback) result;
                String imageUrl = imgUnit.getImgurl();
                unit.getData().setImage(imageUrl);
                saveUserProfile(unit);
            }

            @Override
            public void onError(String errMsg) {

            }

            @Override
            public void onUpdate(Object result) {

            }

            @Override
            public void onFailure(String errMsg) {
                saveUserProfile(unit);
            }
        };
        // The upload sends the jpg path and the user's token with the request.
        AccountManager2.getInstance().request(0, AppConfig.urlPush, listener, UserAccountImageCallback.class, jpgPath, unit.getData().getToken());
    }

    /**
     * 保存并同步用户信息
     */
    void saveUserProfile(UserAccountCallbackUnit unit) {
        String guid = unit.getData().getGuid();
        String nickname = resolveNickname(unit);
        String image = resolveAvatarUrl(unit);
        String username = resolveUsername(unit);
        String nicknameStatus = unit.getData().getNicknameStatus();
        String userDesc = unit.getData().getUserDesc();
        String userInfo = ShareStorage.getUserInfoJson(activity, getLoginSource());
        // Maps the login source to the union source name placed in the collect JSON; Ifeng and
        // Huawei both keep ifeng_sso.
        String unionSource = "ifeng_sso";
        if ("sina".equals(getLoginSource())) {
            unionSource = "sinawb";
        } else if ("wxchat".equals(getLoginSource())) {
            unionSource = "weixin";
        } else if ("tenqq".equals(getLoginSource())) {
            unionSource = "qq";
        }

        Map<String, String> param = new HashMap<>();
        String unionLogin = UserSessionUtils.buildLoginInfoJson(unionSource, userInfo, image, nicknameStatus, account);
        param.put("collect", unionLogin);
        // The introduction parameter is sent only when the user description is not empty.
        if (!TextUtils.isEmpty(userDesc)) {
            param.put("introduction", userDesc);
        }

        RequestCallback<UserLoginBean> netListener = new RequestCallback<UserLoginBean>() {
            @Override
            public void onLoadFinish(ImageRequest<?, ?, UserLoginBean> request) {
            }

            @Override
            public void onLoadSuccess(ImageRequest<?, ?, UserLoginBean> request) {
                UserLoginBean loginBean = request.getResult();
                if (callback != null) {
                    callback.onLoginSuccess(loginBean, unit);
                }
            }

            @Override
            public void onLoadFail(ImageRequest<?, ?, UserLoginBean> request) {
                if (callback != null) {
                    callback.onError("登陆失败");
                }
            }

        };
        String url = UserSessionUtils.buildRequestUrl(activity, guid, unit.getData().getToken(), nickname, image, username);
        ImageRequest<?, ?, UserLoginBean> imageRequest = new ImageRequest(url, netListener, UserLoginBean.class, ApiUrls.userLoginParser(), 0x101, false);
        // The profile goes out as a POST carrying the collect and introduction parameters, through
        // the HTTP manager rather than the net manager used for the avatar download.
        imageRequest.setPost(true);
        imageRequest.setParams(param);

        IfengNewsApp.getHttpManager().addRequest(imageRequest);
    }


    /**
     * Falls back in order: the server nickname; for Ifeng accounts, the part of an email before @,
     * or 手机用户 plus the last four characters, so 12345678901 gives 手机用户8901; for other types, the
     * stored third-party name; finally the no_nickname string.
     */
    String resolveNickname(UserAccountCallbackUnit unit) {
        String nickname = unit.getData().getNickname();
        if (!TextUtils.isEmpty(nickname)) {
            return nickname;
        }

        if (loginType == LoginType.Ifeng) {
            if (StringUtil.isValuedEmailStr(account)) {
                nickname = account.substring(0, account.indexOf("@"));
            } else {
                nickname = "手机用户" + account.substring(account.length() - 4, account.length());
            }
        } else {
            nickname = ShareStorage.getUserName(activity, getLoginSource());
        }
        if (TextUtils.isEmpty(nickname)) {
            nickname = activity.getResources().getString(R.string.no_nickname);
        }
        return nickname;
    }

    /**
     * Returns the URL-decoded server image, or an empty string when the image is empty or decoding
     * throws.
     */
    private String resolveAvatarUrl(UserAccountCallbackUnit unit) {
        String image = "";
        String resultCodeUrl = unit.getData().getImage();
        try {
            if (!TextUtils.isEmpty(resultCodeUrl)) {
                image = URLDecoder.decode(resultCodeUrl, "UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * Uses the server username when present; otherwise the account for Ifeng logins and an empty
     * string for third-party ones.
     */
    private String resolveUsername(UserAccountCallbackUnit unit) {
        String username = unit.getData().getUsername();
        if (!TextUtils.isEmpty(username)) {
            return username;
        }
        username = "";
        if (loginType == LoginType.Ifeng) {
            username = account;
        }
        return username;
    }

    /**
     * Source key used with ShareManager and ShareStorage; Ifeng maps to an empty string.
     */
    String getLoginSource() {
        String loginSource = "";
        switch (loginType) {
            case Wechat:
                loginSource = "wxchat";
                break;
            case SinaMicroBlog:
                loginSource = "sina";
                break;
            case TenQQ:
                loginSource = "tenqq";
                break;
            case Huawei:
                loginSource = "huawei";
                break;
            default:
                break;
        }
        return loginSource;
    }

    /**
     * Source name placed in account-service URLs; it differs from the login source for Wechat and
     * TenQQ, for example TenQQ gives qzone here and tenqq there.
     */
    String getShareSource() {
        String unionSource = "";
        switch (loginType) {
            case Ifeng:
                break;
            case Wechat:
                unionSource = "weixin";
                break;
            case SinaMicroBlog:
                unionSource = "sina";
                break;
            case TenQQ:
                unionSource = "qzone";
                break;
            case Huawei:
                unionSource = "huawei";
                break;
            default:
                break;
        }
        return unionSource;
    }

    public enum LoginType {
        Ifeng, Wechat, SinaMicroBlog, TenQQ, Huawei
    }

    /**
     * On success, onAccountCallback arrives after user info is fetched and, in login mode,
     * onLoginSuccess follows the profile post; onError can come from any step.
     */
    public interface LoginCallback {
        void onError(String msg);

        void onLoginSuccess(UserLoginBean userBean, UserAccountCallbackUnit unit);

        void onResult(Object result);

        void onAccountCallback(UserAccountCallbackUnit unit);
    }

}
