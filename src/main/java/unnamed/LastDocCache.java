package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;

/**
 * The article last read from each channel, kept in the preferences file "last_doc" so that the
 * channel's next list request can name it ("lastDoc"). The value is "docId,type,simId".
 */
public class LastDocCache {

    private static LastDocCache instance;

    private final SharedPreferences preferences;

    private LastDocCache() {
        preferences = IfengNewsApp.getInstance().getSharedPreferences("last_doc", Context.MODE_PRIVATE);
    }

    public static synchronized LastDocCache getInstance() {
        if (instance == null) {
            instance = new LastDocCache();
        }
        return instance;
    }

    public void save(String channelId, String simId, String docId, String type) {
        if (TextUtils.isEmpty(channelId) || TextUtils.isEmpty(docId)) {
            return;
        }
        String value = docId + "," + (type == null ? "" : type) + "," + (simId == null ? "" : simId);
        preferences.edit().putString(channelId, value).apply();
    }

    /**
     * The last read article of the channel, "" when none was read.
     */
    public String getLastDoc(String channelId) {
        if (TextUtils.isEmpty(channelId)) {
            return "";
        }
        return preferences.getString(channelId, "");
    }
}
