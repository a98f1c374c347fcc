package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Loads a native library of the player by its short name: through the system loader first, then
 * from the app's own native library folder. Throws UnsatisfiedLinkError when neither has it.
 */
public class NativeLibLoader {

    public static void load(Context context, String name) {
        try {
            System.loadLibrary(name);
        } catch (UnsatisfiedLinkError e) {
            String dir = context == null ? null : context.getApplicationInfo().nativeLibraryDir;
            File file = dir == null ? null : new File(dir, System.mapLibraryName(name));
            if (file != null && file.exists()) {
                System.load(file.getAbsolutePath());
            } else {
                throw e;
            }
        }
    }
}
