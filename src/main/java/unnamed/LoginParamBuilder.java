package unnamed;

import android.content.Context;

import com.tortemex.news2.usercenter.bean.UserInfo;

/**
 * Gathers what the account manager page needs about the logged-in user: guid, token, nick name
 * and avatar from the account store, plus the device id and the os.
 */
public class LoginParamBuilder {

    public static UserInfo buildLoginParams(Context context) {
        UserAccountStore store = UserAccountStore.getInstance();
        UserInfo userInfo = new UserInfo();
        userInfo.setGuid(store.getString("uid"));
        userInfo.setToken(store.getString("token"));
        userInfo.setNickname(store.getString("nickname"));
        userInfo.setUserimg(store.getString("thumbnails"));
        userInfo.setDeviceId(CommonUtils.getDeviceId(context));
        userInfo.setOs("android");
        return userInfo;
    }
}
