/*
 * Keeps decoded bitmaps in an LRU cache keyed by K and fills misses by decoding a file path.
 * loadBitmap is the main entry: it reads the cache, and on a miss or a recycled bitmap it decodes
 * the file through the instrumented decoder and stores the result under the key; an empty path
 * returns null instead.
 */
package unnamed;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tortemex.android.games.bean.BitmapLruCache;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 在内存中缓存图片
 */
@NBSInstrumented
public class BitmapCache3<K> {
    private BitmapLruCache<K> cache;

    public BitmapCache3() {
        // maxMemory()/8192 is one eighth of the heap limit in KiB, so a 256 MiB limit gives 32768.
        this((int) (Runtime.getRuntime().maxMemory() / 8192));
    }

    public BitmapCache3(int maxSize) {
        cache = new BitmapLruCache<K>(maxSize);
    }

    protected Bitmap get(K key) {
        return cache.getBitmap(key);
    }

    protected void put(K key, Bitmap bitmap) {
        cache.putBitmap(key, bitmap);
    }

    public Bitmap decodeFile(String fileName) {
        return !TextUtils.isEmpty(fileName) ?

                NBSBitmapFactoryInstrumentation.decodeFile(fileName) : null;
    }

    public Bitmap loadBitmap(K key, String fileName) {
        Bitmap bitmap = get(key);
        if (bitmap == null || bitmap.isRecycled()) {
            if (!TextUtils.isEmpty(fileName)) {
                bitmap = NBSBitmapFactoryInstrumentation.decodeFile(fileName);
                put(key, bitmap);
            } else {
                bitmap = null;
            }
        }
        return bitmap;
    }

    public void clear() {
        cache.evictAll();
    }

}
