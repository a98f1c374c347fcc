/*
 * Stores and reads per-platform login data through PreferencesHelper, keyed by a platform id of
 * "sina", "tenqq", "wxchat" or "huawei"; the setters and getters map the ids they know to their
 * own key prefix, with "tenqq" using keys that start with tenqz_. Expiry times instead live in a
 * preferences file named after the id passed in, holding one long under that same name. An unknown
 * id makes setters and clearAccount do nothing and getters return "" or null depending on the
 * method. A separate loader reads a serialized WeChatBean from the cache directory.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.share.wechat.WeChatBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * 分享类预存储
 */
public class ShareStorage {
    public static String PREF_NAME = "k_ifeng_userInfo";
    public static String SHARE_ACTION = "com.tortemex.share.share_action";

    public ShareStorage() {
    }

    /**
     * uid is stored as the platform's openid or user id; sina uses the accessToken and user_id key
     * names unlike the others.
     */
    public static void saveAccessToken(Context context, String id, String accessToken, String uid) {
        PreferencesHelper preferencesHelper = new PreferencesHelper(context);
        if ("sina".equals(id)) {
            preferencesHelper.putString("sina_accessToken", accessToken);
            preferencesHelper.putString("sina_user_id", uid);
        } else if ("tenqq".equals(id)) {
            preferencesHelper.putString("tenqz_access_token", accessToken);
            preferencesHelper.putString("tenqz_openid", uid);
        } else if ("wxchat".equals(id)) {
            preferencesHelper.putString("wechat_access_token", accessToken);
            preferencesHelper.putString("wechat_openid", uid);
        } else if ("huawei".equals(id)) {
            preferencesHelper.putString("hw_access_token", accessToken);
            preferencesHelper.putString("hw_openid", uid);
        }
    }

    /**
     * Only tenqq and wxchat have a union id key; other ids are ignored.
     */
    public static void saveUnionId(Context context, String id, String unionId) {
        PreferencesHelper preferencesHelper = new PreferencesHelper(context);
        if ("tenqq".equals(id)) {
            preferencesHelper.putString("tenqz_union_id", unionId);
        } else if ("wxchat".equals(id)) {
            preferencesHelper.putString("wechat_union_id", unionId);
        }
    }

    /**
     * Builds the token from sina entries only; a null context returns null, and a missing expiry
     * arrives as -1 from the preferences file named "sina".
     */
    public static OauthToken getShareUserInfo(Context context) {
        if (context == null)
            return null;
        OauthToken oauthToken = new OauthToken();
        String uid = getOpenId(context, "sina");
        String token = getAccessToken(context, "sina");
        String refreshToken = ShareStorage.getSinaRefreshToken(context);
        long expireTime = getExpireTime(context, "sina");
        oauthToken.setUid(uid);
        oauthToken.setToken(token);
        oauthToken.setRefreshToken(refreshToken);
        oauthToken.a(expireTime);

        return oauthToken;
    }

    /**
     * 保存用户名以及用户头像
     */
    public static void saveUserInfo(Context context, String id, String name, String headUrl) {
        PreferencesHelper preferencesHelper = new PreferencesHelper(context);
        if ("sina".equals(id)) {
            preferencesHelper.putString("sina_username", name);
            preferencesHelper.putString("sina_userhead_url", headUrl);
        } else if ("tenqq".equals(id)) {
            preferencesHelper.putString("tenqz_username", name);
            preferencesHelper.putString("tenqz_userhead_url", headUrl);
        } else if ("wxchat".equals(id)) {
            preferencesHelper.putString("wechat_username", name);
            preferencesHelper.putString("wechat_userhead_url", headUrl);
        } else if ("huawei".equals(id)) {
            preferencesHelper.putString("hw_username", name);
            preferencesHelper.putString("hw_userhead_url", headUrl);
        }
    }

    /**
     * 保存用户信息的json串
     */
    public static void saveUserInfoJson(Context context, String json, String id) {
        PreferencesHelper preferencesHelper = new PreferencesHelper(context);
        if ("sina".equals(id)) {
            preferencesHelper.putString("sina_userinfo_json", json);
        } else if ("tenqq".equals(id)) {
            preferencesHelper.putString("tenqz_userinfo_json", json);
        } else if ("wxchat".equals(id)) {
            preferencesHelper.putString("wechat_userinfo_json", json);
        } else if ("huawei".equals(id)) {
            preferencesHelper.putString("hw_userinfo_json", json);
        }
    }

