package unnamed;

import java.io.File;

/**
 * Where and how large the data caches are: files go to the news cache folder on external storage,
 * or to the app's internal cache folder when that one is missing.
 */
public class CacheConfig {

    private static final CacheConfig INSTANCE = new CacheConfig();

    /** 20 MB. */
    private long maxSize = 20L * 1024 * 1024;
    private String dirSuffix = "";

    public static CacheConfig getInstance() {
        return INSTANCE;
    }

    public File getPrimaryDir() {
        return AppConfig.newsCacheDir;
    }

    public File getSecondaryDir() {
        return AppConfig.internalCacheDir;
    }

    /**
     * Appended to the ".data" folder name inside each cache directory.
     */
    public String getDirSuffix() {
        return dirSuffix;
    }

    public long getMaxSize() {
        return maxSize;
    }
}
