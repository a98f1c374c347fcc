/*
 * Picks one of two fixed sets of push credentials by the running app's package name and caches the
 * choice. getConfig resolves the choice on its first call and returns the same object afterwards.
 * Because getConfig is synchronized, concurrent first calls still resolve only once.
 */
package unnamed;

import com.tortemex.news2.IfengNewsApp;

public class PushConfig {

    public static class PushCredentials {
        public String miAppId;
        public String miAppKey;
        public String meizuAppId;
        public String meizuAppKey;
        public String oppoAppKey;
        public String oppoAppSecret;

        /**
         * Assigns strictly by position into the six fields in declaration order, whatever the
         * parameter names say.
         */
        public PushCredentials(String appId, String appKey, String appSecret, String sdkKey,
                               String channelId, String channelSecret) {
            this.miAppId = appId;
            this.miAppKey = appKey;
            this.meizuAppId = appSecret;
            this.meizuAppKey = sdkKey;
            this.oppoAppKey = channelId;
            this.oppoAppSecret = channelSecret;
        }
    }

    /**
     * Stays null until getConfig first runs; it is never reset afterwards, so the package check
     * happens once per class load.
     */
    private static PushCredentials currentConfig = null;

    /**
     * Used only when the package name is exactly "com.tortemex.kuaitoutiao".
     */
    private static PushCredentials kuaitoutiaoConfig = new PushCredentials(
        "YOUR_APP_ID",
        "YOUR_APP_KEY",
        "YOUR_APP_SECRET",
        "YOUR_SDK_KEY",
        "YOUR_CHANNEL_ID",
        "YOUR_CHANNEL_SECRET"
    );

    private static PushCredentials defaultConfig = new PushCredentials(
        "YOUR_APP_ID",
        "YOUR_APP_KEY",
        "YOUR_APP_SECRET",
        "YOUR_SDK_KEY",
        "YOUR_CHANNEL_ID",
        "YOUR_CHANNEL_SECRET"
    );

    public static synchronized PushCredentials getConfig() {
        if (currentConfig == null) {
            String currentPackageName = IfengNewsApp.getInstance().getPackageName();
            // Only an exact package-name match selects the alternate set; every other package gets
            // the default set.
            if ("com.tortemex.kuaitoutiao".equals(currentPackageName)) {
                currentConfig = kuaitoutiaoConfig;
            } else {
                currentConfig = defaultConfig;
            }
        }
        return currentConfig;
    }
}
