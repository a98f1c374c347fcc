// Stand-in for the page-statistics analytics SDK called beside Umeng (its package name was lost): page resume and pause records go nowhere.
package unnamed;

import android.content.Context;

public class PageStatistics {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
