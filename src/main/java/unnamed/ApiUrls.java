package unnamed;

/**
 * 接口url
 **/
public class ApiUrls {

    public static String encoding = "UTF-8";
    //默认的页面尺寸
    public static String defaultPageSize = "18";

    /**
     * Page sizes are kept as strings so they drop straight into %s slots.
     */
    public static String defaultPageSizeLarge = "20";
    //公共参数
    private static String platformParams = "platformType=androidPhone";

    //版本号
    public static String adapterVersion = "1.0.0";
    //适配模块版本号的参数
    private static String adapterParam = "&adapterNo=" + adapterVersion;

    //表链接的版本号参数
    private static String protocolParam = "&protocol=1.0.0";
    /**
     * Protocol 1.0.1 is used only by weMediaVideoApiUrl. The others send 1.0.0.
     */
    private static String protocolParamV101 = "&protocol=1.0.1";

    //请求时间戳参数
    private static String timestampParam = "&t=" + System.currentTimeMillis();

    private static String vcisHost = "https://vcis.example";
    private static String suggestHost = "https://so.example";

    /**
     * URLs ending in "?" expect the caller to append the whole query string.
     */
    public static final String liveAddressUrl = vcisHost + "/api/liveAddress?";

    /**
     * Placeholders in order: weMediaID, userID, t.
     */
    private static String subscribeInfoUrl = vcisHost + "/api/subscribeInfo?" + platformParams + "&weMediaID=%s&userID=%s" + adapterParam + protocolParam
            + "&t=%s";

    /**
     * Placeholders in order: weMediaID (%s), userID (%s), operate (%d, must be an integer), t
     * (%s).
     */
    private static String subscribeUrl = vcisHost + "/api/subscribe?" + platformParams + "&weMediaID=%s&userID=%s&operate=%d" + adapterParam + protocolParam
            + "&t=%s";

    public static String weMediaCateUrl = vcisHost + "/api/sdk/weMediaCate?";

    public static final String weMediaVideoListUrl = vcisHost + "/api/sdk/weMediaVideoList?";

    public static final String homePageListUrl = vcisHost + "/api/sdk/homePageList?";

    private static String recommendWordUrl = vcisHost + "/api/recommendWord?" + platformParams + adapterParam + "&keyWordType=hot" + protocolParam;

    private static String suggestUrl = suggestHost + "/suggest?";

    private static String vapppcUrl = vcisHost + "/api/vapppc?";

    /**
     * Placeholders in order: weMediaID, userID, type, pageNo, pageSize, t.
     */
    private static String weMediaVideoApiUrl = vcisHost + "/api/weMediaVideoList?" + platformParams + "&weMediaID=%s&userID=%s&type=%s&pageNo=%s" +
            "&pageSize=%s" + adapterParam + protocolParamV101 + "&t=%s";

    private static String weMediaCateApiUrl = vcisHost + "/api/weMediaCate?" + platformParams + adapterParam + protocolParam + "&t=%s";

    /**
     * Placeholders in order: weMediaCid, userID, pageNo, pageSize, positionId, t.
     */
    private static String weMediaListUrl = vcisHost + "/api/weMediaList?" + platformParams + "&weMediaCid=%s&userID=%s&pageNo=%s&pageSize=%s&positionId=%s"
            + adapterParam + protocolParam + "&t=%s";

    /**
     * Placeholders in order: keyword, userID, pageSize, positionId, t.
     */
    private static String searchWeMediaUrl = vcisHost + "/api/searchWeMedia?" + platformParams + "&keyword=%s&userID=%s&pageSize=%s&positionId=%s"
            + adapterParam + protocolParam + "&t=%s";

    private static String subscribeWeMediaUrl = vcisHost + "/api/subscribeWeMedia?" + platformParams + "&userID=%s&pageSize=%s&positionId=%s"
            + adapterParam + protocolParam + "&t=%s";
    /**
     * Placeholders in order: userID, recommendId, pageSize, positionId, t.
     */
    private static String weMediaRecommendUrl = vcisHost + "/api/weMediaRecommendList?" + platformParams + "&userID=%s&recommendId=%s&pageSize=%s&positionId=%s"
            + adapterParam + protocolParam + "&t=%s";

    /**
     * Arguments are inserted as-is, because String.format does no URL encoding. cv fills the
     * trailing t parameter, e.g. operation 1 gives "&operate=1".
     */
    public static String buildSubscribeUrl(String weMediaId, String uid, int operation, String cv) {
        return String.format(subscribeUrl, weMediaId, uid, operation, cv);
    }
}
