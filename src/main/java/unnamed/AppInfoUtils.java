/*
 * Static helpers for the running app and for raw data: reading the installed version and label,
 * copying a JSONArray into a String array, and turning a MessageDigest hash into colon-separated
 * hex. The methods are independent and keep no state.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;

import org.json.JSONArray;
import org.json.JSONException;

public class AppInfoUtils {

    public static AppVersion getAppVersion(Context context) {
        // If the package lookup fails this stays empty, and AppVersion then parses "" as 0.0.0,
        // because Integer.parseInt("") throws and the fields keep their default zeros.
        String versionName = "";

        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return new AppVersion(versionName);
    }

    public static String getAppName(Context context) {
        return context.getResources().getString(context.getApplicationInfo().labelRes);
    }

    public static String[] jsonToStringArray(JSONArray array) throws JSONException {
        String[] ar = new String[array.length()];
        for (int i = 0; i < ar.length; i++) {
            ar[i] = array.getString(i);
        }
        return ar;
    }

    public static String computeDigest(byte[] content, String algorithm) {
        String digest = "";

        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            md.update(content);
            byte[] digestByte = md.digest();

            int len = digestByte.length;
            for (int i = 0; i < len; i++) {
                if (i != 0)
                    digest += ':';
                // Masking with 0xff turns a signed byte such as -1 into 255 ("ff"), and single
                // digits get a leading zero, so the bytes 0x0A, 0xFF give "0a:ff"; any exception,
                // such as an unknown algorithm name, returns "".
                String b = Integer.toHexString(digestByte[i] & 0xff);
                if (b.length() == 1)
                    digest += '0';
                digest += b;
            }
        } catch (Exception e) {
            digest = "";
        }

        return digest;
    }
}
