/*
 * Gathers a one-time snapshot of build, app, connectivity and telephony details in the constructor
 * and exposes it as string maps for request parameters. The constructor fills every field from
 * Build, Settings, PackageManager, ConnectivityManager and TelephonyManager, and later calls only
 * read those fields, so the values do not follow later changes in device state. Three static
 * lookup tables turn integer type codes into constant names. Subscriber identifiers and phone
 * numbers are read only when PermissionUtils reports the phone state permission. getParams caches
 * its full map after the first call, while getSummaryParams builds a fresh, smaller map on each
 * call.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Information about the user's device and its telephone network.
 * <p>
 * Device identifiers and phone numbers are only read when the phone state permission check passes.
 */
public final class DeviceInfo2 {

    /**
     * Maps TelephonyManager network type codes to their constant names; a code not listed here
     * makes get return null, so networkTypeString can be null.
     */
    private static final HashMap<Integer, String> networkTypeNames;
    /**
     * Covers four phone type codes; any other code leaves phoneTypeString null.
     */
    private static final HashMap<Integer, String> phoneTypeNames;
    /**
     * The extra -1 entry matches the sentinel the constructor uses when no network is active, so
     * that case maps to "TYPE_UNKNOWN" instead of null.
     */
    private static final HashMap<Integer, String> connectivityTypeNames;
    static {
        networkTypeNames = new HashMap<>();
        networkTypeNames.put(TelephonyManager.NETWORK_TYPE_1xRTT, "NETWORK_TYPE_1xRTT");
        networkTypeNames.put(TelephonyManager.NETWORK_TYPE_CDMA, "NETWORK_TYPE_CDMA");
        networkTypeNames.put(TelephonyManager.NETWORK_TYPE_EDGE, "NETWORK_TYPE_EDGE");
        networkTypeNames.put(TelephonyManager.NETWORK_TYPE_EHRPD, "NETWORK_TYPE_EHRPD");
        networkTypeNames.put(TelephonyManager.NETWORK_TYPE_EVDO_0, "NETWORK_TYPE_EVDO_0");
        networkTypeNames.put(TelephonyManager.NETWORK_TYPE_EVDO_A, "NETWORK_TYPE_EVDO_A");
        networkTypeNames.put(TelephonyManager.NETWORK_TYPE_EVDO_B, "NETWORK_TYPE_EVDO_B");
        networkTypeNames.put(TelephonyManager.NETWORK_TYPE_GPRS, "NETWORK_TYPE_GPRS");
        networkTypeNames.put(TelephonyManager.NETWORK_TYPE_HSDPA, "NETWORK_TYPE_HSDPA");
        networkTypeNames.put(TelephonyManager.NETWORK_TYPE_HSPA, "NETWORK_TYPE_HSPA");
        networkTypeNames.put(TelephonyManager.NETWORK_TYPE_HSPAP, "NETWORK_TYPE_HSPAP");
        networkTypeNames.put(TelephonyManager.NETWORK_TYPE_HSUPA, "NETWORK_TYPE_HSUPA");
        networkTypeNames.put(TelephonyManager.NETWORK_TYPE_IDEN, "NETWORK_TYPE_IDEN");
        networkTypeNames.put(TelephonyManager.NETWORK_TYPE_LTE, "NETWORK_TYPE_LTE");
        networkTypeNames.put(TelephonyManager.NETWORK_TYPE_UMTS, "NETWORK_TYPE_UMTS");
        networkTypeNames.put(TelephonyManager.NETWORK_TYPE_UNKNOWN, "NETWORK_TYPE_UNKNOWN");
        networkTypeNames.put(TelephonyManager.NETWORK_TYPE_TD_SCDMA, "NETWORK_TYPE_TD_SCDMA");
        networkTypeNames.put(TelephonyManager.NETWORK_TYPE_IWLAN, "NETWORK_TYPE_IWLAN");
        phoneTypeNames = new HashMap<>();
        phoneTypeNames.put(TelephonyManager.PHONE_TYPE_NONE, "PHONE_TYPE_NONE");
        phoneTypeNames.put(TelephonyManager.PHONE_TYPE_GSM, "PHONE_TYPE_GSM");
        phoneTypeNames.put(TelephonyManager.PHONE_TYPE_CDMA, "PHONE_TYPE_CDMA");
        phoneTypeNames.put(TelephonyManager.PHONE_TYPE_SIP, "PHONE_TYPE_SIP");
        connectivityTypeNames = new HashMap<>();
        connectivityTypeNames.put(ConnectivityManager.TYPE_MOBILE, "TYPE_MOBILE");
        connectivityTypeNames.put(ConnectivityManager.TYPE_WIFI, "TYPE_WIFI");
        connectivityTypeNames.put(ConnectivityManager.TYPE_MOBILE_DUN, "TYPE_MOBILE_DUN");
        connectivityTypeNames.put(ConnectivityManager.TYPE_WIMAX, "TYPE_WIMAX");
        connectivityTypeNames.put(ConnectivityManager.TYPE_BLUETOOTH, "TYPE_BLUETOOTH");
        connectivityTypeNames.put(ConnectivityManager.TYPE_DUMMY, "TYPE_DUMMY");
        connectivityTypeNames.put(ConnectivityManager.TYPE_ETHERNET, "TYPE_ETHERNET");
        connectivityTypeNames.put(ConnectivityManager.TYPE_VPN, "TYPE_VPN");
        connectivityTypeNames.put(-1, "TYPE_UNKNOWN");
    }

