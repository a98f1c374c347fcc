/*
 * Device and app values handed to each tracking send; AdvertDispatcher.init replaces osVersion,
 * appVersion and screenSize at startup.
 */
package unnamed;

public class AdvertConfig {
    public String imei = "863580011313134";
    public String appVersion = "1.0.0";
    public String appChannel = "newsapp";
    public String osVersion = "android_10";
    public String platform = "android";
    public String screenSize = "320x480";
}
