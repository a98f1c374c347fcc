package unnamed;

/**
 * The HTTP proxy the Apache client goes through, taken from the system's proxy settings
 * (http.proxyHost / http.proxyPort); enabled when a host is set.
 */
public class ProxyConfig {

    public static boolean enabled = System.getProperty("http.proxyHost") != null
            && System.getProperty("http.proxyHost").length() > 0;

    public static String getProxyHost() {
        return System.getProperty("http.proxyHost");
    }

    public static int getProxyPort() {
        try {
            return Integer.parseInt(System.getProperty("http.proxyPort", "80"));
        } catch (NumberFormatException e) {
            return 80;
        }
    }
}
