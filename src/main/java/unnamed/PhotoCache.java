package unnamed;

import com.tortemex.news2.IfengNewsApp;

import java.io.File;

/**
 * The directory where pictures taken or cropped by the app are kept ("photo" under the app's cache
 * directory). fileFor names the file kept under a key.
 */
public class PhotoCache {

    private static final PhotoCache instance = new PhotoCache();

    private File dir;

    private PhotoCache() {
    }

    public static PhotoCache getInstance() {
        return instance;
    }

    private synchronized File getDir() {
        if (dir == null) {
            dir = new File(IfengNewsApp.getInstance().getCacheDir(), "photo");
        }
        return dir;
    }

    /**
     * Makes the directory when it is not there yet; false when it could not be made.
     */
    public boolean ensureDir() {
        File d = getDir();
        return d.isDirectory() || d.mkdirs();
    }

    /**
     * The file for key inside the directory, or null for an empty key.
     */
    public File fileFor(String key) {
        if (key == null || key.length() == 0) {
            return null;
        }
        return new File(getDir(), key);
    }
}
