package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.tortemex.news2.bean.ClientBaseConfigBean;

/**
 * Keeps the client configuration the server sent: in AppConfig for this run, and its event
 * version in the preferences for the next.
 */
public class ConfigSaver {

    public static void save(Context context, ClientBaseConfigBean config) {
        if (config == null) {
            return;
        }
        AppConfig.clientBaseConfig = config;
        if (!TextUtils.isEmpty(config.getEventVersion())) {
            AppPrefs.saveEventVersion(config.getEventVersion());
        }
    }
}
