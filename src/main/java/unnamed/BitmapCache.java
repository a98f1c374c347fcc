/*
 * Holds one process-wide LRU cache of bitmaps keyed by non-empty strings, with capacity and entry
 * cost both counted in kilobytes. createInstance fixes the capacity on its first call only, and
 * later calls and getInstance return that same object. putBitmap never replaces an existing key,
 * and getBitmap returns null for recycled bitmaps.
 */
package unnamed;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;

/**
 * 图片内存缓存（LruCache）
 *
 */
public class BitmapCache extends LruCache<String, Bitmap> {
    /**
     * Heap limit in KB. For example, a 256 MB limit gives 262144, so the default capacity is
     * 262144 / 6 = 43690 KB, and small heaps are raised to a floor of 8192 KB.
     */
    private static int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024);
    private static BitmapCache instance;

    private BitmapCache(int size) {
        super(size);
    }

    public static BitmapCache getInstance() {
        return createInstance(0);
    }

    public static BitmapCache createInstance(int size) {
        if (null == instance) {
            int minBytes = cacheSize / 6;
            if (0 == size) {
                if (minBytes < 8192) {
                    size = 8192;
                } else {
                    size = minBytes;
                }
            }
            instance = new BitmapCache(size);
        }
        return instance;
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // Cost is in KB to match the capacity, and integer division makes a bitmap under 1 KB cost
        // 0.
        return value.getRowBytes() * value.getHeight() / 1024;
    }

    @Override
    protected void entryRemoved(boolean evicted, String key,
            Bitmap oldValue, Bitmap newValue) {
        notifyEntryRemoved(evicted, key, oldValue, newValue);
    }

    protected void notifyEntryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
        super.entryRemoved(evicted, key, oldValue, newValue);
    }

    public synchronized void putBitmap(String key, Bitmap value) {
        if(!TextUtils.isEmpty(key) && value != null){
            if(null == instance.get(key)){
                instance.put(key, value);
            }
        }
    }

    public synchronized Bitmap getBitmap(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        } else {
            Bitmap bitmap = instance.get(key);
            if (bitmap == null || bitmap.isRecycled()) {
                return null;
            }
            return bitmap;
        }
    }
}