    protected String androidId = null;
    protected String appName = null;
    protected String carrier = null;
    protected String mcc = null;
    protected String mnc = null;
    protected String connectionTypeString = null;
    /**
     * Stays null unless the permission check passes and the helper reports a phone number;
     * devicePhoneNumber, deviceId, imsi and voiceMailPhoneNumber follow the same permission gate.
     */
    protected String deviceIcc = null;
    protected String device = null;
    protected String deviceId = null;
    protected String imsi = null;
    protected String manufacturer = null;
    protected String model = null;
    protected String networkTypeString = null;
    protected String osBuildNumber = null;
    protected String osVersion = null;
    protected String devicePhoneNumber = null;
    protected String phoneTypeString = null;
    protected String voiceMailPhoneNumber = null;
    /**
     * The int fields hold raw platform codes; connectionType is -1 when there is no active
     * network, and appVersion is -1 when the package lookup fails.
     */
    protected int platformVersion;
    protected int appVersion;
    protected int connectionType;
    protected int callState;
    protected int dataState;
    protected boolean isRoaming;
    protected boolean isSmsCapable;
    protected boolean isVoiceCapable;
    protected int networkType;
    protected int phoneType;
    protected int simState;
    protected boolean hasDialer;

    /**
     * Built lazily by getParams and then reused as is, never rebuilt.
     */
    protected HashMap<String, String> params;

    /**
     * Requires a Context that can supply both the connectivity and telephony services, because
     * both casts are dereferenced without null checks.
     */
    public DeviceInfo2(Context context, EventLogger logger) {
        model = Build.MODEL;
        device = Build.DEVICE;
        manufacturer = Build.MANUFACTURER;
        osBuildNumber = Build.DISPLAY;
        osVersion = Build.VERSION.RELEASE;
        platformVersion = Build.VERSION.SDK_INT;
        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        appName = context.getPackageName();
        appVersion = getVersionCode(context);
        // Connection information
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which selects the -1
        // fallback.
        NetworkInfo ni = cm.getActiveNetworkInfo();
        connectionType = (ni != null ? ni.getType() : -1);
        connectionTypeString = connectivityTypeNames.get(connectionType);
        // Network information
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        callState = manager.getCallState();
        dataState = manager.getDataState();
        carrier = manager.getNetworkOperatorName();
        // The operator string is the MCC followed by the MNC digits; for example "310260" splits
        // below into mcc "310" and mnc "260".
        String networkOperator = manager.getNetworkOperator();
        // When the telephony operator is null or empty, the resource configuration values are used
        // instead, and a value of 0 there is stored as null.
        if (networkOperator == null || networkOperator.isEmpty()) {
            // These locals shadow the fields, which is why the assignments below go through this.
            int mcc = context.getResources().getConfiguration().mcc;
            int mnc = context.getResources().getConfiguration().mnc;
            this.mcc = (mcc == 0 ? null : Integer.toString(mcc));
            if (mnc == 0) {
                this.mnc = null;
            } else if (mnc == 65535) {
                this.mnc = "00";
            } else {
                this.mnc = Integer.toString(mnc);
            }
        } else if (networkOperator.length() > 3) {
                mcc = networkOperator.substring(0, 3);
                mnc = networkOperator.substring(3);
        } else {
            // An operator string of three characters or fewer is taken whole as the MCC, with no
            // MNC.
            mcc = networkOperator;
            mnc = null;
        }
        isRoaming = manager.isNetworkRoaming();
        // Below LOLLIPOP_MR1 the device is assumed capable, and the short-circuit skips the
        // manager call on those platforms.
        isSmsCapable = (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1 || manager.isSmsCapable());
        isVoiceCapable = (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1 || manager.isVoiceCapable());
        networkType = manager.getNetworkType();
        networkTypeString = networkTypeNames.get(networkType);
        phoneType = manager.getPhoneType();
        phoneTypeString = phoneTypeNames.get(phoneType);
        simState = manager.getSimState();
        // Conditionally add device ID information if the READ_PHONE_STATE permission is granted.
        if (PermissionUtils.hasPhoneStatePermission(context)) {
            deviceId = manager.getDeviceId();
            voiceMailPhoneNumber = manager.getVoiceMailNumber();
            imsi = manager.getSubscriberId();
            // Parse the phone number and country calling code
            PhoneNumberHelper numberHelper = new PhoneNumberHelper(manager, logger);
            if (numberHelper.hasPhoneNumber()) {
                deviceIcc = numberHelper.getCountryCallingCode();
                devicePhoneNumber = numberHelper.getNationalNumber();
            }
        }
        hasDialer = canDial(context);
    }

