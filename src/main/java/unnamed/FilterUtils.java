/*
 * Static checks and string filters used around links and push delivery. The string helpers return
 * a cleaned value: extractUrl pulls an embedded url parameter or keeps only http(s) links,
 * extractMediaId picks the first present id parameter, ellipsize truncates, and stripPrefix
 * removes a leading "IMCP". The device and push checks query the app singleton, a push SDK or
 * hidden platform APIs through reflection, and return false when the singleton is missing or a
 * lookup fails.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.tortemex.news2.IfengNewsApp;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.lang.reflect.Method;

/**
 * 专用过滤处理工具
 */
public class FilterUtils {
    private static final String[] NAME_SUFFIXES = new String[]{
            "市", "特别行政区"
    };


    /**
     * 提取地址中的url参数，没有时只保留http或https地址，否则返回null
     */
    public static String extractUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String tempUrl = null;
            // getQueryParameter throws on opaque URIs such as "mailto:x", so the lookup only runs
            // for hierarchical ones.
            if (uri.isHierarchical()) { //判断是否有层次结构
                tempUrl = uri.getQueryParameter("url");//提取url参数
            }
            if (!TextUtils.isEmpty(tempUrl)) {
                url = tempUrl.replace("&amp;", "&");
            } else if (!(URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url))) {
                url = null;
            }
        }
        return url;
    }

    public static String extractMediaId(String url) {
        // Checks "mt", then "liveId", then "aid" and returns the first non-empty value; with none
        // present, or when parsing throws (for example on an opaque URI), the input is returned
        // unchanged.
        if (!TextUtils.isEmpty(url)) {
            try {
                String tempMid = null;
                Uri uri = Uri.parse(url);

                tempMid = uri.getQueryParameter("mt");
                if (!TextUtils.isEmpty(tempMid)) {
                    url = tempMid;
                } else {
                    tempMid = uri.getQueryParameter("liveId");
                    if (!TextUtils.isEmpty(tempMid)) {
                        url = tempMid;
                    } else {
                        tempMid = uri.getQueryParameter("aid");
                        if (!TextUtils.isEmpty(tempMid)) {
                            url = tempMid;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return url;
    }

    /**
     * 如果文本长度由于最大长度,截断文本加...
     * 否则不处理
     */
    public static String ellipsize(String text, int maxLength) {
        // Returns text unchanged when it is null, fits in maxLength, or has three characters or
        // fewer. Otherwise keeps maxLength - 3 characters plus "...", so "abcdefghij" with
        // maxLength 8 becomes "abcde...", exactly 8 characters; maxLength must be at least 3, or
        // substring gets a negative end.
        if (text != null && text.length() > maxLength && text.length() > 3) {
            text = text.substring(0, maxLength - 3) +"...";
        }
        return text;
    }

    public static boolean shouldUseMiPush() {
        boolean canUsedMipush = false;
        if (IfengNewsApp.getInstance() != null) {
            canUsedMipush = MiPushClient.shouldUseMIUIPush(IfengNewsApp.getInstance());
        }
        return canUsedMipush;
    }

    public static boolean isEmuiDevice() {
        try {
            // SystemProperties is hidden from the public SDK, so its static get(String) is found
            // and invoked by reflection. Any non-empty value for the EMUI version property counts
            // as an EMUI device; LinkageError needs its own catch because it is not an Exception.
            Class cLass = Class.forName("android.os.SystemProperties");
            Method method = cLass.getDeclaredMethod("get", String.class);
            String ver = (String) method.invoke(cLass, "ro.build.version.emui");
            if (!TextUtils.isEmpty(ver)) {
                if (AppConfig.isTestServer) {
                    AppLogger2.debug("", "get EMUI version is:" + ver);
                }
                return true;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (LinkageError e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    public static boolean isHuaweiPushValid() {
        Class<?> cLass;
        boolean isPushValid = false;
        try {
            // Counts as valid only when the class loads and declares a method named
            // broadcastOrStartSelfService; any failure to load or inspect it gives false.
            cLass = Class.forName("com.huawei.android.pushagent.utils.tools.PushServiceTools");
            Method[] methods = cLass.getDeclaredMethods();
            if (methods != null) {
                for (int i = 0; i < methods.length; i++) {
                    String method = methods[i].getName();
                    if (!TextUtils.isEmpty(method) && method.equals("broadcastOrStartSelfService")) {
                        Log.d("IfengNews", "FilterUtils.isHuaweiPushValid return true");
                        return true;
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (LinkageError e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("IfengNews", "FilterUtils.isHuaweiPushValid return false");
        return isPushValid;
    }


    public static String PREFIX = "IMCP";
    public static int PREFIX_LENGTH = PREFIX.length();

    public static String stripPrefix(String urlScheme) {
        try {
            if (!TextUtils.isEmpty(urlScheme)) {
                int n = urlScheme.length();
                // The length check keeps a string that is exactly the prefix: "IMCPabc" becomes
                // "abc", while "IMCP" stays "IMCP".
                if (urlScheme.startsWith(PREFIX) && PREFIX_LENGTH < n) {
                    urlScheme = urlScheme.substring(PREFIX_LENGTH, n);
                }
            }
        } catch (Exception e) {
        }
        return urlScheme;
    }

    /*
    推送是否可用
     */
    public static boolean isPushAvailable() {
        boolean isAvailable = false;
        if (IfengNewsApp.getInstance() != null) {
            try {
                isAvailable = PushTagManager.isSupportPush(IfengNewsApp.getInstance().getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isAvailable;
    }

    public static boolean isMeizuDevice() {
        boolean isMeizu = false;
        if (IfengNewsApp.getInstance() != null) {
            try {
                isMeizu = MzSystemUtils.isBrandMeizu(IfengNewsApp.getInstance().getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isMeizu;
    }
}
