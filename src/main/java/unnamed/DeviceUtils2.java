/*
 * Static helpers that read device and environment facts: screen and system-bar sizes, RAM class,
 * telephony and Wi-Fi details, storage, memory and system properties. Most methods query a
 * platform service for the given context on each call and keep no state of their own. There are
 * three exceptions: videoAppInstalled, which updateVideoAppInstalled refreshes; the status bar
 * height, cached in preferences under "key_status_height_px"; and AppConfig.screenInfo, which
 * init() sets. Telephony and file reads catch their exceptions and return defaults such as -1, an
 * empty string, "unknown", 0 or null.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.BaseStation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import com.google.gson.Gson;

@NBSInstrumented
public class DeviceUtils2 {
    /**
     * Set only by updateVideoAppInstalled(); true when the package "com.tortemex.newvideo" reports a
     * non-empty version.
     */
    public static boolean videoAppInstalled = false;

    public DeviceUtils2() {
    }

    /**
     * The field does not refresh itself. An install or removal after the last call shows only once
     * this runs again.
     */
    public static void updateVideoAppInstalled() {
        videoAppInstalled = !TextUtils.isEmpty(FileHelper.getAppVersion(IfengNewsApp.getInstance(), "com.tortemex.newvideo"));
    }

    public static boolean isLowRamDevice(Context context) {
        // Below API 19 isLowRamDevice() does not exist, so every such device counts as low-RAM. On
        // those devices canAutoPlayOnWifi() and hasEnoughRam() both return false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? ((ActivityManager) context.getSystemService("activity")).isLowRamDevice() : true;
    }

    /**
     * A null context or a low-RAM device gives false. Otherwise both the config flag and a Wi-Fi
     * connection are needed.
     */
    public static boolean canAutoPlayOnWifi(Context context) {
        return context == null ? false : (isLowRamDevice(context) ? false : AppConfig.enableNetworkCheck && NetworkUtils.isWifi());
    }

    /**
     * A null context counts as not enough RAM.
     */
    public static boolean hasEnoughRam(Context context) {
        return context == null ? false : !isLowRamDevice(context);
    }

    /**
     * Display.getMetrics gives the app's usable area, which can be smaller than the physical
     * panel; getRealScreenHeight reads the full size.
     */
    public static int getScreenWidth(Context context) {
        WindowManager winManager = (WindowManager) context.getSystemService("window");
        Display display = winManager.getDefaultDisplay();
        DisplayMetrics displayMetrix = new DisplayMetrics();
        display.getMetrics(displayMetrix);
        return displayMetrix.widthPixels;
    }

    /**
     * Reads the operator string and the current cell location. Any exception leaves the result
     * null, so callers must handle null.
     */
    public static BaseStation getBaseStation(Context context) {
        BaseStation baseStation = null;

        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
            String lac = telephonyManager.getNetworkOperator();
            String cid = lac;
            // Operators longer than 3 characters are split after the third one: "12345" gives "45"
            // here and "123" below. Shorter or empty strings are copied whole into both fields.
            if(!TextUtils.isEmpty(lac) && lac.length() > 3) {
                cid = lac.substring(3);
            }
            String mcc = telephonyManager.getNetworkOperator();
            String mnc = mcc;
            if(!TextUtils.isEmpty(mcc) && mcc.length() > 3) {
                mnc = mcc.substring(0, 3);
            }
            int baseId = -1;
            int networkId = -1;
            // Each getCellLocation() call queries the system again. If the location is neither GSM
            // nor CDMA, both ids stay -1.
            if(telephonyManager.getCellLocation() instanceof GsmCellLocation) {
                GsmCellLocation station = (GsmCellLocation) telephonyManager.getCellLocation();
                baseId = station.getLac();
                networkId = station.getCid();
            } else if(telephonyManager.getCellLocation() instanceof CdmaCellLocation) {
                CdmaCellLocation station1 = (CdmaCellLocation) telephonyManager.getCellLocation();
                baseId = station1.getNetworkId();
                networkId = station1.getBaseStationId();
            }

            // The substring after the first three characters is stored in mnc and the first three
            // characters in mcc. The lac and cid fields receive the area or network id and the
            // cell or base-station id.
            baseStation = new BaseStation();
            baseStation.mnc = cid;
            baseStation.mcc = mnc;
            baseStation.lac = baseId;
            baseStation.cid = networkId;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return baseStation;
    }

    /**
     * Returns an empty string unless Wi-Fi is connected and the context is non-null. Otherwise it
     * sends up to 7 networks, strongest first, or only the current connection when the scan list
     * is empty. Each entry becomes a map of bssid, rssi and ssid, then is serialized to JSON,
     * URL-encoded as UTF-8 and prefixed with "wifi=".
     */
    public static String getWifiInfoParam(Context context) throws Exception {
        String wifiInfo = "";
        if(NetworkUtils.isWifi() && context != null) {
            List<Map<String, Object>> myScanList = new ArrayList<Map<String, Object>>();
            WifiManager wm = (WifiManager) context.getSystemService("wifi");
            final List scanList = wm.getScanResults();
            if(scanList != null && !scanList.isEmpty()) {
                // strongest signal first
                Collections.sort(scanList, new Comparator<ScanResult>() {
                    @Override
                    public int compare(ScanResult leftScanResult, ScanResult rightScanResult) {
                        return compareLevel(leftScanResult, rightScanResult);
                    }

                    public int compareLevel(ScanResult leftScanResult, ScanResult rightScanResult) {
                        int leftSortKey = leftScanResult.level;
                        int rightSortKey = rightScanResult.level;
                        // Descending by signal level. For levels -40 and -70, compare gives -70 -
                        // (-40) = -30, so the -40 network sorts first.
                        return rightSortKey - leftSortKey;
                    }
                });

                // Stops at 7 entries or at the end of a shorter list.
                for(int info = 0; info < 7 && info < scanList.size(); ++info) {
                    Map<String, Object> scanEntry = new HashMap<String, Object>();
                    scanEntry.put("bssid", ((ScanResult)scanList.get(info)).BSSID);
                    scanEntry.put("rssi", Integer.valueOf(((ScanResult)scanList.get(info)).level));
                    scanEntry.put("ssid", ((ScanResult)scanList.get(info)).SSID);
                    myScanList.add(scanEntry);
                }
            } else {
                WifiInfo connectionInfo = wm.getConnectionInfo();
                if(connectionInfo != null) {
                    Map<String, Object> connectionEntry = new HashMap<String, Object>();
                    connectionEntry.put("bssid", connectionInfo.getBSSID());
                    connectionEntry.put("rssi", Integer.valueOf(connectionInfo.getRssi()));
                    connectionEntry.put("ssid", connectionInfo.getSSID());
                    myScanList.add(connectionEntry);
                }
            }

            // A serialization or encoding failure is only printed, and the method then returns an
            // empty string.
            try {
                Gson parser = new Gson();
                if(!(parser instanceof Gson)) {
                    wifiInfo = "wifi=" + URLEncoder.encode(parser.toJson(myScanList), "utf-8");
                } else {
                    wifiInfo = "wifi=" + URLEncoder.encode(NBSGsonInstrumentation.toJson(parser, myScanList), "utf-8");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return wifiInfo;
    }

    public static int getScreenHeight(Context context) {
        WindowManager winManager = (WindowManager) context.getSystemService("window");
        Display display = winManager.getDefaultDisplay();
        DisplayMetrics displayMetrix = new DisplayMetrics();
        display.getMetrics(displayMetrix);
        return displayMetrix.heightPixels;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static int getRealScreenHeight(Context context) {
        WindowManager winManager = (WindowManager) context.getSystemService("window");
        Display display = winManager.getDefaultDisplay();
        DisplayMetrics displayMetrix = new DisplayMetrics();
        display.getRealMetrics(displayMetrix);
        return displayMetrix.heightPixels;
    }

    public static int getScreenWidthDp(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService("window");
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        float density = dm.density;
        int densityDpi = dm.densityDpi;
        // Converts pixels to dp by dividing by density and rounding. Example: 1080 px at density
        // 3.0 gives 360.
        return Math.round((float) width / density);
    }

    /**
     * Returns 0 when nothing is stored or the preference read throws. getStatusBarHeight treats 0
     * as "measure again".
     */
    public static int getStoredStatusBarHeight() {
        int result = 0;

        try {
            result = AppPrefs.getInt(IfengNewsApp.getInstance(), "key_status_height_px", 0);
        } catch (Exception ignored) {
            ;
        }

        return result;
    }

    /**
     * Tries three sources in order: the stored value, then the top of the window's visible frame,
     * then the framework's internal dimension read by reflection. A positive result is stored, so
     * later calls skip measuring. The frame top is 0 when the window is not laid out yet or has no
     * status bar inset, which is why the reflection step follows.
     */
    public static int getStatusBarHeight(Activity activity) {
        int result = 0;
        result = getStoredStatusBarHeight();
        if(result <= 0) {
            Rect frame = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            result = frame.top;
            if(result == 0) {
                int x = 0;

                // fall back to the framework's internal dimension resource
                try {
                    // Reads the internal resource id as a static field, then asks the activity's
                    // resources for its pixel size. Any of the caught failures leaves the result
                    // 0.
                    Class e = Class.forName("com.android.internal.R$dimen");
                    Object h = e.newInstance();
                    String field_name = "status_bar_height";
                    Field field = e.getField(field_name);
                    x = Integer.parseInt(field.get(h).toString());
                    result = activity.getResources().getDimensionPixelSize(x);
                } catch (ClassNotFoundException ex) {
                    ex.printStackTrace();
                } catch (IllegalAccessException ex) {
                    ex.printStackTrace();
                } catch (InstantiationException ex) {
                    ex.printStackTrace();
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                } catch (SecurityException ex) {
                    ex.printStackTrace();
                } catch (NoSuchFieldException ex) {
                    ex.printStackTrace();
                }
            }

            // Only positive heights are cached, so a failed measurement is tried again on the next
            // call.
            if(result > 0) {
                AppPrefs.putInt(activity, "key_status_height_px", result);
            }
        }

        return result;
    }

    /**
     * Pixels of a dp size on this device's display.
     */
    public static int toPixelSize(float dp) {
        // Uses the application instance's display density, so it needs no caller context.
        return dpToPx(IfengNewsApp.getInstance(), dp);
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncation rounds positive values to the nearest pixel. Example: 113
        // dp at density 1.5 gives 169.5 + 0.5 = 170.
        return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5F);
    }

    @SuppressLint({"NewApi"})
    public static boolean hasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if(id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            boolean hadKey = ViewConfiguration.get(context).hasPermanentMenuKey();
            boolean backKey = KeyCharacterMap.deviceHasKey(4);
            if(!hadKey && !backKey) {
                hasNavigationBar = true;
            }
        }

        return hasNavigationBar;
    }

    /**
     * From API 17 on, any gap between the usable size and the real size counts as a shown bar.
     * Example: usable 1080×1794 against real 1080×1920 returns true. Older versions fall back to
     * the hardware-key test.
     */
    public static boolean isNavigationBarShown(Activity activity) {
        boolean show = false;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display displayWidth = activity.getWindowManager().getDefaultDisplay();
            Point point = new Point();
            Point realDisplayHeight = new Point();
            displayWidth.getSize(point);
            displayWidth.getRealSize(realDisplayHeight);
            if(realDisplayHeight.x != point.x || realDisplayHeight.y != point.y) {
                show = true;
            }
        } else {
            boolean hasMenuKey = ViewConfiguration.get(activity).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(4);
            if(!hasMenuKey && !hasBackKey) {
                show = true;
            }
        }

        return show;
    }

    /**
     * Returns 0 when the bar is not shown. Otherwise it reads the platform's navigation_bar_height
     * dimension, whether or not that matches the gap measured above.
     */
    public static int getNavigationBarHeight(Activity activity) {
        if(!isNavigationBarShown(activity)) {
            return 0;
        } else {
            Resources resources = activity.getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            return resources.getDimensionPixelSize(resourceId);
        }
    }

    /**
     * Compares the brand with the literal in any letter case. A null brand gives false.
     */
    public static boolean isVivoDevice() {
        return "VIVO".equalsIgnoreCase(DeviceInfo.getBrand());
    }

    /**
     * Any exception, such as a missing phone-state permission, leaves the empty string.
     */
    public static String getSimSerialNumber(Context context) {
        String simSerialNumber = "";

        try {
            TelephonyManager e = (TelephonyManager) context.getSystemService("phone");
            simSerialNumber = e.getSimSerialNumber();
        } catch (Exception ignored) {
            ;
        }

        return simSerialNumber;
    }

    /**
     * -1 when the location is neither GSM nor CDMA, when the cast location is null, or when any
     * exception is thrown. For CDMA, the base-station id is used.
     */
    public static int getCellId(Context context) {
        int cellId = -1;

        try {
            TelephonyManager e = (TelephonyManager) context.getSystemService("phone");
            if(e.getCellLocation() instanceof GsmCellLocation) {
                GsmCellLocation cdmaLocation = (GsmCellLocation) e.getCellLocation();
                cellId = cdmaLocation == null ? -1 : cdmaLocation.getCid();
            } else if(e.getCellLocation() instanceof CdmaCellLocation) {
                CdmaCellLocation cdmaLocation1 = (CdmaCellLocation) e.getCellLocation();
                cellId = cdmaLocation1 == null ? -1 : cdmaLocation1.getBaseStationId();
            }
        } catch (Exception ignored) {
            ;
        }

        return cellId;
    }

    /**
     * Same pattern as getCellId. GSM reports the location area code, and CDMA reports the network
     * id.
     */
    public static int getLocationAreaCode(Context context) {
        int locationareacode = -1;

        try {
            TelephonyManager e = (TelephonyManager) context.getSystemService("phone");
            if(e.getCellLocation() instanceof GsmCellLocation) {
                GsmCellLocation gsmCellLocation = (GsmCellLocation) e.getCellLocation();
                locationareacode = gsmCellLocation == null ? -1 : gsmCellLocation.getLac();
            } else if(e.getCellLocation() instanceof CdmaCellLocation) {
                CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) e.getCellLocation();
                locationareacode = cdmaCellLocation == null ? -1 : cdmaCellLocation.getNetworkId();
            }
        } catch (Exception ignored) {
            ;
        }

        return locationareacode;
    }

    /**
     * An exception leaves the empty string; otherwise the telephony value is returned as is.
     */
    public static String getSubscriberId(Context context) {
        String subscriberId = "";

        try {
            TelephonyManager e = (TelephonyManager) context.getSystemService("phone");
            subscriberId = e.getSubscriberId();
        } catch (Exception ignored) {
            ;
        }

        return subscriberId;
    }

    /**
     * Reads the JVM default locale. The context argument does not affect the result.
     */
    public static String getLanguage(Context context) {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Estimates how many items fit by dividing the height left below top and the status bar by a
     * divisor. That divisor is 5.5 for 240–279 dpi screens at most 960 px high, 6.0 if such a
     * screen is also wider than 800 px, 5.5 at 160 dpi or below, and 7.0 otherwise. Example: 1920
     * px high at 480 dpi, top 200 and status 75 gives (1920 - 200 - 75) / 7 = 235.
     */
    public static int getPageItemCount(Activity activity, int top) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int bottom = dm.heightPixels;
        int statusHeight = DeviceUtils2.getStatusBarHeight(activity);
        float density = 7.0F;
        if(dm.densityDpi < 280 && dm.densityDpi >= 240) {
            if(dm.heightPixels <= 960) {
                density = 5.5F;
                if(dm.heightPixels <= 960 && dm.widthPixels > 800) {
                    density = 6.0F;
                }
            }
        } else if(dm.densityDpi <= 160) {
            density = 5.5F;
        }

        return (int) ((float) (bottom - top - statusHeight) / density);
    }

    public static boolean isExternalStorageWritable() {
        // "mounted" is the value of Environment.MEDIA_MOUNTED. The directory must also report
        // itself writable.
        return Environment.getExternalStorageState().equals("mounted") && Environment.getExternalStorageDirectory().canWrite();
    }

    /**
     * Parses the first line of /proc/meminfo, whose second token is a kB count, then turns it into
     * whole megabytes. Example: "MemTotal: 3915828 kB" gives 3915828 × 1024 / 1024 / 1024 = 3824.
     * An IOException gives 0.
     */
    public static long getTotalMemory(Context context) {
        String str1 = "/proc/meminfo";
        long initial_memory = 0L;

        try {
            FileReader e = new FileReader(str1);
            BufferedReader localBufferedReader = new BufferedReader(e, 8192);
            String str2 = localBufferedReader.readLine();
            String[] arrayOfString = str2.split("\\s+");
            initial_memory = Long.valueOf(arrayOfString[1]).longValue() * 1024L;
            localBufferedReader.close();
        } catch (IOException ignored) {
            ;
        }

        return initial_memory / 1024L / 1024L;
    }

    /**
     * A null or empty subscriber id gives an empty string. Three fixed prefix groups map to fixed
     * display names, and any other id or a thrown exception keeps "unknown".
     */
    public static String getCarrierName(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
        String CarrierName = "unknown";

        try {
            String operator = telephonyManager.getSubscriberId();
            if(operator != null && !operator.equals("")) {
                if(operator.startsWith("46000") || operator.startsWith("46002")) {
                    CarrierName = "中国移动";
                } else if(operator.startsWith("46001")) {
                    CarrierName = "中国联通";
                } else if(operator.startsWith("46003")) {
                    CarrierName = "中国电信";
                }
            } else {
                CarrierName = "";
            }
        } catch (Exception ignored) {
            ;
        }

        return CarrierName;
    }
    public static boolean isFullScreen(Activity activity) {
        // True only when FLAG_FULLSCREEN is set in this window's own attributes, not for other
        // ways of hiding the status bar.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    /**
     * Reads the screen size once the display is known, for the requests that report it.
     */
    public static void init() {
        // Must run after the application instance exists, because it reads that instance's display
        // metrics.
        AppConfig.screenInfo = getScreenInfo(IfengNewsApp.getInstance());
    }

    public static boolean isHuaweiRom() {
        // Non-empty only when that system property is set. A failed lookup returns null, which
        // also gives false.
        return !TextUtils.isEmpty(getSystemProperty("ro.build.version.emui"));
    }

    /**
     * Calls the hidden SystemProperties.get(String) by reflection. Any failure, including a
     * missing class or method, returns null.
     */
    private static String getSystemProperty(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            return (String) c.getMethod("get", String.class).invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Width, height and density of the screen, e.g. "1080*1920*3.0".
     */
    public static String getScreenInfo(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels + "*" + dm.density;
    }

    /**
     * Whether the screen has a cut-out at the top, as the system reports it (API 28 and later).
     */
    public static boolean hasNotch(Activity activity) {
        // Before API 28 there is no cut-out API, so the answer is false. Root insets are null
        // until the decor view is attached, which also gives false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        android.view.WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }

    public static boolean isTablet() {
        // Masks out the screen-size bits. Both LARGE and XLARGE count, since XLARGE has the higher
        // value.
        return (IfengNewsApp.getInstance().getResources().getConfiguration().screenLayout
                & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK)
                >= android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
