package unnamed;

import android.graphics.Bitmap;

/**
 * Bitmap sizes, counted as BitmapCache counts them: kilobytes of pixel memory.
 */
public class BitmapUtil {

    public static long getBitmapSize(Bitmap bitmap) {
        if (bitmap == null) {
            return 0;
        }
        return (long) bitmap.getRowBytes() * bitmap.getHeight() / 1024;
    }
}
