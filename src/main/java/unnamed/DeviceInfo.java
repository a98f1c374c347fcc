package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * What the program tells its servers about the device and the installed app: ids, versions,
 * model, signature digests, location last saved, and number formatting for counters.
 */
public class DeviceInfo {

    private static final String PREFS = "device_info";

    private static String deviceId;
    private static String networkType;

    /**
     * Formats a counter: below 10000 as is, above as tens of thousands with one decimal, e.g.
     * 12345 gives 1.2万.
     */
    public static String formatCount(long count) {
        if (count < 0) {
            return "0";
        }
        if (count < 10000) {
            return String.valueOf(count);
        }
        long tenth = count / 1000;
        if (tenth % 10 == 0) {
            return (tenth / 10) + "万";
        }
        return (tenth / 10) + "." + (tenth % 10) + "万";
    }

    public static String formatCount(String count) {
        if (TextUtils.isEmpty(count)) {
            return "0";
        }
        try {
            return formatCount(Long.parseLong(count.trim()));
        } catch (NumberFormatException e) {
            return count;
        }
    }

    /**
     * The id the servers know this device by: the IMEI where it may be read, else the Android id,
     * else a random id kept in the preferences.
     */
    public static synchronized String getDeviceId(Context context) {
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        String id = getImei(context);
        if (TextUtils.isEmpty(id)) {
            id = getAndroidId(context);
        }
        if (TextUtils.isEmpty(id)) {
            SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            id = getUuid(sp);
        }
        deviceId = id;
        return id;
    }

    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A random id made once and kept under "uuid" in the given preferences.
     */
    public static String getUuid(SharedPreferences sp) {
        String uuid = sp.getString("uuid", null);
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    public static String getMacAddress(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMacAddress() {
        return getMacAddress(IfengNewsApp.getInstance());
    }

    public static String getUserAgent() {
        String ua = System.getProperty("http.agent");
        return ua == null ? "" : ua;
    }

    public static String getOsVersion() {
        return "android_" + Build.VERSION.RELEASE;
    }

    /**
     * The ColorOS version of an OPPO phone from ro.build.version.opporom ("V3.0.0" gives 3.0);
     * 0 elsewhere or when it can not be read.
     */
    public static float getOppoOsVersion() {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            String value = (String) properties.getMethod("get", String.class).invoke(null, "ro.build.version.opporom");
            java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("(\\d+(\\.\\d+)?)").matcher(value == null ? "" : value);
            return matcher.find() ? Float.parseFloat(matcher.group(1)) : 0f;
        } catch (Exception e) {
            return 0f;
        }
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getDeviceType() {
        return "androidPhone";
    }

    public static String getProvince() {
        return prefs().getString("province", "");
    }

    public static String getCity() {
        return prefs().getString("city", "");
    }

    public static String getLatitude() {
        return prefs().getString("latitude", "");
    }

    public static String getLongitude() {
        return prefs().getString("longitude", "");
    }

    private static SharedPreferences prefs() {
        return IfengNewsApp.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getAppName(Context context) {
        try {
            return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The publishing channel the build was made for.
     */
    public static String getAppChannel() {
        return AppConfig.environmentName;
    }

    public static String getMd5(Context context) {
        return signatureDigest(context, "MD5");
    }

    public static String getSha1(Context context) {
        return signatureDigest(context, "SHA1");
    }

    private static String signatureDigest(Context context, String algorithm) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            byte[] digest = MessageDigest.getInstance(algorithm).digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * When the app was first started on this device, kept in the preferences.
     */
    public static String getLoginTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        long time = sp.getLong("first_launch", 0);
        if (time == 0) {
            time = System.currentTimeMillis();
            sp.edit().putLong("first_launch", time).apply();
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
    }

    /**
     * Model, system version, screen and network in one line.
     */
    public static String getDeviceInfo(Context context) {
        return Build.MANUFACTURER + "_" + Build.MODEL + "_" + getOsVersion() + "_"
                + context.getResources().getDisplayMetrics().widthPixels + "x"
                + context.getResources().getDisplayMetrics().heightPixels + "_" + NetworkUtils.getNetworkTypeName();
    }

    public static void saveDeviceInfo(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("device_info", getDeviceInfo(context)).apply();
    }

    /**
     * Reads the network type again, as the user acts (opens a page, shows images); requests built
     * afterwards report it.
     */
    public static void update() {
        networkType = NetworkUtils.getNetworkTypeName();
    }

    public static String getCachedNetworkType() {
        if (networkType == null) {
            update();
        }
        return networkType;
    }

    public static String getDeviceToken(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("device_token", "");
    }

    public static boolean isNotificationOn(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    public static boolean isIntentAvailable(Intent intent) {
        if (intent == null) {
            return false;
        }
        List<?> list = IfengNewsApp.getInstance().getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return list != null && !list.isEmpty();
    }

    public static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean isAndroid5(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Old systems share bitmap memory between views, so a shown bitmap must be copied first.
     */
    public static boolean shouldCopyBitmap() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean hasSmartBar(Context context) {
        return "meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static String getLogFileSuffix() {
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
    }

    public static String getMcc(Context context) {
        String op = networkOperator(context);
        return op.length() >= 3 ? op.substring(0, 3) : "";
    }

    public static String getMnc(Context context) {
        String op = networkOperator(context);
        return op.length() > 3 ? op.substring(3) : "";
    }

    private static String networkOperator(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String op = tm == null ? null : tm.getNetworkOperator();
            return op == null ? "" : op;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * How often and since when crash reports are sent, as the server configured it.
     */
    public static void saveCrashConfig(Context context, int frequency, long time) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putInt("crash_frequency", frequency).putLong("crash_time", time).apply();
    }

    public static String getBootUrl() {
        return UrlBuilder.build(String.format(AppConfig.apiBaseUrl, "boot"));
    }

    public static String getConfigurationUrl() {
        return UrlBuilder.build(String.format(AppConfig.apiBaseUrl, "configuration"));
    }

    public static String getClientConfigUrl() {
        return UrlBuilder.build(String.format(AppConfig.apiBaseUrl, "clientConfig"));
    }

    public static String getClientConfigUrl(Context context) {
        return UrlBuilder.build(context, String.format(AppConfig.apiBaseUrl, "clientConfig"));
    }

    public static String getRemoteConfigUrl() {
        return UrlBuilder.build(String.format(AppConfig.apiBaseUrl, "remoteConfig"));
    }
    /**
     * Reports the apps the user installed (system apps left out) as one applist statistic.
     */
    public static void uploadAppList(Context context) {
        StringBuilder apps = new StringBuilder();
        for (android.content.pm.ApplicationInfo info : context.getPackageManager().getInstalledApplications(0)) {
            if ((info.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            if (apps.length() > 0) {
                apps.append(',');
            }
            apps.append(info.packageName);
        }
        if (apps.length() > 0) {
            com.tortemex.news2.util.StatisticUtil.recordAppList(apps.toString());
        }
    }
}
