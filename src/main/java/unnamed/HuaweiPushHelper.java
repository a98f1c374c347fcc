/*
 * Implements PushChannel on the vendor SDK's PushManager, using the application singleton as
 * context and doing nothing while that singleton is null. initPush requests a token. enablePush
 * and disablePush switch both normal and notification message delivery, and disablePush also
 * deletes the token stored under the "huawei" key.
 */
package unnamed;

import com.huawei.android.pushagent.api.PushManager;
import com.tortemex.news2.IfengNewsApp;

/**
 * desc: 华为推送辅助类
 */

public class HuaweiPushHelper implements PushChannel {

    @Override
    public void initPush() {
        if (IfengNewsApp.getInstance() != null) {
            PushManager.requestToken(IfengNewsApp.getInstance());
        }
    }

    @Override
    public void enablePush() {
        if (IfengNewsApp.getInstance() != null) {
            PushManager.enableReceiveNormalMsg(IfengNewsApp.getInstance(), true);
            PushManager.enableReceiveNotifyMsg(IfengNewsApp.getInstance(), true);
        }
    }

    @Override
    public void disablePush() {
        if (IfengNewsApp.getInstance() != null) {
            PushManager.enableReceiveNormalMsg(IfengNewsApp.getInstance(), false);
            PushManager.enableReceiveNotifyMsg(IfengNewsApp.getInstance(), false);
            new PushTokenUploader("huawei").deleteStoredToken(IfengNewsApp.getInstance());
        }
    }

}