    /**
     * 获取用户信息的json串
     */
    public static String getUserInfoJson(Context context, String id) {
        PreferencesHelper preferencesHelper = new PreferencesHelper(context);
        if ("sina".equals(id)) {
            return preferencesHelper.getString("sina_userinfo_json");
        } else if ("tenqq".equals(id)) {
            return preferencesHelper.getString("tenqz_userinfo_json");
        } else if ("wxchat".equals(id)) {
            return preferencesHelper.getString("wechat_userinfo_json");
        } else if ("huawei".equals(id)) {
            return preferencesHelper.getString("hw_userinfo_json");
        }
        // For an id with no entry, this and getUserHeadUrl return an empty string, while
        // getOpenId, getUserName and getAccessToken return null.
        return "";
    }

    /**
     * 获取用户头像
     */
    public static String getUserHeadUrl(Context context, String id) {
        PreferencesHelper preferencesHelper = new PreferencesHelper(context);
        if ("sina".equals(id)) {
            return preferencesHelper.getString("sina_userhead_url");
        } else if ("tenqq".equals(id)) {
            return preferencesHelper.getString("tenqz_userhead_url");
        } else if ("wxchat".equals(id)) {
            return preferencesHelper.getString("wechat_userhead_url");
        } else if ("huawei".equals(id)) {
            return preferencesHelper.getString("hw_userhead_url");
        }
        return "";
    }

    /**
     * 获取唯一标识
     */
    public static String getOpenId(Context context, String id) {
        PreferencesHelper preferencesHelper = new PreferencesHelper(context);
        if ("sina".equals(id)) {
            return preferencesHelper.getString("sina_user_id");
        } else if ("tenqq".equals(id)) {
            return preferencesHelper.getString("tenqz_openid");
        } else if ("wxchat".equals(id)) {
            return preferencesHelper.getString("wechat_openid");
        } else if ("huawei".equals(id)) {
            return preferencesHelper.getString("hw_openid");
        }
        return null;
    }

    /**
     * The sina branch reads nothing, so sina, huawei and unknown ids all give null.
     */
    public static String getUnionId(Context context, String id) {
        String unionId = null;
        PreferencesHelper preferencesHelper = new PreferencesHelper(context);
        if ("sina".equals(id)) {

        } else if ("tenqq".equals(id)) {
            unionId = preferencesHelper.getString("tenqz_union_id");
        } else if ("wxchat".equals(id)) {
            unionId = preferencesHelper.getString("wechat_union_id");
        }
        return unionId;
    }

    public static String getUserName(Context context, String id) {
        PreferencesHelper preferencesHelper = new PreferencesHelper(context);
        if ("sina".equals(id)) {
            return preferencesHelper.getString("sina_username");
        } else if ("tenqq".equals(id)) {
            return preferencesHelper.getString("tenqz_username");
        } else if ("wxchat".equals(id)) {
            return preferencesHelper.getString("wechat_username");
        } else if ("huawei".equals(id)) {
            return preferencesHelper.getString("hw_username");
        }
        return null;
    }

    /**
     * Only the access token, id, name and avatar keys are removed, plus the refresh token for
     * wxchat; union ids, user info JSON, the sina refresh token and expiry files stay, and expiry
     * is cleared separately through clearPrefs.
     */
    public static void clearAccount(Context context, String id) {
        PreferencesHelper preferencesHelper = new PreferencesHelper(context);
        if ("sina".equals(id)) {
            preferencesHelper.remove("sina_accessToken");
            preferencesHelper.remove("sina_user_id");
            preferencesHelper.remove("sina_userhead_url");
            preferencesHelper.remove("sina_username");
        } else if ("tenqq".equals(id)) {
            preferencesHelper.remove("tenqz_access_token");
            preferencesHelper.remove("tenqz_openid");
            preferencesHelper.remove("tenqz_username");
            preferencesHelper.remove("tenqz_userhead_url");
        } else if ("wxchat".equals(id)) {
            preferencesHelper.remove("wechat_access_token");
            preferencesHelper.remove("wechat_openid");
            preferencesHelper.remove("wechat_username");
            preferencesHelper.remove("wechat_userhead_url");
            preferencesHelper.remove("wechat_refresh_token");
        } else if ("huawei".equals(id)) {
            preferencesHelper.remove("hw_access_token");
            preferencesHelper.remove("hw_openid");
            preferencesHelper.remove("hw_username");
            preferencesHelper.remove("hw_userhead_url");
        }
    }

