package unnamed;

import android.content.Intent;
import android.webkit.URLUtil;

/**
 * Tells where a screen was opened from and what an article id holds, and keeps the flags that
 * screens leave for the ones they return to.
 */
public class DocIdChecker {

    public static boolean refreshNeeded = false;
    public static boolean backFromCollection = false;
    public static boolean audioCacheClosed = false;

    /**
     * Whether the action opened the screen from outside the app: a push message, the home screen
     * widget or a link.
     */
    public static boolean isOutsideAction(String action) {
        return "action.com.ifeng.news2.push".equals(action)
                || "action.com.ifeng.news2.push.longstand".equals(action)
                || "action.com.ifeng.news2.widget".equals(action)
                || Intent.ACTION_VIEW.equals(action);
    }

    /**
     * Whether the article id is a web address rather than an id.
     */
    public static boolean isUrl(String id) {
        return URLUtil.isNetworkUrl(id);
    }
}
