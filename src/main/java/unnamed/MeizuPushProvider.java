/*
 * Drives Meizu push for the app. initPush registers with the app id and key from PushConfig, and
 * enablePush and disablePush switch push on or off for the current push id. Each call does nothing
 * while the app instance is null.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import com.tortemex.news2.IfengNewsApp;
import com.meizu.cloud.pushsdk.PushManager;

public class MeizuPushProvider implements PushChannel {

    @Override
    public void initPush() {
        log("initPush");
        if (IfengNewsApp.getInstance() != null) {
            PushManager.register(IfengNewsApp.getInstance(), PushConfig.getConfig().meizuAppId, PushConfig.getConfig().meizuAppKey);
        }
    }

    @Override
    public void enablePush() {
        log("startOrResumePush");
        if (IfengNewsApp.getInstance() != null) {
            String pushId = PushManager.getPushId(IfengNewsApp.getInstance());
            // An empty push id, for example before registration has completed, skips the switch.
            if (!TextUtils.isEmpty(pushId)) {
                PushManager.switchPush(IfengNewsApp.getInstance(), PushConfig.getConfig().meizuAppId, PushConfig.getConfig().meizuAppKey, pushId, true);
            }
        }
    }

    @Override
    public void disablePush() {
        log("pausePush");
        if (IfengNewsApp.getInstance() != null) {
            String pushId = PushManager.getPushId(IfengNewsApp.getInstance());
            if (!TextUtils.isEmpty(pushId)) {
                PushManager.switchPush(IfengNewsApp.getInstance(), PushConfig.getConfig().meizuAppId, PushConfig.getConfig().meizuAppKey, pushId, false);
            }
        }
    }

    private void log(String text) {
        Log.i("MeizuPushImpl", text);
    }
}
