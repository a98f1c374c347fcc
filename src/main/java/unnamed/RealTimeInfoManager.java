package unnamed;

import android.text.TextUtils;

import com.tortemex.news2.usercenter.bean.UserRealTimeInfo;

/**
 * Fetches the logged-in user's real-time info (coins, level, title, menus) from the configured
 * address (AppConfig.urlImageApi, the "user_realtime_info_url" of the client configuration) and
 * hands it to the listeners and to the message receivers.
 */
public class RealTimeInfoManager extends UserDataPublisher {

    private static RealTimeInfoManager instance;

    public static synchronized RealTimeInfoManager getInstance() {
        if (instance == null) {
            instance = new RealTimeInfoManager();
        }
        return instance;
    }

    public void requestRealTimeMessage() {
        if (TextUtils.isEmpty(AppConfig.urlImageApi) || !UserAccountStore.getInstance().isLoggedIn()) {
            return;
        }
        String url = UserSessionUtils.appendLoginParams(UrlBuilder.build(AppConfig.urlImageApi));
        fetch(url, UserRealTimeInfo.class, ApiUrls.userRealTimeParser());
    }
}
