/*
 * Detects which vendor Android build the device runs and caches the first positive match in
 * romType. isEmui and isMiui ask FilterUtils, while the other checks go through check, which reads
 * vendor system properties with getprop or compares Build fields. Once romType is set, check
 * answers by comparing against it without probing again, so results depend on which check ran
 * first.
 */
package unnamed;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class RomUtil {

    private static final String EMUI = "EMUI";
    private static final String MIUI = "MIUI";
    private static final String FLYME = "FLYME";
    private static final String OPPO = "OPPO";
    private static final String SMARTISAN = "SMARTISAN";
    private static final String VIVO = "VIVO";
    private static final String TAG = "Rom";

    private static final String KEY_VERSION_EMUI = "ro.build.version.emui";
    private static final String KEY_VERSION_MIUI = "ro.miui.ui.version.name";
    private static final String KEY_VERSION_OPPO = "ro.build.version.opporom";
    private static final String KEY_VERSION_SMARTISAN = "ro.smartisan.version";
    private static final String KEY_VERSION_VIVO = "ro.vivo.os.version";

    private static String romType = "";

    public static boolean isEmui() {
        AppLogger2.error(TAG,"isEmui is  "+ romType);
        boolean value;
        // Probes FilterUtils unless EMUI is already cached, and on a positive answer overwrites
        // any other cached type.
        if(TextUtils.isEmpty(romType) || !EMUI.equals(romType)){
            value = FilterUtils.isEmuiDevice();
            if(value){
                romType = EMUI;
            }
        } else {
            value = true;
        }
        return value;
    }

    public static boolean isMiui() {
        AppLogger2.error(TAG,"isMiui is  "+ romType);
        boolean value;
        if(TextUtils.isEmpty(romType) || !MIUI.equals(romType)){
            value = FilterUtils.shouldUseMiPush();
            if(value){
                romType = MIUI;
            }
        } else {
            value = true;
        }
        return value;
    }

    public static boolean isVivo() {
        return check(VIVO);
    }

    public static boolean isOppo() {
        return check(OPPO);
    }

    public static boolean isFlyme() {
        return check(FLYME);
    }

    /**
     * Example: on a device whose Build.DISPLAY contains "FLYME", isFlyme caches FLYME and returns
     * true; a later isOppo then returns false from the cached comparison without reading any
     * property.
     */
    private static boolean check(final String rom) {
        AppLogger2.error(TAG, "check start currentType is  "+ romType + "  rom  is " + rom);
        // Starts true, so each property case only has to clear it when the property is empty or
        // unreadable.
        boolean value = true;
        if (!TextUtils.isEmpty(romType)) {
            value = romType.equals(rom);
        } else {
            switch (rom) {
                case MIUI:
                    if (TextUtils.isEmpty(getSystemProp(KEY_VERSION_MIUI))) {
                        value = false;
                    }
                    break;
                case EMUI:
                    if (TextUtils.isEmpty(getSystemProp(KEY_VERSION_EMUI))) {
                        value = false;
                    }
                    break;
                case OPPO:
                    if (TextUtils.isEmpty(getSystemProp(KEY_VERSION_OPPO))) {
                        value = false;
                    }
                    break;
                case VIVO:
                    if (TextUtils.isEmpty(getSystemProp(KEY_VERSION_VIVO))) {
                        value = false;
                    }
                    break;
                case SMARTISAN:
                    if (TextUtils.isEmpty(getSystemProp(KEY_VERSION_SMARTISAN))) {
                        value = false;
                    }
                    break;
                default:
                    // FLYME has no property case and falls through to here: a Flyme display string
                    // decides the result, and otherwise the upper-cased manufacturer must equal
                    // the requested name.
                    if (Build.DISPLAY.toUpperCase().contains(FLYME)) {
                        value = FLYME.equals(rom);
                    } else {
                        value = Build.MANUFACTURER.toUpperCase().equals(rom);
                    }
                    break;
            }
            // Only a positive result is cached, so after a negative check a different name can
            // still be probed.
            if(value){
                romType = rom;
            }
            AppLogger2.error(TAG, "check end currentType is  "+ romType + "  value  is " + value + " name is " + rom);
        }
        return value;
    }

    private static String getSystemProp(String name) {
        String line = null;
        BufferedReader input = null;
        Process p = null;
        try {
            // Runs getprop in a child process and keeps only the first line of its output; null
            // means the read failed or produced no output, and TextUtils.isEmpty treats that like
            // an empty value.
            p = Runtime.getRuntime().exec("getprop " + name);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            AppLogger2.error(TAG, "Unable to read prop " + name, ex);
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Destroys the child process after closing the reader, whether or not reading
            // succeeded.
            if (p != null) {
                p.destroy();
            }
        }
        AppLogger2.error(TAG, "getProp  name is  " + name + " and line is " + line);
        return line;
    }
}
