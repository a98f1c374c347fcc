/*
 * Shows or clears the app's badge by starting BadgeNotificationService with a "msg_count" extra of
 * 1 or 0; clearing also stores 0 under "ifeng_badge_key".
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.tortemex.news2.service.BadgeNotificationService;

public class BadgeUtils {
	public static int getBadgeCount(int count) {
		return 1;
	}

/**
 * Service start errors are caught and printed, so callers never see them; the dev-mode log runs
 * either way.
 */
private static void setBadgeCount(Context context, int count) {
	try {
		Intent intent = new Intent(context, BadgeNotificationService.class);
		intent.putExtra("msg_count", count);
		context.startService(intent);
	} catch (Exception e) {
		e.printStackTrace();
	}
	if (AppLogger2.devMode) {
		AppLogger2.debug("BadgeUtils", "setBadge" + context);
	}

}

/**
* 给应用添加角标
*/
public static void showBadge(Context context) {
	 setBadgeCount(context, 1);
}

/**
* 清除角标
*/
public static void clearBadge(Context context) {
	if (AppLogger2.devMode) {
		AppLogger2.debug("BadgeUtils", "clearBadge" + context);
	}
	try {
		Intent intent = new Intent(context, BadgeNotificationService.class);
		intent.putExtra("msg_count", 0);
		context.startService(intent);
		// The preference is written only if startService did not throw, since both share one try
		// block.
		AppPrefs.putInt(context.getApplicationContext(),
				"ifeng_badge_key", 0);
	} catch (Exception e) {
		e.printStackTrace();
	}
}
}
