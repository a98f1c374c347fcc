package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;

/**
 * The praise state of short videos and ads, kept by id in the "small_video_praise" preferences:
 * "1" when the user has praised it, "" when nothing is stored.
 */
public class PraiseStateCache {

    private static final String PREFS_NAME = "small_video_praise";

    public static String getPraiseState(String id) {
        if (TextUtils.isEmpty(id)) {
            return "";
        }
        SharedPreferences prefs = IfengNewsApp.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getString(id, "");
    }
}