    /**
     * Any exception, including an unknown package name, leaves the result at -1.
     */
    private static int getVersionCode(Context context) {
        int versionCode = -1;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e1) {}
        return versionCode;
    }

    /**
     * Reports whether some activity would handle ACTION_DIAL under MATCH_DEFAULT_ONLY. The result
     * is never null, because both the normal path and the exception path assign it. It is
     * auto-unboxed into the hasDialer field.
     */
    private static Boolean canDial(Context context) {
        Boolean hasDialer;
        try {
            // The number is only used to build an intent that is resolved, never started, so
            // nothing is dialed.
            Uri response = Uri.parse("tel:" + "3334444");
            Intent intent = new Intent(Intent.ACTION_DIAL, response);
            PackageManager manager = context.getPackageManager();
            int flags = PackageManager.MATCH_DEFAULT_ONLY;
            hasDialer = (manager.resolveActivity(intent, flags) != null);
        } catch (Exception e) {
            hasDialer = false;
        }
        return hasDialer;
    }

    /**
     * Returns the same mutable map on every call, so changes a caller makes persist into later
     * calls. Ints and booleans become decimal or "true"/"false" strings, for example a
     * connectionType of -1 becomes "-1". Null fields are stored as null values.
     */
    public final HashMap<String, String> getParams() {
        if (params == null) {
            params = new HashMap<>();
            params.put("android_id", androidId);
            params.put("app_name", appName);
            params.put("app_version", Integer.toString(appVersion));
            params.put("call_state", Integer.toString(callState));
            params.put("carrier", carrier);
            params.put("mcc", mcc);
            params.put("mnc", mnc);
            params.put("data_state", Integer.toString(dataState));
            params.put("connection_type", Integer.toString(connectionType));
            params.put("device_icc", deviceIcc);
            params.put("device", device);
            params.put("device_id", deviceId);
            params.put("device_phone_number", devicePhoneNumber);
            params.put("has_dialer", Boolean.toString(hasDialer));
            params.put("imsi", imsi);
            params.put("is_roaming", Boolean.toString(isRoaming));
            params.put("is_sms_capable", Boolean.toString(isSmsCapable));
            params.put("is_voice_capable", Boolean.toString(isVoiceCapable));
            params.put("manufacturer", manufacturer);
            params.put("model", model);
            params.put("network_type", Integer.toString(networkType));
            params.put("os_build_number", osBuildNumber);
            params.put("os_version", osVersion);
            params.put("phone_type", Integer.toString(phoneType));
            params.put("platform_version", Integer.toString(platformVersion));
            params.put("sim_state", Integer.toString(simState));
            params.put("voice_mail_phone_number", voiceMailPhoneNumber);
            params.put("network_type_string", networkTypeString);
            params.put("phone_type_string", phoneTypeString);
            params.put("connection_type_string", connectionTypeString);
        }
        return params;
    }

    /**
     * Builds a new map on each call, so callers can modify it without affecting later calls. It
     * leaves out identifiers, phone numbers, states and the type-name strings.
     */
    public final Map<String, String> getSummaryParams() {
        Map<String, String> params = new HashMap<>();
        params.put("app_name", appName);
        params.put("app_version", Integer.toString(appVersion));
        params.put("carrier", carrier);
        params.put("mcc", mcc);
        params.put("mnc", mnc);
        params.put("connection_type", Integer.toString(connectionType));
        params.put("device", device);
        params.put("manufacturer", manufacturer);
        params.put("model", model);
        params.put("network_type", Integer.toString(networkType));
        params.put("os_build_number", osBuildNumber);
        params.put("os_version", osVersion);
        params.put("phone_type", Integer.toString(phoneType));
        params.put("platform_version", Integer.toString(platformVersion));
        return params;
    }
}
