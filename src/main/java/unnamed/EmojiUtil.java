/*
 * Installs, updates and reads emoji image packages kept under the app's private data directory. A
 * bundled asset zip is copied to default.zip and unpacked into the default package. A background
 * task fetches a remote config and, when its version is newer than the stored one, downloads
 * online.zip and unpacks it into the online package. getActiveDir picks the online package once it
 * has images and the default one otherwise. loadPackageList parses that package's config JSON,
 * which getEmojiUrlMap flattens into a code-to-file map for getEmojiPathByCode.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.comment.EmojiConfigInfo;
import com.tortemex.news2.comment.EmojiPackageInfo;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@NBSInstrumented
public class EmojiUtil {
    /**
     * Root of all emoji files: default.zip, online.zip, and the unpacked default and online
     * package directories.
     */
    public static final String EMOJI_DIR = "/data/data/" + AppConfig.appPackageName + "/emoji";
    /**
     * Each package keeps its images in <package>/emoji/image, with file names taken from the
     * config's image urls.
     */
    public static String IMAGE_DIR = "image";
    private static final String EXTRA_EMOJI_SUB_DIR = "emoji";
    private static final String EXTRA_LOCAL_UPDATE_ZIP = "online.zip";
    private static final String EXTRA_LOCAL_EMOJI_CONFIG = "config";
    private static final String EXTRA_LOCAL_PACKAGE_CODE = "default";
    private static final String EXTRA_ONLINE_PACKAGE_CODE = "online";

    /**
     * Cache of the parsed config; an empty list means it has not been loaded yet and makes
     * loadPackageList read the file again.
     */
    private static EmojiPackageInfo.EmojiPackageList packageList = new EmojiPackageInfo.EmojiPackageList();
    private static HashMap<String, String> emojiUrlMap = new HashMap<>();
    /**
     * Chosen once by getActiveDir and then kept for the life of the process.
     */
    private static String activeDir;

    /**
     * Synchronized so that the startup thread and the update task's failure paths never copy and
     * unpack the default package at the same time.
     */
    public static synchronized void copyDefaultPackage() {
        // Clears the previously unpacked default package before the bundled zip is copied and
        // unpacked again.
        deleteRecursively(new File(EMOJI_DIR + File.separator + EXTRA_LOCAL_PACKAGE_CODE));
        AssetManager assetManager = IfengNewsApp.getInstance().getAssets();
        InputStream inputStream = null;
        FileOutputStream fos = null;
        try {
            inputStream = assetManager.open("emoji.zip", AssetManager.ACCESS_RANDOM);
            // getEmojiDir creates EMOJI_DIR first, so the output stream has a parent directory to
            // write into.
            fos = new FileOutputStream(getEmojiDir().getPath() + File.separator + "default.zip");
            byte[] bytes = new byte[1024];
            int length;
            while ((length = inputStream.read(bytes)) != -1) {
                fos.write(bytes, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("emoji_util", "fail--copy");
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs even when the copy failed, and then unpacks whatever default.zip is present.
        unzipPackage(17);
    }

    /**
     * Creates the directory tree when it is missing; the mkdirs result is not checked, so callers
     * get the File either way.
     */
    public static File getEmojiDir() {
        File file = new File(EMOJI_DIR);
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
        return file;
    }

    public static String getFilePath(String imageUrl) {
        // For example, url "a.png" with the default package active gives
        // EMOJI_DIR/default/emoji/image/a.png; a null or empty url gives "".
        return TextUtils.isEmpty(imageUrl) ? "" : getActiveDir() + File.separator + IMAGE_DIR + File.separator + imageUrl;
    }

    public static String getEmojiPathByCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return "";
        }
        // A code found in no package yields null here, and so an empty path.
        String imageUrl = getEmojiUrlMap().get(code);
        return getFilePath(imageUrl);
    }

    private static HashMap<String, String> getEmojiUrlMap() {
        // Builds the map only when it is empty; if two packages share a code, the one listed later
        // wins because put overwrites.
        if (emojiUrlMap == null || emojiUrlMap.isEmpty()) {
            emojiUrlMap = new HashMap<>();
            // loadPackageList returns its cached list after the first load, so calling it on each
            // pass does not reread the config.
            for (int i = 0; i < loadPackageList().size(); i++) {
                EmojiPackageInfo packageInfo = loadPackageList().get(i);
                ArrayList<EmojiPackageInfo.EmojiImageInfo> images = packageInfo.getList();
                if (images != null && images.size() > 0) {
                    for (EmojiPackageInfo.EmojiImageInfo emojiImageInfo : images) {
                        emojiUrlMap.put(emojiImageInfo.getCode(), emojiImageInfo.getUrl());
                    }
                }
            }
        }
        return emojiUrlMap;
    }

    /**
     * Returns null when no file exists at the path or decoding throws; errors are logged and not
     * rethrown.
     */
    public static Bitmap decodeBitmap(String path) {
        Bitmap bitmap = null;
        try {
            File file = new File(path);
            if (file.exists()) {
                bitmap = NBSBitmapFactoryInstrumentation.decodeFile(path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("emoji_util", "getbitmap_fail");
        }
        return bitmap;
    }

    public static void checkUpdate(Context context) {
        // Each call starts its own thread, so the config request never runs on the caller's
        // thread.
        Thread thread = new Thread(new EmojiUpdateTask(context));
        thread.start();
    }

    // 18 unzips into the online package, anything else into the bundled default one
    private static void unzipPackage(int packageType) {
        String outPutPath = EMOJI_DIR + File.separator + EXTRA_ONLINE_PACKAGE_CODE;
        if (packageType != 18) {
            outPutPath = EMOJI_DIR + File.separator + EXTRA_LOCAL_PACKAGE_CODE;
        }
        // Only the zip matching packageType is extracted, then the loop stops. default.zip
        // and online.zip both sit in EMOJI_DIR, and listFiles gives no order.
        String zipName = packageType == 18 ? EXTRA_LOCAL_UPDATE_ZIP : "default.zip";
        File[] files = getEmojiDir().listFiles();
        if (files == null || files.length <= 0) {
            return;
        }
        for (File file : files) {
            if (zipName.equals(file.getName())) {
                try {
                    // Checks every entry first; if one would land outside outPutPath, the
                    // IOException skips ZipUtil.unzip for the whole archive and is only logged.
                    checkZipEntries(file.getPath(), outPutPath);
                    ZipUtil.unzip(file.getPath(), outPutPath);
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("emoji_util", "unzip-fail");
                }
                // Reloads the config only when the cached list is empty; a list loaded earlier
                // stays as it was.
                loadPackageList();
                break;
            }
        }
    }

    /**
     * Resolves each entry name against the canonical target directory and throws on the first one
     * that escapes it, for example "../x" resolving to EMOJI_DIR/x.
     */
    private static void checkZipEntries(String zipPath, String outPutPath) throws IOException {
        File base = new File(outPutPath).getCanonicalFile();
        ZipFile zip = new ZipFile(zipPath);
        try {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(base, entry.getName()).getCanonicalFile();
                // The appended separator matters: /d/online2/f starts with "/d/online" but not
                // with "/d/online/", so a sibling directory is rejected too, while the base itself
                // is allowed.
                if (!target.equals(base) && !target.getPath().startsWith(base.getPath() + File.separator)) {
                    throw new IOException("zip entry outside target dir: " + entry.getName());
                }
            }
        } finally {
            // Closes the zip whether the scan passes or throws.
            zip.close();
        }
    }

    /**
     * Returns the first entry whose name contains the given text, in listFiles order, which is
     * unspecified; null when the directory is missing or nothing matches.
     */
    private static File findFileContaining(String path, String name) {
        File dir = new File(path);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().contains(name)) {
                    return file;
                }
            }
        }
        return null;
    }

    public static ArrayList<EmojiPackageInfo> loadPackageList() {
        // Parses only while the cache is empty; a missing or empty config file returns an empty
        // list, so the next call tries again.
        if (packageList == null || packageList.size() == 0) {
            packageList = new EmojiPackageInfo.EmojiPackageList();
            File configFile = findFileContaining(getActiveDir(), EXTRA_LOCAL_EMOJI_CONFIG);
            if (configFile == null || configFile.length() <= 0) {
                return packageList;
            }
            String json = "";
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(configFile);
                ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                int bufferLength;
                byte[] buffer = new byte[1024];
                while ((bufferLength = fileInputStream.read(buffer)) != -1) {
                    byteStream.write(buffer, 0, bufferLength);
                }
                // Decodes the bytes with the platform default charset.
                json = byteStream.toString();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // A read failure leaves json empty, so the empty list stays in place.
            if (!TextUtils.isEmpty(json)) {
                Gson parser = new Gson();
                packageList = !(parser instanceof Gson) ? parser.fromJson(json, EmojiPackageInfo.EmojiPackageList.class) : NBSGsonInstrumentation.fromJson(parser, json, EmojiPackageInfo.EmojiPackageList.class);
            }
        }
        return packageList;
    }

    public static ArrayList<EmojiPackageInfo.EmojiImageInfo> getImageList(int byInterval) {
        // Reads the field directly without loading it, so this returns an empty list until
        // loadPackageList has run, and also for an index past the end, such as 2 with two
        // packages.
        return packageList != null && packageList.size() > byInterval ? packageList.get(byInterval).getList() : new ArrayList<EmojiPackageInfo.EmojiImageInfo>();
    }

    private static String getFileExtension(File file) {
        String filename = file.getName();
        // With no dot, lastIndexOf gives -1 and the whole name is returned.
        return filename.substring(filename.lastIndexOf(".") + 1);
    }

    private static int getConfigVersion(Context mContext) {
        // Defaults to -1, so on first run any parsed version of 0 or more counts as newer.
        return AppPrefs.getInt(mContext, "emoji_config_version", -1);
    }

    private static void saveConfigVersion(Context mContext, int version) {
        AppPrefs.putInt(mContext, "emoji_config_version", version);
    }

    /**
     * Removes the files under the given path, recursing into subdirectories; null, missing paths
     * and empty directories are ignored.
     */
    private static void deleteRecursively(File file) {
        if (file == null) {
            return;
        }
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                return;
            }
            for (File subFile : files) {
                deleteRecursively(subFile);
            }
        }
    }

    public static String getActiveDir() {
        if (TextUtils.isEmpty(activeDir)) {
            File onlineDir = new File(EMOJI_DIR + File.separator + EXTRA_ONLINE_PACKAGE_CODE + File.separator + EXTRA_EMOJI_SUB_DIR, IMAGE_DIR);
            // Uses the online package only when its image directory exists and holds at least one
            // entry, as it does after a successful download and unpack.
            if (onlineDir.list() == null || onlineDir.list().length == 0) {
                activeDir = EMOJI_DIR + File.separator + EXTRA_LOCAL_PACKAGE_CODE + File.separator + EXTRA_EMOJI_SUB_DIR;
            } else {
                activeDir = EMOJI_DIR + File.separator + EXTRA_ONLINE_PACKAGE_CODE + File.separator + EXTRA_EMOJI_SUB_DIR;
            }
        }
        return activeDir;
    }

    public static void initialize(Context context) {
        // The active path contains "default" only when the online package has no images, and then
        // the bundled package is reinstalled on a background thread.
        if (getActiveDir().contains(EXTRA_LOCAL_PACKAGE_CODE)) {
            new Thread() {
                @Override
                public void run() {
                    copyDefaultPackage();
                }
            }.start();
        }
        // The update check runs in every case, alongside any default copy.
        checkUpdate(context);
    }

    @NBSInstrumented
    static class EmojiUpdateTask implements Runnable {
        private Context context;

        public EmojiUpdateTask(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            // An empty AppConfig.playerBufferText skips the update and reinstalls the default
            // package.
            String url = AppConfig.playerBufferText;
            if (TextUtils.isEmpty(url)) {
                copyDefaultPackage();
            } else {
                // The response is parsed into EmojiConfigInfo and delivered through the callbacks
                // below.
                ImageRequest<?, ?, EmojiConfigInfo> request = new ImageRequest<>(url, new RequestCallback<EmojiConfigInfo>() {
                    @Override
                    public void onLoadFinish(ImageRequest<?, ?, EmojiConfigInfo> request) {

                    }

                    @Override
                    public void onLoadSuccess(ImageRequest<?, ?, EmojiConfigInfo> request) {
                        EmojiConfigInfo configInfo = request.getResult();
                        if (configInfo != null) {
                            int version = -1;
                            try {
                                // A missing or non-numeric version stays -1, which is never above
                                // the stored value (at least -1), so no download happens.
                                version = Integer.parseInt(configInfo.getVersion());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // For example, stored 3 and server "4" starts a download, while server
                            // "3" again does nothing.
                            if (version > getConfigVersion(context)) {
                                String url = configInfo.getUrl();
                                downloadOnline(url, version);
                            }
                        }
                    }

                    @Override
                    public void onLoadFail(ImageRequest<?, ?, EmojiConfigInfo> request) {
                        // Any failed config request falls back to reinstalling the bundled
                        // package.
                        copyDefaultPackage();
                        Log.e("emoji_util", "loadFail");
                    }
                }, EmojiConfigInfo.class, ApiUrls.emojiConfigParser(), 257);
                IfengNewsApp.getHttpManager().addRequest(request);
            }
        }

        private void downloadOnline(String url, final int version) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            OkHttpClient client = HttpClientManager.getInstance().getClient();
            // Both branches create a GET call for url; enqueue runs it asynchronously and calls
            // the callback on an OkHttp dispatcher thread.
            okhttp3.Call call = !(client instanceof OkHttpClient) ? client.newCall(new Request.Builder().get().url(url).build()) : NBSOkHttp3Instrumentation.newCall(client, new Request.Builder().get().url(url).build());
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    copyDefaultPackage();
                    Log.e("emoji_util", "onFailure");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    InputStream is = null;
                    byte[] buf = new byte[2048];
                    FileOutputStream fos = null;
                    try {
                        // Turns a non-2xx response into an exception, so it takes the same
                        // fallback path as a read error.
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code());
                        }
                        is = response.body().byteStream();
                        // Overwrites any earlier online.zip in EMOJI_DIR.
                        File zipFile = new File(EMOJI_DIR, EXTRA_LOCAL_UPDATE_ZIP);
                        fos = new FileOutputStream(zipFile);
                        while (true) {
                            int count = is.read(buf);
                            if (count == -1) {
                                break;
                            }
                            fos.write(buf, 0, count);
                        }
                        fos.flush();
                        // The version is recorded only after the whole body has been written, so a
                        // broken download is retried on the next check.
                        saveConfigVersion(context, version);
                    } catch (Exception e) {
                        e.printStackTrace();
                        copyDefaultPackage();
                        Log.e("emoji_util", "onResponse----fail");
                    } finally {
                        if (is != null) {
                            try {
                                is.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Runs after success and after failure; it unpacks online.zip only if that
                    // file exists in EMOJI_DIR.
                    unzipPackage(18);
                }
            });
        }
    }
}
