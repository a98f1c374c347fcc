/*
 * Persists Serializable values as one file per key in the offline directory, reads them back,
 * deletes them and prunes the directory. put and the background deletion in flush both lock on the
 * FileStorage class, so a write and a flush deletion never run at once. readObject removes a file
 * it cannot read, and clearExpired separately removes empty directories under two cache roots from
 * AppConfig.
 */
package unnamed;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

public class FileStorage implements Storage {
    /**
     * The directory comes from OfflineUtils once, at construction; fileFor and flush build every
     * path inside it.
     */
    private final File dir = OfflineUtils.getOfflineDir();

    public Object get(Object key) {
        return readObject((String) key);
    }

    public String getString(String key, String defaultValue) {
        return null;
    }

    public void putString(String key, String value, String fileName) {
    }

    /**
     * Returns true only after the write finishes without an exception; an empty key, a null value
     * or any exception from the write yields false.
     */
    public boolean put(String key, Serializable value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            File file = fileFor(key);
            try {
                // The lock is on the class, so it spans all instances and is shared with the
                // deletion loop in flush.
                synchronized (FileStorage.class) {
                    FileUtils2.writeSerializable(file, value);
                }
                return true;
            } catch (Exception e) {
            }
        }
        return false;
    }

    public Serializable readObject(String key) {
        if (!TextUtils.isEmpty(key)) {
            File file = fileFor(key);
            if (file != null && file.exists()) {
                try {
                    return FileUtils2.readSerializable(file);
                } catch (IOException e) {
                    // An IOException marks the entry as unreadable, so its file is removed and the
                    // next read returns null instead of failing again.
                    delete(key);
                }
            }
        }
        return null;
    }

    public long lastModified(String key) {
        if (!TextUtils.isEmpty(key)) {
            File file = fileFor(key);
            if (file != null && file.exists()) {
                return file.lastModified();
            }
        }
        // A missing entry reports the current time, so it looks as if it had just been written.
        return System.currentTimeMillis();
    }

    // Removes empty directories below the offline cache roots.
    public void clearExpired() {
        for (File root : new File[]{AppConfig.internalOfflineCacheDir, AppConfig.offlineCacheDir}) {
            deleteRecursive(root);
        }
    }

    private void deleteRecursive(File file) {
        if (file != null && file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                // Only a directory that is empty when listed is removed; files are never deleted
                // here, and a directory that empties during this pass stays until the next call.
                if (files.length == 0) {
                    file.delete();
                    return;
                }
                for (File deleteRecursive : files) {
                    deleteRecursive(deleteRecursive);
                }
            }
        }
    }

    // Once the directory holds 700 or more entries, deletes files older than three days.
    public void flush() {
        if (this.dir != null && (this.dir.exists() || this.dir.mkdirs())) {
            // The name list is captured before the thread starts, so files added later are not
            // checked in this run.
            final String[] names = this.dir.list();
            if (names != null && names.length >= 700) {
                new Thread(new Runnable() {
                    public void run() {
                        long currentTimeMillis = System.currentTimeMillis();
                        for (String str : names) {
                            File file = new File(FileStorage.this.dir, str);
                            // 259200000 ms is 3 × 24 × 60 × 60 × 1000, so a file last modified
                            // more than three days ago is removed.
                            if (file != null && file.exists() && currentTimeMillis - file.lastModified() > 259200000) {
                                synchronized (FileStorage.class) {
                                    file.delete();
                                }
                            }
                        }
                    }
                }, "delete_expired_offline_file_thread").start();
            }
        }
    }

    public void trimAll() {
    }

    public boolean hasKey(String key) {
        return false;
    }

    public byte[] getBytes(String key) {
        return null;
    }

    public String getText(String key) {
        return null;
    }

    public void close() {
    }

    public void clear() {
    }

    public void remove(String key) {
    }

    public void invalidate(String key) {
    }

    /**
     * Shares the write path, lock and result rules of put.
     */
    public boolean putSerializable(String key, Serializable value) {
        return put(key, value);
    }

    public void markRequested(String key) {
    }

    public void clear3() {
    }

    /**
     * Runs without the class lock that put and flush take.
     */
    public void delete(String key) {
        File file = fileFor(key);
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    public boolean isExpired(String key, long timeoutInMillis) {
        return false;
    }

    public boolean isCached(String key) {
        return false;
    }

    private String fileNameFor(String key) {
        return Md5Util.md5Mid16(key);
    }

    /**
     * Each key's file name comes from Md5Util.md5Mid16, so reads, writes and deletes for one key
     * meet at the same path; an empty key gives null.
     */
    public File fileFor(String key) {
        return !TextUtils.isEmpty(key) ? new File(this.dir, fileNameFor(key)) : null;
    }

    public File[] listFiles() {
        return this.dir == null ? null : this.dir.listFiles();
    }

    public String getValue(String key) {
        return null;
    }

    public void touch(String key) {
    }

    public void markUsed(String key) {
    }

    public void refresh(String key) {
    }

    public boolean isValid(String key) {
        return false;
    }

    public void evict(String key) {
    }
}
