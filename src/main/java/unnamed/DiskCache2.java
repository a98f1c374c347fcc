/*
 * Maps string keys to files in one of two cache directories taken from CacheConfig, and refreshes
 * a file's modification time on demand. The constructor creates each configured root, then swaps
 * it for a hidden ".data" subdirectory named with the config's suffix and creates that too, so
 * every later lookup resolves inside the subdirectory. fileForKey prefers the primary directory
 * and uses the secondary one only when the primary is missing, and touchFile uses it to find the
 * file to touch.
 */
package unnamed;

import android.text.TextUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.io.Serializable;

public class DiskCache2 extends SizedCache<String, Serializable> {
    private static DiskCache2 instance = null;
    /**
     * Both roots are read from CacheConfig before the constructor body runs; either may be null,
     * and a null root is skipped everywhere below.
     */
    private File primaryDir = CacheConfig.getInstance().getPrimaryDir();
    private File secondaryDir = CacheConfig.getInstance().getSecondaryDir();

    protected DiskCache2(long maxSize) {
        super(maxSize);
        if (this.primaryDir != null) {
            if (!this.primaryDir.exists()) {
                this.primaryDir.mkdirs();
            }
            this.primaryDir = new File(this.primaryDir, ".data" + CacheConfig.getInstance().getDirSuffix());
        }
        if (this.secondaryDir != null) {
            if (!this.secondaryDir.exists()) {
                this.secondaryDir.mkdirs();
            }
            this.secondaryDir = new File(this.secondaryDir, ".data" + CacheConfig.getInstance().getDirSuffix());
        }
        // Without this call the ".data" subdirectories would not exist yet, and fileForKey, which
        // checks exists(), would return null for every key.
        ensureDirs();
    }

    public void ensureDirs() {
        if (this.primaryDir != null && !this.primaryDir.exists()) {
            this.primaryDir.mkdirs();
        }
        if (this.secondaryDir != null && !this.secondaryDir.exists()) {
            this.secondaryDir.mkdirs();
        }
    }

    public boolean isKeyValid(String key) {
        return !TextUtils.isEmpty(key);
    }

    /**
     * Returns null for an empty or null key, or when neither directory exists; the returned file
     * itself need not exist.
     */
    protected File fileForKey(String key) {
        File file = null;
        if (isKeyValid(key)) {
            String fileName = toFileName(key);
            if (this.primaryDir != null && this.primaryDir.exists()) {
                file = new File(this.primaryDir, fileName);
            } else if (this.secondaryDir != null && this.secondaryDir.exists()) {
                file = new File(this.secondaryDir, fileName);
            }
        }
        return file;
    }

    public void touchFile(String key) {
        File fileForKey = fileForKey(key);
        // A missing file is not created; only existing entries get a new timestamp.
        if (fileForKey != null && fileForKey.exists()) {
            // Any exception, including one from the fallback, is swallowed and the touch is
            // skipped.
            try {
                if (!fileForKey.setLastModified(System.currentTimeMillis())) {
                    // Fallback: growing and shrinking the file updates its modification time.
                    RandomAccessFile randomAccessFile = new RandomAccessFile(fileForKey, "rw");
                    try {
                        long length = randomAccessFile.length();
                        randomAccessFile.setLength(1 + length);
                        randomAccessFile.setLength(length);
                    } finally {
                        randomAccessFile.close();
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}
