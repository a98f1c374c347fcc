/*
 * Wraps SharedPreferences reads and writes for app settings. Most values live in the default
 * preferences file, with separate files for subscription flags, subscription times and a video
 * notice. Writes go through apply, which saves in the background, except the first-install check,
 * which commits synchronously. Several helpers take their context from IfengNewsApp.getInstance()
 * instead of a parameter, so the application instance must already exist. The open counter and
 * event data are built on the generic getters and putters.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.tortemex.news2.IfengNewsApp;

public class AppPrefs {
	public static final Long DEFAULT_LONG = 0L;
	/**
	 * These are key names only; this class never reads or writes them itself.
	 */
	public static String delayEndOpenKey = "delay_end_open";
	public static String delayEndTimeKey = "delay_end_time";

	public static String getString(Context context, String key, String defVal) {
		// Only this getter accepts a null context, returning defVal without touching preferences;
		// the other helpers dereference the context directly.
		if(context != null)
			return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defVal);
		else
			return defVal;
	}
	
	public static int getInt(Context context, String key, int defVal) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defVal);
	}
	
	public static long getLong(Context context, String key, long defVal) {
		return PreferenceManager.getDefaultSharedPreferences(context).getLong(key, defVal);
	}
	
	public static boolean getBoolean(Context context, String key, boolean defVal) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defVal);
	}
	
	public static void putString(Context context, String key, String value) {
		Editor e = PreferenceManager.getDefaultSharedPreferences(context).edit();
		e.putString(key, value);
		e.apply();
	}
	
	/**
	 * The value is unboxed for putBoolean, so a null Boolean cannot be stored.
	 */
	public static void putBooleanObject(Context context, String key, Boolean value) {
		Editor e = PreferenceManager.getDefaultSharedPreferences(context).edit();
		e.putBoolean(key, value);
		e.apply();
	}
	
	public static void putInt(Context context, String key, int value) {
		Editor e = PreferenceManager.getDefaultSharedPreferences(context).edit();
		e.putInt(key, value);
		e.apply();
	}
	
	public static void putLong(Context context, String key, long value) {
		Editor e = PreferenceManager.getDefaultSharedPreferences(context).edit();
		e.putLong(key, value);
		e.apply();
	}
	
	public static void removeKey(Context context, String key) {
		Editor e = PreferenceManager.getDefaultSharedPreferences(context).edit();
		e.remove(key);
		e.apply();
	}
	
	public static void putSubscriptionBoolean(Context context, String key, boolean value) {
		// Subscription flags live in their own "subscriptionTag" file, so clearSubscription can
		// wipe them without touching the default preferences.
		Editor e = context.getSharedPreferences("subscriptionTag", Context.MODE_PRIVATE).edit();
		e.putBoolean(key, value);
		e.apply();
	}
	
	public static void clearSubscription(Context context) {
		Editor e = context.getSharedPreferences("subscriptionTag", Context.MODE_PRIVATE).edit();
		e.clear();
		e.apply();
	}
	
	public static boolean getSubscriptionBoolean(Context context,
												 String key, boolean defVal) {
		return context.getSharedPreferences("subscriptionTag", Context.MODE_PRIVATE).getBoolean(key, defVal);
	}
	
	public static void putSubscriptionTime(Context context, String key,
			long when) {
		Editor e = context.getSharedPreferences("last_in_subscription_time", Context.MODE_PRIVATE).edit();
		e.putLong(key, when);
		e.apply();
	}
	
	/**
	 * Shares the "last_in_subscription_time" file with putSubscriptionTime under the fixed key
	 * "last_in_my_time", so passing that same key to putSubscriptionTime writes the same entry.
	 */
	public static void putLastInMyTime(Context context, long when) {
		Editor e = context.getSharedPreferences("last_in_subscription_time", Context.MODE_PRIVATE).edit();
		e.putLong("last_in_my_time", when);
		e.apply();
	}

	/**
	 * This is a one-way flag whose file and key share one name, and nothing here sets it back to
	 * false.
	 */
	public static void markVideoSubSuccessShown() {
		Editor e = IfengNewsApp.getInstance().getSharedPreferences("video_module_has_showed_sub_success_view", Context.MODE_PRIVATE).edit();
		e.putBoolean("video_module_has_showed_sub_success_view", true);
		e.apply();
	}

	public static boolean isVideoSubSuccessShown() {
		return IfengNewsApp.getInstance().getSharedPreferences("video_module_has_showed_sub_success_view", Context.MODE_PRIVATE).getBoolean("video_module_has_showed_sub_success_view", false);
	}
	
	private static final String APP_OPEN_NUM = "app_open_num";

	public static int getAppOpenNum(Context context) {
		// Returns 0 until incrementAppOpenNum has stored a value.
		return getInt(context, APP_OPEN_NUM, 0);
	}

	public static void incrementAppOpenNum(Context context) {
		int num = getAppOpenNum(context);
		if(num > Integer.MAX_VALUE) {
			num = 0;
		}
		// Pre-increments before storing, so the first call after install reads 0 and stores 1.
		putInt(context, APP_OPEN_NUM, ++num);
	}
	
	private static String EVENT_VERSION = "event_version";
	private static String EVENT_SAVE_TIME = "event_save_time";

	public static void saveEventTime() {
		putLong(IfengNewsApp.getInstance(), EVENT_SAVE_TIME, System.currentTimeMillis());
	}
	
	/**
	 * Returns 0 when saveEventTime has never run; otherwise it is wall-clock milliseconds.
	 */
	public static long getEventSaveTime() {
		return getLong(IfengNewsApp.getInstance(), EVENT_SAVE_TIME, 0l);
	}
	
	public static void saveEventVersion(String version) {
		AppPrefs.putString(IfengNewsApp.getInstance(), EVENT_VERSION, version);
	}
	
	public static String getEventVersion() {
		// Returns null when no version has been saved.
		return AppPrefs.getString(IfengNewsApp.getInstance(), EVENT_VERSION, null);
	}

	public static boolean checkAndClearFirstInstall(){
		Context appContext = IfengNewsApp.getInstance();
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
		// A missing key reads as true, so only the first call after install (or after preferences
		// are cleared) returns true, and every later call sees the false written below.
		boolean isFirst = sharedPreferences.getBoolean("isFirstInstall",true);
		Editor editor = sharedPreferences.edit();
		editor.putBoolean("isFirstInstall",false);
		// commit writes synchronously, so the flag is stored before the result is returned rather
		// than queued as apply would be.
		editor.commit();
		return isFirst;
	}
}
