package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;

/**
 * Counts the articles read from each channel (the preferences file "recommend_tracker", one count
 * per channel id), as the user's interest in the channel.
 */
public class RecommendTracker {

    private static RecommendTracker instance;

    private final SharedPreferences preferences;

    private RecommendTracker() {
        preferences = IfengNewsApp.getInstance().getSharedPreferences("recommend_tracker", Context.MODE_PRIVATE);
    }

    public static synchronized RecommendTracker getInstance() {
        if (instance == null) {
            instance = new RecommendTracker();
        }
        return instance;
    }

    public synchronized void record(String channelId) {
        if (TextUtils.isEmpty(channelId)) {
            return;
        }
        preferences.edit().putInt(channelId, preferences.getInt(channelId, 0) + 1).apply();
    }

    /**
     * Forgets the counts, e.g. when the recommendation list is loaded afresh.
     */
    public synchronized void reset() {
        preferences.edit().clear().apply();
    }
}
