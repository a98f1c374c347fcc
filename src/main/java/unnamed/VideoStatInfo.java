/*
 * Holds per-playback values that start from fixed defaults. Only url, networkType, channelId and
 * mediaExtra have setters, so every other field keeps the value it was initialized with.
 */
package unnamed;

import com.tortemex.news2.IfengNewsApp;

/**
 * Passed to VideoUtils.buildAuthParam to build signed URLs. Device, user, publish id and
 * timestamp are captured once, when the instance is created.
 */
public class VideoStatInfo {
    private String url = "";
    /**
     * Looked up from the application instance each time an object is built.
     */
    private String deviceId = DeviceInfo.getDeviceId(IfengNewsApp.getInstance());
    private String networkType = "unknown";
    /**
     * Stays "-1" unless setChannelId runs. columnId has no setter, so it is always "-1".
     */
    private String channelId = "-1";
    private String columnId = "-1";
    private String pageId = "";
    private String platform = "android";
    private String appName = "newsapp";
    private String referer = "";

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    public String getDeviceId() {
        return deviceId;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }


    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getColumnId() {
        return columnId;
    }

    public String getPageId() {
        return pageId;
    }

    public String getPlatform() {
        return platform;
    }

    public String getAppName() {
        return appName;
    }

    public String getReferer() {
        return referer;
    }

    public String getPublishId() {
        return publishId;
    }

    public String getUserId() {
        return userId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Declared after the getters but initialized in declaration order during construction. The
     * timestamp is therefore the creation time, not the time of signing: an object built a minute
     * before buildAuthParam runs carries the earlier time.
     */
    private String publishId = AppConfig.environmentName;
    private String userId = UserAccountStore.getInstance().getString("uid");
    private long timestamp = System.currentTimeMillis();

    private String mediaId = "";
    private String mediaName = "";
    private String mediaType = "";
    private String mediaExtra = "";

    public String getMediaName() {
        return mediaName;
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getMediaExtra() {
        return mediaExtra;
    }

    public void setMediaExtra(String mediaExtra) {
        this.mediaExtra = mediaExtra;
    }
}