    public static String getAccessToken(Context context, String id) {
        PreferencesHelper preferencesHelper = new PreferencesHelper(context);
        if ("sina".equals(id)) {
            return preferencesHelper.getString("sina_accessToken");
        } else if ("tenqq".equals(id)) {
            return preferencesHelper.getString("tenqz_access_token");
        } else if ("wxchat".equals(id)) {
            return preferencesHelper.getString("wechat_access_token");
        } else if ("huawei".equals(id)) {
            return preferencesHelper.getString("hw_access_token");
        }
        return null;
    }

    /**
     * This key is also removed by clearAccount for wxchat, while the sina refresh token below is
     * not removed there.
     */
    public static void saveWechatRefreshToken(Context context, String refresh) {
        PreferencesHelper preferencesHelper = new PreferencesHelper(context);
        preferencesHelper.putString("wechat_refresh_token", refresh);
    }

    public static String getWechatRefreshToken(Context context) {
        PreferencesHelper preferencesHelper = new PreferencesHelper(context);
        return preferencesHelper.getString("wechat_refresh_token");
    }


    public static void saveSinaRefreshToken(Context context, String refresh) {
        PreferencesHelper preferencesHelper = new PreferencesHelper(context);
        preferencesHelper.putString("sina_refresh_token", refresh);
    }

    public static String getSinaRefreshToken(Context context) {
        PreferencesHelper preferencesHelper = new PreferencesHelper(context);
        return preferencesHelper.getString("sina_refresh_token");
    }

    /**
     * Converts a lifetime in seconds to an absolute time in milliseconds: with expiresSeconds 3600
     * at now 1,000,000 ms, it stores 4,600,000. apply updates the in-memory preferences at once
     * and writes to disk later.
     */
    public static void saveExpireTime(Context context, long expiresSeconds, String id) {
        long millis = System.currentTimeMillis();
        final long expires = millis + expiresSeconds * 1000;
        SharedPreferences.Editor editor = context.getSharedPreferences(id, Context.MODE_PRIVATE).edit();
        editor.putLong(id, expires);
        editor.apply();
    }

    /**
     * Clears the whole preferences file named id, not just the one expiry entry, so anything else
     * written to that file also goes.
     */
    public static void clearPrefs(Context context, String id) {
        SharedPreferences.Editor editor = context.getSharedPreferences(id, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.apply();
    }

    public static long getExpireTime(Context context, String id) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(id, Context.MODE_PRIVATE);
        // -1 means no expiry was saved or the file was cleared.
        return sharedPreferences.getLong(id, -1);
    }

    /**
     * 判断acesstoken是否过期
     */
    public static Boolean isExpired(Context context, String id) {
        // Example: an expiry 1,500 ms ahead gives 1 second and is still valid, while 999 ms ahead
        // truncates to 0 and counts as expired; a missing expiry also counts as expired.
        long expire = getExpireTime(context, id);
        if (expire == -1) {
            return true;
        } else {
            long seconds = (expire - System.currentTimeMillis()) / 1000;
            return seconds <= 0;
        }
    }

    public static WeChatBean loadWeChatBean() {
        ObjectInputStream ois = null;
        FileInputStream fis = null;
        WeChatBean object = null;

        try {
            // A missing file returns null before any stream opens.
            File file = new File(IfengNewsApp.getInstance().getCacheDirPath() + File.separator + "wechat.data");
            if (!file.exists()) {
                return object;
            }

            fis = new FileInputStream(file);
            ois = new ObjectInputStream(fis);
            // Any failure, including a stored object of another class, is logged and leaves the
            // result null.
            object = (WeChatBean) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the ObjectInputStream also closes the FileInputStream under it, so fis is
            // closed directly only when ois was never built.
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return object;
    }
}
