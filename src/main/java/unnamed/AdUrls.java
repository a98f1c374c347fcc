package unnamed;

import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;

import java.io.File;
import java.util.Map;

/**
 * The ad server of AdvertManager: where ad positions are asked for, who asks (app key, user,
 * channel and city, sent with every request) and where answers are cached. Requests run through
 * AdLoader.
 */
public class AdUrls {

    private static final String AD_HOST = "https://ad.news.example/ad/";

    private static AdUrls instance;
    private static String appKey = "";
    private static String userId = "";
    private static String channelId = "";
    private static String cityId = "";

    private AdUrls(String appKey) {
        AdUrls.appKey = appKey == null ? "" : appKey;
    }

    public static synchronized AdUrls getInstance(String appKey) {
        if (instance == null) {
            instance = new AdUrls(appKey);
        }
        return instance;
    }

    public <Result> void request(Map<String, String> params, ResultCallback<Result> callback) {
        AdLoader.fetchAd(params, callback);
    }

    public static void setUserId(String userId) {
        AdUrls.userId = userId == null ? "" : userId;
    }

    public static void setChannelId(String channelId) {
        AdUrls.channelId = channelId == null ? "" : channelId;
    }

    public static void setCityId(String cityId) {
        AdUrls.cityId = cityId == null ? "" : cityId;
    }

    /**
     * For several positions at once; callers append "adids=" and the ids.
     */
    public static String getAdIdsBaseUrl() {
        return AD_HOST + "adids.php?" + commonParams();
    }

    /**
     * For a single position; callers append "adid=" and the id.
     */
    public static String getAdIdBaseUrl() {
        return AD_HOST + "adid.php?" + commonParams();
    }

    public static String getCacheDir() {
        File dir = new File(IfengNewsApp.getInstance().getCacheDir(), "advert");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    private static String commonParams() {
        StringBuilder sb = new StringBuilder();
        sb.append("appkey=").append(UrlEncodeUtil.encodeOrEmpty(appKey)).append('&');
        if (!TextUtils.isEmpty(userId)) {
            sb.append("uid=").append(UrlEncodeUtil.encodeOrEmpty(userId)).append('&');
        }
        if (!TextUtils.isEmpty(channelId)) {
            sb.append("chid=").append(UrlEncodeUtil.encodeOrEmpty(channelId)).append('&');
        }
        if (!TextUtils.isEmpty(cityId)) {
            sb.append("cityid=").append(UrlEncodeUtil.encodeOrEmpty(cityId)).append('&');
        }
        return sb.toString();
    }
}
