package unnamed;

import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;

import java.util.List;

/**
 * Push settings that come with the client configuration: the push type and the interest tags,
 * kept in the app preferences (the tags joined by '|' under "interest_push_list", where
 * PushUtils.getInterestPushList reads them).
 */
public class PushSettingHelper {

    public static void setPushType(String type) {
        AppPrefs.putString(IfengNewsApp.getInstance(), "push_config_type", type == null ? "" : type);
    }

    public static void savePushTags(List<String> tags) {
        if (tags == null) {
            return;
        }
        AppPrefs.putString(IfengNewsApp.getInstance(), "interest_push_list", TextUtils.join("|", tags));
    }

    /**
     * A vendor push channel plays its own notification sound, so the no-sound switch is hidden
     * there.
     */
    public static boolean isNoSoundHidden() {
        return PushUtils.isVendorChannel();
    }
}
