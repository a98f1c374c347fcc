package unnamed;

import java.io.File;
import java.io.IOException;

/**
 * Copies a file by path; false when it could not be copied.
 */
public class FileUtil {

    public static boolean copyFile(String srcPath, String dstPath) {
        try {
            FileUtils2.copyFile(new File(srcPath), new File(dstPath));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
