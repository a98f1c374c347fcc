package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.CookieManager;

import com.tortemex.news2.IfengNewsApp;

import java.net.URLEncoder;

/**
 * Adds the parameters every request of the program carries (device id, app version, product,
 * publishing channel, system, screen, network) to a URL.
 */
public class UrlBuilder {

    private static final String PRODUCT_ID = "ifengnews";
    private static final String DF = "androidphone";
    private static final String VT = "5";

    private static String commonParams;

    /**
     * Builds the common parameters again, e.g. after the device id or channel changed.
     */
    public static synchronized void init(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append("gv=").append(encode(getVersion(context)))
                .append("&av=").append(encode(getVersion(context)))
                .append("&uid=").append(encode(DeviceInfo.getDeviceId(context)))
                .append("&deviceid=").append(encode(DeviceInfo.getDeviceId(context)))
                .append("&proid=").append(PRODUCT_ID)
                .append("&os=").append(encode(getOs()))
                .append("&df=").append(DF)
                .append("&vt=").append(VT)
                .append("&screen=").append(getScreen(context))
                .append("&publishid=").append(encode(getChannelCode()));
        commonParams = sb.toString();
        // the device id the log uploads and statistics send as "imei" / "uid"
        AppConfig.sourceTag = DeviceInfo.getDeviceId(context);
    }

    public static void init() {
        init(IfengNewsApp.getInstance());
    }

    public static synchronized String getCommonParams() {
        if (commonParams == null) {
            init();
        }
        return commonParams;
    }

    /**
     * Adds the common parameters and the network type last read by DeviceInfo.update, unless the
     * URL carries them already. An empty URL is returned as it is.
     */
    public static String build(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (url.contains("gv=") && url.contains("proid=")) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        if (url.indexOf('?') < 0) {
            sb.append('?');
        } else if (!url.endsWith("?") && !url.endsWith("&")) {
            sb.append('&');
        }
        sb.append(getCommonParams()).append("&nw=").append(DeviceInfo.getCachedNetworkType());
        return sb.toString();
    }

    /**
     * With the system property news.server set (e.g. http://127.0.0.1:8080), the *.example host of
     * the URL is replaced by it, keeping path and query; unset, the URL stays as written.
     */
    public static String toServer(String url) {
        String server = System.getProperty("news.server");
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        return url.replaceFirst("^https?://[^/?#]*\\.example(:\\d+)?(?=[/?#]|$)", server);
    }

    public static String build(Context context, String url) {
        if (commonParams == null && context != null) {
            init(context);
        }
        return build(url);
    }

    public static String getOs() {
        return "android_" + Build.VERSION.RELEASE;
    }

    public static String getVersion() {
        return getVersion(IfengNewsApp.getInstance());
    }

    public static String getVersion(Context context) {
        return DeviceInfo.getVersionName(context);
    }

    public static String getProductId() {
        return PRODUCT_ID;
    }

    public static String getDf() {
        return DF;
    }

    public static String getVt() {
        return VT;
    }

    public static String getScreen(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    public static String getChannelCode() {
        return AppConfig.environmentName;
    }

    public static String getChannelCode(Context context) {
        return getChannelCode();
    }

    /**
     * The article id a document link carries in its "aid" or "id" parameter, or "" if none.
     */
    public static String getDocumentId(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            Uri uri = Uri.parse(url);
            String id = uri.getQueryParameter("aid");
            if (TextUtils.isEmpty(id)) {
                id = uri.getQueryParameter("id");
            }
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static void clearCookies(Context context) {
        CookieManager.getInstance().removeAllCookie();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
