/*
 * Classifies file names by their extension and compares a file's length against a limit given in
 * kilobytes.
 */
package unnamed;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class ImageUtils {
    /**
     * Entries are lower-case and without the dot, matching what isImage extracts.
     */
    private static List<String> IMAGE_EXTENSIONS = new ArrayList();

    ImageUtils() {
    }

    static {
        IMAGE_EXTENSIONS.add("jpg");
        IMAGE_EXTENSIONS.add("jpeg");
        IMAGE_EXTENSIONS.add("png");
        IMAGE_EXTENSIONS.add("webp");
        IMAGE_EXTENSIONS.add("gif");
    }

    static boolean isImage(String file) {
        if (TextUtils.isEmpty(file)) {
            return false;
        }
        // Compares the text after the last dot, lower-cased: "a/b.PNG" yields "png" and matches; a
        // name with no dot is compared whole, since lastIndexOf gives -1 and adding 1 makes 0.
        return IMAGE_EXTENSIONS.contains(file.substring(file.lastIndexOf(".") + 1, file.length()).toLowerCase());
    }

    static boolean isJpeg(String file) {
        if (TextUtils.isEmpty(file)) {
            return false;
        }
        // The substring keeps the dot, so "x.JPEG" becomes ".jpeg", which contains "jpeg".
        String lowerCase = file.substring(file.lastIndexOf("."), file.length()).toLowerCase();
        return lowerCase.contains("jpg") || lowerCase.contains("jpeg");
    }

    static boolean isGif(String file) {
        if (TextUtils.isEmpty(file)) {
            return false;
        }
        String lowerCase = file.substring(file.lastIndexOf("."), file.length()).toLowerCase();
        return lowerCase.contains("gif") || lowerCase.contains("gif");
    }

    static String getExtension(String file) {
        // The result includes the dot, for example ".png"; an empty name defaults to ".jpg".
        return TextUtils.isEmpty(file) ? ".jpg" : file.substring(file.lastIndexOf("."), file.length());
    }

    // True when no limit is given, or when the file exists, is no GIF and is larger than maxSize KB.
    static boolean isWithinSize(int maxSize, String file) {
        if (maxSize <= 0) {
            return true;
        }
        File file2 = new File(file);
        // The shift turns kilobytes into bytes: maxSize 200 gives 200 << 10 = 204800, so a 300 KB
        // JPEG returns true and a 100 KB one false.
        return file2.exists() && !isGif(file) && file2.length() > ((long) (maxSize << 10));
    }
}
