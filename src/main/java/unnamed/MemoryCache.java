/*
 * Provides one shared DiskCache2 sized by CacheConfig, and on touchFile also records the key's
 * last touch time in memory. The time comes from SystemClock.elapsedRealtime, which counts since
 * boot and does not jump when the wall clock is changed.
 */
package unnamed;

import android.os.SystemClock;

import java.io.Serializable;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class MemoryCache extends DiskCache2 {
    private static MemoryCache instance = new MemoryCache();
    private Map<String, Serializable> valueMap = null;
    private Map<String, Long> timestampMap = null;

    private MemoryCache() {
        super(CacheConfig.getInstance().getMaxSize());
        // A WeakHashMap drops an entry once its key string is no longer strongly reachable
        // elsewhere; the synchronized wrapper lets threads share each map.
        this.valueMap = Collections.synchronizedMap(new WeakHashMap());
        this.timestampMap = Collections.synchronizedMap(new WeakHashMap());
    }

    public static MemoryCache getInstance() {
        return instance;
    }

    public void touchFile(String key) {
        // Recorded before the file touch, so the time is kept even when the file is missing or the
        // touch fails.
        this.timestampMap.put(key, Long.valueOf(SystemClock.elapsedRealtime()));
        super.touchFile(key);
    }
}
