package unnamed;

import android.graphics.Bitmap;
import android.text.TextUtils;

/**
 * Loads pictures from local files (a path or a file:// address), keeping the decoded bitmaps in
 * a memory cache by path.
 */
public class LocalImageLoader {

    private static LocalImageLoader instance;

    private final BitmapCache3<String> cache = new BitmapCache3<String>();

    public static synchronized LocalImageLoader getInstance() {
        if (instance == null) {
            instance = new LocalImageLoader();
        }
        return instance;
    }

    /** The bitmap of the file, or null when there is none or it cannot be decoded. */
    public Bitmap load(String source) {
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        String path = source.startsWith("file://") ? source.substring("file://".length()) : source;
        return cache.loadBitmap(path, path);
    }
}
