package unnamed;

import android.text.TextUtils;

import com.tortemex.news2.usercenter.bean.UserCenterAdBean;
import com.tortemex.news2.usercenter.bean.UserMessageBean;

/**
 * Fetches what the user centre shows besides the user's info: the count of unread messages
 * (AppConfig.pushTitle, the "msgboxunreadcount" address of the client configuration; logged-in
 * users only) and the user centre ads (AppConfig.deviceToken, "usercenter_ad_url"), and hands each
 * answer to the listeners and to the message receivers.
 */
public class TaskManager extends UserDataPublisher {

    private static TaskManager instance;

    public static synchronized TaskManager getInstance() {
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }

    public void fetchMessages() {
        if (!TextUtils.isEmpty(AppConfig.pushTitle) && UserAccountStore.getInstance().isLoggedIn()) {
            fetch(UserSessionUtils.appendLoginParams(UrlBuilder.build(AppConfig.pushTitle)), UserMessageBean.class,
                    ApiUrls.userMessageParser());
        }
        if (!TextUtils.isEmpty(AppConfig.deviceToken)) {
            fetch(UrlBuilder.build(AppConfig.deviceToken), UserCenterAdBean.class, ApiUrls.userCenterAdParser());
        }
    }

    /**
     * Forgets the pending messages of the user who logged out.
     */
    public void reset() {
        ThirdPartyLoginManager.getInstance().reset();
    }
}
