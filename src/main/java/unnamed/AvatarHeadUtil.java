/*
 * Reads login state and a cleaned uid from UserAccountStore, and gives each uid a random default
 * avatar drawable, kept in a small access-ordered cache so the same uid gets the same avatar on
 * later calls.
 */
package unnamed;

import android.text.TextUtils;

import com.tortemex.news2.R;

import java.util.LinkedHashMap;
import java.util.Map;

public class AvatarHeadUtil {

    public static boolean isLoggedIn() {
        return  UserAccountStore.getInstance().isLoggedIn();
    }

    public static String getUid() {
        String uid = UserAccountStore.getInstance().getString("uid");
        // An empty value and the literal text "null" in any letter case both become "", so callers
        // only need to check for emptiness.
        if (TextUtils.isEmpty(uid) || uid.equalsIgnoreCase("null")) {
            uid = "";
        }
        return uid;
    }

    /**
     * Access order (the third constructor argument) plus removeEldestEntry makes this an LRU map:
     * adding a 76th uid evicts the one least recently read or written.
     */
    private static Map<String, Integer> headResCache = new LinkedHashMap<String, Integer>(100, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry eldest) {
            return size() > 75;
        }
    };

    /**
     * 随机默认头像
     */
    public static int getDefaultHeadRes(String uid) {
        int id = R.drawable.user_default_head_1;

        // An empty or null uid always gets head_1 and is never cached.
        if (!TextUtils.isEmpty(uid)) {
            Integer cacheId = headResCache.get(uid);
            if ((cacheId != null) && (cacheId > 0)) {
                id = cacheId;
            } else {
                // The draw's remainder picks the drawable, e.g. a draw of 7 gives 7 % 4 = 3 and
                // head_4, while remainder 0 falls to the default head_1.
                switch (NumberFormatUtils.randomInt(1, 100) % 4) {
                case 1:
                    id = R.drawable.user_default_head_2;
                    break;

                case 2:
                    id = R.drawable.user_default_head_3;
                    break;

                case 3:
                    id = R.drawable.user_default_head_4;
                    break;

                default:
                    id = R.drawable.user_default_head_1;
                    break;
                }
                headResCache.put(uid, id);
            }
        }

        return id;
    }
}
