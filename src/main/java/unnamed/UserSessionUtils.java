/*
 * Builds the user-session parts of network requests and manages login state. buildRequestUrl
 * combines a signature from buildSign with URL-encoded device, network, version and location
 * details in a format template. buildLoginInfoJson and buildDeviceInfo produce login payloads, and
 * appendLoginParams adds the stored guid and token to URLs. saveLoginInfo writes a login result
 * into UserAccountStore; logout clears account data, task flags, cookies and subscriptions, then
 * broadcasts the change.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.bean.IfengLocation;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.bean.UserDeviceInfo;
import com.tortemex.news2.bean.UserInfoBean;
import com.tortemex.news2.bean.UserLoginInfo;
import com.tortemex.news2.usercenter.bean.CreditBean;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import com.google.gson.Gson;

/**
 * 用户登录，注册等相关的
 *
 */
@NBSInstrumented
public class UserSessionUtils {
    /**
     * 根据sso_tk和sso_guid计算sign
     */
    public static String buildSign(String userSessionToken, String userGuid) {
        // Returns an empty string when either input is empty or anything throws. The guid is
        // URL-decoded first, so encoded and plain forms give the same sign. The MD5 hex of token,
        // guid and the fixed salt is cut to characters 1 through 16, a 16-character result that
        // drops the first hex digit.
        String sign = "";
        if (!TextUtils.isEmpty(userSessionToken) && !TextUtils.isEmpty(userGuid)) {
            try {
                String ssoGuid = URLDecoder.decode(userGuid, "UTF-8");
                sign = Md5Util.md5Hex(userSessionToken + ssoGuid + "YOUR_SIGN_SALT").substring(1, 17);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sign;
    }
    
    public static String buildRequestUrl(Context context, String userSessionToken, String userGuid, String clientIdentifier, String requestId,
            String apiKey) {

        DecimalFormat df = new DecimalFormat("#.##");

        String encodedRequestId = "";
        // requestId goes into the URL as cacheFileName after URL encoding; if it is empty or
        // encoding fails, the raw value is used.
        String cacheFileName = requestId;
        if (!TextUtils.isEmpty(cacheFileName)) {
            try {
                cacheFileName = URLEncoder.encode(cacheFileName, "UTF-8");
            } catch (Exception e) {
                // ignoring
            }
        }
        String sign = "";
        // The sign is computed before clientIdentifier is encoded, so a null clientIdentifier
        // leaves encodedRequestId empty but keeps the sign.
        try {
            sign = buildSign(userSessionToken, userGuid);
            encodedRequestId = URLEncoder.encode(clientIdentifier, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        String appId = getAppId();
        String environment = AppConfig.environmentName;

        // app release version
        String packageName = context.getPackageName();
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // ignoring
        }
        // A missing package leaves versionName empty, which parseVersionNumber turns into 0.
        String releaseVersion = String.valueOf(parseVersionNumber(versionName));

        if (!TextUtils.isEmpty(apiKey)) {
            try {
                apiKey = URLEncoder.encode(apiKey, "UTF-8");
            } catch (Exception e) {
                // do nothing
            }
        }

        // The OS release is reduced to its digits the same way; for example, "8.1.0" becomes 810.
        String os = String.valueOf(parseVersionNumber(android.os.Build.VERSION.RELEASE));

        String deviceModelInfo = getDeviceModelInfo();
        if (!TextUtils.isEmpty(deviceModelInfo)) {
            try {
                deviceModelInfo = URLEncoder.encode(deviceModelInfo, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                deviceModelInfo = "";
            }
        }

        String screenInfo = DeviceUtils2.getScreenWidth(context) + "x" + DeviceUtils2.getScreenHeight(context);

        // Total memory divided by 1024 is printed with at most two decimals and no trailing zeros;
        // for example, 3072.0 prints as 3072 and 1536.5 as 1536.5.
        String memory = String.valueOf(df.format(DeviceUtils2.getTotalMemory(context) / 1024d));

        // The IMEI fills two placeholders: third position, and again as imei further on.
        String cacheSizeText = DeviceInfo.getImei(context);
        String imei = cacheSizeText;

        String MAC = DeviceInfo.getMacAddress();
        // Colons are stripped, so aa:bb:cc:dd:ee:ff becomes aabbccddeeff, and a missing address is
        // sent as 0.
        if (TextUtils.isEmpty(MAC)) {
            MAC = "0";
        } else {
            MAC = MAC.replace(":", "");
        }

        String apn = NetworkUtils.getNetworkTypeName();

        String spn = DeviceUtils2.getCarrierName(context);
        try {
            spn = URLEncoder.encode(spn, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            spn = "";
        }

        String ua = DeviceInfo.getUserAgent();
        try {
            ua = URLEncoder.encode(ua, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            ua = "";
        }

        // 经纬度
        String gps = "";
        // gps stays empty without a saved location; otherwise longitude comes before latitude,
        // each to three decimals.
        IfengLocation ifengLocation = LocationHelper.getInstance().getSavedLocation();
        if (ifengLocation != null) {
            gps = NumberFormatUtils.formatDecimal(ifengLocation.getLongitude(), 3) + "," + NumberFormatUtils.formatDecimal(ifengLocation.getLatitude(), 3);
        }
        
        // Arguments are positional, so their order must match the placeholders in
        // AppConfig.cacheSizeText, and adding or moving one here needs the same change in that
        // template.
        String url = String.format(AppConfig.cacheSizeText, userSessionToken, userGuid, cacheSizeText, UrlBuilder.getChannelCode(),
                encodedRequestId, cacheFileName, sign, apiKey, environment, releaseVersion, os, deviceModelInfo, screenInfo, memory, imei, MAC,
                apn, spn, ua, gps, appId);

        url = UrlBuilder.build(url);

        return url;
    }

    private static String getDeviceModelInfo() {
        // Manufacturer and model are joined by a colon; buildRequestUrl URL-encodes this, so the
        // colon is sent as %3A.
        return android.os.Build.MANUFACTURER + ":" + DeviceInfo.getModel();
    }
    
    /**
     * 拿移除点号后转成的整型数字，不合法则为0
     */
    private static int parseVersionNumber(String versionName) {
        // Concatenates every ASCII digit and ignores everything else: "6.2.1" gives 621, "10.0"
        // gives 100 and "v3-beta" gives 3, while an empty or digit-free string gives 0. More
        // digits than an int holds wrap silently.
        int ver = 0;

        if (!TextUtils.isEmpty(versionName)) {
            int length = versionName.length();
            for (int i = 0; i < length; i++) {
                char c = versionName.charAt(i);
                if (StringUtil.isAsciiNumeric(c)) {
                    // While ver is still 0, both branches compute the same value, so leading zeros
                    // vanish; for example, "0.9" gives 9.
                    if (ver == 0) {
                        ver += (((int)c) - 48);
                    } else {
                        ver = ver * 10 + (((int)c) - 48);
                    }
                }
            }
        }

        return ver;
    }

    public static String buildLoginInfoJson(String loginChannel, String info, String thumbnail,
            String nicknameStatus, String account) {
        // The four basic keys are always present, with empty strings for missing values, while
        // account and coupon are added only when non-empty.
        Map<String, String> params = new HashMap<String, String>();
        params.put("login_channel", TextUtils.isEmpty(loginChannel) ? "" : loginChannel);
        params.put("open_info", TextUtils.isEmpty(info) ? "" : info);
        params.put("userimg", TextUtils.isEmpty(thumbnail) ? "" : thumbnail);
        params.put("nicknameStatus", TextUtils.isEmpty(nicknameStatus) ? "" : nicknameStatus);

        // account可能为空,为空不用传给服务器
        if (!TextUtils.isEmpty(account)) {
            params.put("account", account);
        }
        // When the coupon comes from the clipboard, reading it also saves device info.
        String coupon = resolveCouponCode(IfengNewsApp.getInstance());
        if(!TextUtils.isEmpty(coupon)) {
            params.put("coupon", coupon);
        }
        Gson converter = new Gson();
        // converter is always a Gson, so serialization always goes through
        // NBSGsonInstrumentation.toJson.
        return !(converter instanceof Gson) ? converter.toJson(params)
                : NBSGsonInstrumentation.toJson(converter, params);
    }

    public static String appendLoginParams(String url) {
        // Parameters are added only for a logged-in user with a non-empty url; otherwise the url
        // is returned unchanged.
        boolean loggedIn = UserAccountStore.getInstance().isLoggedIn();

        if (loggedIn && !TextUtils.isEmpty(url)) {
            String guid = UserAccountStore.getInstance().getString("uid");
            String token = UserAccountStore.getInstance().getString("token");
            StringBuilder builder = new StringBuilder(url);
            // A url without a query gets ?, and one with a query gets &; for example, p?a=1
            // becomes p?a=1&guid=G&token=T.
            if (!url.contains("?")) {
                builder.append("?");
            } else {
                builder.append("&");
            }
            if (!TextUtils.isEmpty(guid)) {
                builder.append("guid=").append(guid);
            }
            if (!TextUtils.isEmpty(token)) {
                builder.append("&token=").append(token);
            }
            url = builder.toString();
        }
        return url;
    }

    public synchronized static UserDeviceInfo buildDeviceInfo(Context context) {
        UserDeviceInfo userDeviceInfo = new UserDeviceInfo();
        UserInfoBean userInfo = new UserInfoBean();
        // -1 marks a lookup that failed or threw, and in that case statid or commid is left unset.
        int cell_id = -1;
        try {
            cell_id = DeviceUtils2.getCellId(context);
        } catch (Exception e) {
            // ignore
        }
        if (cell_id != -1) {
            userInfo.setStatid(String.valueOf(cell_id));
        }
        int lac = -1;
        try {
            lac = DeviceUtils2.getLocationAreaCode(context);
        } catch (Exception e) {
            // ignore
        }
        if (lac != -1) {
            userInfo.setCommid(String.valueOf(lac));
        }
        userDeviceInfo.setMacAddress(DeviceInfo.getMacAddress(context));
        // si is serialized here, before the IMEI, SIM, IMSI, language and device fields are filled
        // in below. So the encoded si carries only the cell fields, while the full object is
        // attached through setUserInfo. Moving those setters above this point would change what si
        // contains.
        Gson converter = new Gson();
        String userInfoJson = !(converter instanceof Gson) ? converter.toJson(userInfo)
                : NBSGsonInstrumentation.toJson(converter, userInfo);

        try {
            userDeviceInfo.setSi(URLEncoder.encode(userInfoJson, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        userInfo.setIMEI(DeviceInfo.getImei(context));
        userInfo.setSIM(DeviceUtils2.getSimSerialNumber(context));
        userInfo.setIMSI(DeviceUtils2.getSubscriberId(context));
        userInfo.setLang(DeviceUtils2.getLanguage(context));
        userInfo.setDevice(DeviceInfo.getModel());
        userDeviceInfo.setUserInfo(userInfo);
        return userDeviceInfo;
    }

    /** app id */
    public static String getAppId() {
        return "ifengnewsgold";
    }

    public synchronized static void saveLoginInfo(UserLoginInfo loginInfo) {
        // A null loginInfo leaves stored data untouched.
        if (loginInfo != null) {
            String nickName = loginInfo.getNickname();
            String notice_token = loginInfo.getToken();
            // A nicknameStatus above 0 marks the nickname as editable.
            boolean isEdit = loginInfo.getNicknameStatus() > 0;
            String loginChannel = loginInfo.getType();
            String username = loginInfo.getUsername();
            String userGuid = loginInfo.getGuid();
            String phoneNu = loginInfo.getPhone();
            String userImg = loginInfo.getUserimg();
            CreditBean credits = loginInfo.getCredit();
            String userTitle = "";
            String level = "";
            // Without credit data, the title and level are saved as empty strings.
            if (null != credits) {
                userTitle = credits.getTitle_1();
                level = credits.getLev();
            }
            // All fields go through one editor and are persisted by a single save call.
            UserAccountStore.getInstance().edit().setEdit(isEdit).setUid(userGuid).setToken(notice_token)
                    .setLoginChannel(loginChannel).setNickname(nickName).setThumbnails(userImg).setUsername(username)
                    .setUserTitle(userTitle).setUserLevel(level).setPhoneNum(phoneNu)
                    .setCreateTime(loginInfo.getCreatetime()).save();
            // CollectionManager is reinitialised after the new account is stored, just as logout
            // does after clearing it.
            CollectionManager.init(IfengNewsApp.getInstance());
        }
    }

    public static void logout(final Activity activity) {
        // 1. 清除记录的登陆信息
        UserAccountStore.getInstance().clear();
        // 注销微信
        ShareManager shareManager = ShareManager.getInstance();
        shareManager.setPlatform("wxchat", activity);
        shareManager.setListener(new ShareResultListener(activity, "wxchat"));
        // 2清除订阅数据
        AppConfig.subscriptionItems.clear();
        // 3. 清楚任务相关信息
        // 3.1清楚所有任务完成标志
        AppPrefs.putBooleanObject(activity, "loginScroeAddedKey", false);
        AppPrefs.putBooleanObject(activity, "shareScroeAddedKey", false);
        AppPrefs.putBooleanObject(activity, "subScroeAddedKey", false);
        AppPrefs.clearSubscription(activity);
        AppPrefs.putBooleanObject(activity, "commentScroeAddedKey", false);
        // 3.2清除库中任务记录
        AppPrefs.removeKey(activity, "loginScroeTimeKey");
        AppPrefs.putBooleanObject(activity, "addByOpenAD", false);
        AppPrefs.putBooleanObject(activity, "addBySignIn", false);
        AppPrefs.putBooleanObject(activity, "addBySnapshot", false);
        AppPrefs.putBooleanObject(activity, "addByOpenVedio", false);
        AppPrefs.putBooleanObject(activity, "addByVedioComment", false);
        AppPrefs.putBooleanObject(activity, "addBySlideDown", false);

        TaskManager.getInstance().reset();

        // 4. 上传退出登录信息
        IfengNewsApp.getInstance().updateUserState("logout");

        // 5.清除cookie
        UrlBuilder.clearCookies(IfengNewsApp.getInstance());
        SubscribeManager.reset(IfengNewsApp.getInstance(), null);

        Intent logoutIntent = new Intent();
        // The broadcast goes out only after account, prefs, tasks, cookies and subscriptions are
        // cleared, so receivers see the logged-out state.
        logoutIntent.setAction("com.tortemex.news2.login.state");
        activity.sendBroadcast(logoutIntent);

        // Reinitialised last, so it starts from the now-empty account.
        CollectionManager.init(activity);
    }

    private static String resolveCouponCode(final Context context) {
        // Clipboard text takes priority: when it passes the code check it is used and device info
        // is saved. Otherwise the main tab activity's static couponCode is tried, and null is
        // returned if neither passes.
        String clipboardText = ClipboardUtil.getClipboardText();
        String couponCode = null;
        if(StringUtil.isValuedRequireMentCode(clipboardText)) {
            DeviceInfo.saveDeviceInfo(context);
            couponCode = clipboardText;
        }else if(StringUtil.isValuedRequireMentCode(IfengTabMainActivity.couponCode)){
            couponCode = IfengTabMainActivity.couponCode;
        }
        return couponCode;
    }
}
