/*
 * Drives Xiaomi push: enablePush registers with the id and key from PushConfig, disablePush
 * unregisters, and initPush does nothing.
 */
package unnamed;

import com.tortemex.news2.IfengNewsApp;
import com.xiaomi.mipush.sdk.MiPushClient;

public class MiPushProvider implements PushChannel {

    @Override
    public void initPush() {

    }

    @Override
    public void enablePush() {
        if (IfengNewsApp.getInstance() != null) {
            MiPushClient.registerPush(IfengNewsApp.getInstance(), PushConfig.getConfig().miAppId, PushConfig.getConfig().miAppKey);
        }
    }

    @Override
    public void disablePush() {
        if (IfengNewsApp.getInstance() != null) {
            MiPushClient.unregisterPush(IfengNewsApp.getInstance());
        }
    }
}
