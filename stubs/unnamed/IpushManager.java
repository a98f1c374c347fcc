// Stand-in for the maker's own "ipush" push SDK: it registers nothing and delivers no messages.
package unnamed;

import android.content.Context;

public class IpushManager {

    public static void initDebug(Context context, int appType, boolean showLog, String deviceId) {
    }

    public static void initRelease(Context context, int appType, boolean showLog, String deviceId) {
    }

    public static void registerPush(Context context) {
    }

    public static void reportDeviceInfo(Context context, String token, String deviceId, String osVersion,
                                        String manufacturer, String environment, String channel) {
    }
}
