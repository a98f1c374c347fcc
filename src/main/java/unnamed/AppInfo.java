/*
 * Collects device and app facts into static fields. init fills the OS level, version name, a
 * device-info value and a URL-encoded model string, and getPlatformName returns that model string,
 * building it on demand if init never ran.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.net.URLEncoder;

public class AppInfo {
	private static String channel;
	private static String appVersion;
	private static String osVersion;
	private static String userAgent;

	public static void init(Context context) {
		
		// SDK level 28 gives "android_28".
		osVersion = "android_" + Build.VERSION.SDK_INT;
		appVersion = getVersionName(context);
		channel = getChannel(context);
		userAgent = getDeviceModel();
	}
	
	public static String getPlatformName(){
		  if(TextUtils.isEmpty(userAgent)){
			  userAgent = getDeviceModel();
		  }
		  return userAgent;
	}

	private static String getVersionName(Context context) {
		String name = "";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
			name = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			 
			e.printStackTrace();
		}
		// Returns "" when the package lookup throws; otherwise returns the manifest versionName
		// unchanged.
		return name;
	}
	
	private static String getChannel(Context context) {

		return DeviceInfo.getDeviceInfo(context);
	}
	
	private static String getDeviceModel(){
		String os = "EXAMPLEAPP_Platform_Android";
		try {
			String sysVersion = Build.VERSION.RELEASE;
			String model  = Build.MODEL;
			// Model "Pixel 3" on release "11" encodes to "Pixel+3_11". Any exception keeps the
			// fixed fallback string.
			os=URLEncoder.encode(model + "_" + sysVersion, "utf-8");
		} catch (Exception e) {
		}
		return os;
	}
}
