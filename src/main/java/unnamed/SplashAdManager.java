/*
 * Downloads zipped splash ads and unpacks them into a per-id folder under a base directory chosen
 * once, from external or internal storage. Each download runs on a new thread with two attempts.
 * The body is streamed to a file named by the hex MD5 of the URL in the id folder, the ads
 * subfolder is emptied of files, and the archive is copied into ads and unzipped there. The
 * archive copy left in ads is what isAdCached checks. The static taskRunning flag is shared by all
 * instances; it lets downloadAdIfIdle drop a request while an earlier idle-gated download runs,
 * and downloadAd ignores it.
 */
package unnamed;

import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SplashAdManager {
    private final String tag = "SplashManager";
    private File baseDir;
    private File currentFile = null;
    /**
     * Set under the class lock in downloadAdIfIdle and cleared by that method's worker thread
     * after its retry loop; volatile so the worker's reset is seen by callers on other threads.
     */
    private static volatile boolean taskRunning;

    /**
     * The base directory is fixed here, so if storage writability changes later this instance
     * keeps using the directory picked now.
     */
    public SplashAdManager() {
        baseDir = resolveBaseDir();
        if (!baseDir.exists()) {
            baseDir.mkdirs();
        }
    }

    /**
     * Builds baseDir/id/ads and creates any missing folders; for example, id "42" gives
     * <baseDir>/42/ads. Returns null for a null or empty id, so callers that dereference the
     * result need a non-empty id.
     */
    public File getAdDir(String id) {
        if (TextUtils.isEmpty(id)) return null;
        File adDir = new File(baseDir.getPath() + File.separator + id + File.separator + "ads");
        if (!adDir.exists()) {
            adDir.mkdirs();
        }
        return adDir;
    }

    /**
     * Prefers the external advert directory when external storage is writable, otherwise uses the
     * internal one.
     */
    private File resolveBaseDir() {
        if (DeviceUtils2.isExternalStorageWritable()) {
            return AppConfig.advertDir;
        } else {
            return AppConfig.internalAdvertDir;
        }
    }

    /**
     * Returns at once and gives the caller no result; success or failure shows only in files on
     * disk and printed stack traces.
     */
    public void downloadAd(final String url, final String id) {
        if (TextUtils.isEmpty(url))
            return;

        final String md5Url = Md5Util.md5Utf8Hex(url);
        // The raw download lands in the id folder, one level above ads, so the later wipe of ads
        // does not remove it before it is copied.
        final File newFile = new File(getAdDir(id).getParent(), md5Url);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Two attempts in total: any exception or a 404/403 moves on to the next attempt,
                // and break ends the loop once the archive is copied and unzipAd has run.
                int attempts = 2;
                while (attempts-- > 0) {
                    HttpURLConnection connection = null;
                    try {
                        connection = (HttpURLConnection) NBSInstrumentation.openConnection(new URL(url).openConnection());
                        int timeout = 30000;
                        connection.setConnectTimeout(timeout);
                        connection.setReadTimeout(timeout);
                        connection.setAllowUserInteraction(true);
                    /* for Get request */
                        connection.connect();

                        int statusCode = connection.getResponseCode();
                        // 404 and 403 use up an attempt like any other failure
                        if (statusCode == HttpURLConnection.HTTP_NOT_FOUND || statusCode == HttpURLConnection.HTTP_FORBIDDEN)
                            continue;

                        InputStream inputStream = connection.getInputStream();
                        writeStream(newFile, inputStream);

                        // Clears old ad files before the new archive is copied in; only files are
                        // removed, so old subfolders remain.
                        deleteRecursive(getAdDir(id));

                        File targetFile = new File(getAdDir(id), md5Url);
                        FileUtils2.copyFile(newFile, targetFile);
                        // The boolean from unzipAd is ignored, so the loop stops after this call
                        // even if extraction failed.
                        unzipAd(md5Url, id);
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Same download as downloadAd, but only one such download runs at a time across all instances;
     * a call made while one is running is logged and dropped, not queued.
     */
    public void downloadAdIfIdle(final String url, final String id) {
        if (TextUtils.isEmpty(url))
            return;

        final String md5Url = Md5Util.md5Utf8Hex(url);
        final File newFile = new File(getAdDir(id).getParent(), md5Url);

        // The check and the set happen under one lock, so two callers cannot both see the flag
        // clear and both start a thread.
        synchronized (SplashAdManager.class) {
            if (taskRunning) {
                AppLogger2.info(tag + "：", "had_task");
                return;
            }
            taskRunning = true;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                int attempts = 2;
                while (attempts-- > 0) {
                    taskRunning = true;
                    HttpURLConnection connection = null;
                    try {
                        connection = (HttpURLConnection) NBSInstrumentation.openConnection(new URL(url).openConnection());
                        int timeout = 30000;
                        connection.setConnectTimeout(timeout);
                        connection.setReadTimeout(timeout);
                        connection.setAllowUserInteraction(true);
                /* for Get request */
                        connection.connect();
                        int statusCode = connection.getResponseCode();
                        // 404 and 403 use up an attempt like any other failure
                        if (statusCode == HttpURLConnection.HTTP_NOT_FOUND || statusCode == HttpURLConnection.HTTP_FORBIDDEN)
                            continue;

                        InputStream inputStream = connection.getInputStream();
                        writeStream(newFile, inputStream);

                        deleteRecursive(getAdDir(id));
                        File targetFile = new File(getAdDir(id), md5Url);
                        FileUtils2.copyFile(newFile, targetFile);
                        unzipAd(md5Url, id);
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                }
                // Reached when the loop ends, whether by break or by using up both attempts, which
                // lets the next downloadAdIfIdle call proceed.
                taskRunning = false;
            }
        }).start();

    }

    /**
     * Reports only whether the archive copy ads/<md5 of url> exists; it does not check whether
     * extraction succeeded.
     */
    public boolean isAdCached(String id, String url) {
        File adDir = getAdDir(id);
        File file = new File(adDir, Md5Util.md5Utf8Hex(url));
        return file.exists();
    }

    /**
     * Copies the stream in 4096-byte chunks into newFile, replacing any earlier content, then
     * closes both streams. Close errors are only printed, while read or write errors propagate to
     * the caller.
     */
    private void writeStream(File newFile, InputStream inputStream) throws
            FileNotFoundException, IOException {
        OutputStream fos = new FileOutputStream(newFile);
        try {
            int bufLen;
            byte[] buffer = new byte[0x1000];
            while ((bufLen = inputStream.read(buffer)) != -1)
                fos.write(buffer, 0, bufLen);
        } finally {
            try {
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks the app's request manager to reload the news URL; does nothing if the data manager or
     * its request manager is not available yet.
     */
    public void notifyAdUpdate() {
        DataManager dataManager = IfengNewsApp.getInstance().getDataManager();
        if (dataManager != null && dataManager.getRequestManager() != null) {
            dataManager.getRequestManager().loadUrl(AppConfig.urlNews);
        }
    }

    /**
     * Deletes every file under the path depth-first but leaves all directories, including this
     * one, in place; a null or nonexistent path does nothing.
     */
    public void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory != null) {
            if (fileOrDirectory.isFile()) {
                fileOrDirectory.delete();
            } else if (fileOrDirectory.isDirectory()) {
                File[] files = fileOrDirectory.listFiles();
                if (files != null && files.length != 0) {
                    for (File child : files) {
                        deleteRecursive(child);
                    }
                }
            }
        }
    }

    /**
     * Depth-first search for the first file named exactly index.html. When several exist, the one
     * returned depends on listFiles order, which is not defined; returns null if there is none.
     */
    public File findIndexHtml(File fileOrDirectory) {
        if (fileOrDirectory != null) {
            if (fileOrDirectory.isFile() && fileOrDirectory.getName().equals("index.html")) {
                return fileOrDirectory;
            } else if (fileOrDirectory.isDirectory()) {
                File[] files = fileOrDirectory.listFiles();
                if (files != null && files.length != 0) {
                    for (File child : files) {
                        File res = findIndexHtml(child);
                        if (res != null) return res;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Extracts ads/<fileName> into the ads folder itself, so the archive and its contents sit side
     * by side; returns false on any exception instead of throwing.
     */
    public boolean unzipAd(String fileName, String id) {
        File zipFile = new File(getAdDir(id), fileName);
        boolean flag = false;
        try {
            ZipUtil.unzip(zipFile.getAbsolutePath(), getAdDir(id).getAbsolutePath());
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }
}
