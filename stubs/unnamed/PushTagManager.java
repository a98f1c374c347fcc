// Stand-in for the OPPO push SDK's push manager (its package name was lost): registration, aliases, tags, resume and pause deliver nothing.
package unnamed;

import android.content.Context;

import java.util.List;

public class PushTagManager {

    private static final PushTagManager instance = new PushTagManager();

    public static PushTagManager getInstance() {
        return instance;
    }

    public void register(Context context, String appKey, String appSecret, PushCallback callback) {
    }

    public void setAliases(List<String> aliases) {
    }

    public void subscribe(List<String> tags) {
    }

    public void resume() {
    }

    public void pause() {
    }

    /** No OPPO push service here, so push is never supported. */
    public static boolean isSupportPush(Context context) {
        return false;
    }

    public void openNotificationSettings() {
    }
}
