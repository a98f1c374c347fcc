package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.tortemex.news2.IfengNewsApp;

/**
 * The state of the network: connected or not, and of which kind. Types: 0 none, 1 wifi,
 * 2 2G, 3 3G, 4 4G, 5 a mobile network of unknown generation.
 */
public class NetworkUtils {

    private static NetworkInfo activeNetwork(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected() {
        return isNetworkAvailable(IfengNewsApp.getInstance());
    }

    public static boolean isWifi() {
        return getNetworkType() == 1;
    }

    public static boolean isMobileNetwork() {
        NetworkInfo info = activeNetwork(IfengNewsApp.getInstance());
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean is2GNetwork() {
        return getNetworkType() == 2;
    }

    public static boolean isBelow4G() {
        int type = getNetworkType();
        return type == 2 || type == 3;
    }

    public static boolean is4GOrAbove() {
        int type = getNetworkType();
        if (type == 4) {
            return true;
        }
        NetworkInfo info = activeNetwork(IfengNewsApp.getInstance());
        return type == 5 && info != null && info.getType() == ConnectivityManager.TYPE_MOBILE
                && info.getSubtype() == TelephonyManager.NETWORK_TYPE_NR;
    }

    public static int getNetworkType() {
        NetworkInfo info = activeNetwork(IfengNewsApp.getInstance());
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return 5;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 2;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return 3;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 4;
            default:
                return 5;
        }
    }

    /**
     * The type as the servers read it in the nw parameter.
     */
    public static String getNetworkTypeName() {
        switch (getNetworkType()) {
            case 0:
                return "disconnected";
            case 1:
                return "wifi";
            case 2:
                return "2g";
            case 3:
                return "3g";
            case 4:
                return "4g";
            default:
                return "unknow";
        }
    }
}
