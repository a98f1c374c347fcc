/*
 * Holds global log, test and debug switches, and checks whether a launch intent's action is one of
 * six known entry actions.
 */
package unnamed;

import android.content.Intent;

public class IntentActionFlags {

    public static boolean enableLog = true;

    public static boolean testMode = false;

    public static boolean debugMode = false;

    /**
     * 是否是以下几种启动action之一
     */
    public static boolean isPushAction(final String action) {
        // A null action returns false; the comparison is exact and case-sensitive.
        return action != null
                && (action.equals("action.com.ifeng.new2.BOOT_FIRST")
                || action.equals("action.com.ifeng.news2.push")
                || action.equals("action.com.ifeng.news2.push.longstand")
                || action.equals(Intent.ACTION_VIEW)
                || action.equals("action.com.ifeng.news2.widget")
                || action.equals("android.intent.action.START_IFENGV"));
    }
}
