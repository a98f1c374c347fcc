/*
 * Installs itself as the process-wide uncaught exception handler through init, which also stores
 * the app context and the handler that was there before. On any crash it logs memory statistics.
 * If an OutOfMemoryError appears anywhere in the cause chain, it writes a heap dump into an
 * OOMDump folder, first clearing old dumps once the folder reaches 500 MB. Control then passes to
 * the previous handler, or the process is killed. Before init the context is null, so nothing is
 * logged or dumped.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.Environment;
import android.os.Process;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 监控OOM crash，保存hprof
 */
public class OomCrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Eager singleton; the private constructor makes this the only instance.
     */
    private final static OomCrashHandler INSTANCE = new OomCrashHandler();

    private final static String TAG = OomCrashHandler.class.getSimpleName();

    /**
     * Handler installed before init; it may be null, which selects the kill path in
     * uncaughtException.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    private Context context;

    private OomCrashHandler() {
    }

    public static OomCrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        Log.d(TAG, "init newsapp crash handler");
        this.context = context;
        // Captured before replacement so the crash can still be forwarded to it afterwards.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Logging and dumping run first, so they finish before control leaves this handler.
        handleException(ex);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            // Without a previous handler, the process ends here itself with exit code 1.
            Process.killProcess(Process.myPid());
            System.exit(1);
        }
    }

    /**
     * Log memory info and, if it is caused by OutOfMemoryError, dump an hprof file.
     *
     * @param ex the uncaught exception.
     */
    private void handleException(Throwable ex) {
        // Memory info is logged for every uncaught exception; the heap dump is written only for
        // out-of-memory failures.
        if (ex != null) {
            dumpMemoryInfo(context);
            if (isCausedByOom(ex)) {
                long startTs = System.currentTimeMillis();
                if (dumpHprof(context)) {
                    long duration = System.currentTimeMillis() - startTs;
                    Log.d(TAG, "Dump data successfully, took " + duration + "ms");
                } else {
                    Log.d(TAG, "Failed to dump oom file...");
                }
            }
        }
    }

    /**
     * Judge whether the exception is caused by OutOfMemoryError.
     *
     * @param throwable the uncaught exception.
     * @return true if the exception is OOM, if not false.
     */
    private boolean isCausedByOom(Throwable throwable) {
        // Walks getCause links, so a RuntimeException wrapping an IllegalStateException that wraps
        // an OutOfMemoryError still returns true.
        try {
            if (throwable instanceof OutOfMemoryError) {
                Log.d(TAG, "caused by oom");
                return true;
            } else {
                Throwable cause = throwable.getCause();
                while (cause != null) {
                    if (cause instanceof OutOfMemoryError) {
                        Log.d(TAG, "root cause is oom");
                        return true;
                    }
                    cause = cause.getCause();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Log memory info.
     */
    private void dumpMemoryInfo(Context appContext) {
        if (appContext != null) {
            try {
                ActivityManager activityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
                ActivityManager.MemoryInfo mMemoryInfo = new ActivityManager.MemoryInfo();
                activityManager.getMemoryInfo(mMemoryInfo);

                Map<String, String> memoryInfo = new LinkedHashMap<String, String>();

                // 内存相关参数
                memoryInfo.put("应用可使用最大内存", activityManager.getMemoryClass() + "MB");
                // availMem is in bytes. Shifting by 10 gives KB and dividing by 1024.0 gives MB,
                // e.g. 2147483648 becomes 2048.0MB.
                memoryInfo.put("系统剩余内存", (mMemoryInfo.availMem >> 10) / (1024.0) + "MB");
                memoryInfo.put("系统是否处于低内存运行", mMemoryInfo.lowMemory + "");
                memoryInfo.put("当系统剩余内存<", mMemoryInfo.threshold / 1024.0 / 1024.0 + "MB时低内存运行");
                memoryInfo.put("系统总内存", mMemoryInfo.totalMem / 1024.0 / 1024.0 + "MB");
                // Runtime相关参数

                android.os.Debug.MemoryInfo d = new android.os.Debug.MemoryInfo();
                android.os.Debug.getMemoryInfo(d);

                memoryInfo.put("应用Native已使用内存", android.os.Debug.getNativeHeapAllocatedSize() / 1024.0 / 1024.0 + "MB");
                memoryInfo.put("应用Native空闲内存", android.os.Debug.getNativeHeapFreeSize() / 1024.0 / 1024.0 + "MB");
                memoryInfo.put("应用Native占用总内存", android.os.Debug.getNativeHeapSize() / 1024.0 / 1024.0 + "MB");

                // Debug.MemoryInfo fields are in KB; only this one is converted to MB, and the
                // rest are logged raw in KB.
                memoryInfo.put("dalvikPrivateDirty", d.dalvikPrivateDirty / 1024.0 + "MB");
                memoryInfo.put("dalvikPss", d.dalvikPss + "");
                memoryInfo.put("dalvikSharedDirty", d.dalvikSharedDirty + "");
                memoryInfo.put("nativePrivateDirty", d.nativePrivateDirty + "");
                memoryInfo.put("nativePss", d.nativePss + "");
                memoryInfo.put("nativeSharedDirty", d.nativeSharedDirty + "");

                memoryInfo.put("otherPrivateDirty", d.otherPrivateDirty + "");
                memoryInfo.put("otherPss", d.otherPss + "");
                memoryInfo.put("otherSharedDirty", d.otherSharedDirty + "");

                // Runtime figures are in bytes and are divided twice by 1024 to give MB.
                memoryInfo.put("应用dalvik可使用最大内存", Runtime.getRuntime().maxMemory() / 1024.0 / 1024.0 + "MB");
                memoryInfo.put("应用dalvik空闲内存", Runtime.getRuntime().freeMemory() / 1024.0 / 1024.0 + "MB");
                memoryInfo.put("应用dalvik占用总内存", Runtime.getRuntime().totalMemory() / 1024.0 / 1024.0 + "MB");

                // LinkedHashMap keeps insertion order, so the logged text follows the order of the
                // puts above.
                Log.d(TAG, memoryInfo.toString());
            } catch (Exception e) {
                Log.e(TAG, "Error occurs when collecting memory info", e);
            }
        }
    }

    /**
     * Dump hprof file to the specified location.
     */
    private boolean dumpHprof(Context appContext) {
        // Returns true only when dumpHprofData completed without throwing; a null context returns
        // false without trying.
        boolean ok = false;
        if (appContext != null) {
            File dumpDir;
            Log.d(TAG, "OutOfMemoryError occurs, dumping data...");
            try {
                // With a non-null context the type argument null selects the root app-specific
                // files directory.
                dumpDir = new File(getDumpDirectory(appContext, null), "OOMDump");
                if (!dumpDir.exists()) {
                    dumpDir.mkdir();
                }
                // Pruning runs before writing, so the dump about to be created is never deleted by
                // it.
                deleteOldFiles(dumpDir);

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
                String formattedDate = simpleDateFormat.format(new Date(System.currentTimeMillis()));
                String pkgName = appContext.getPackageName();
                // File names have one-second resolution, so two dumps in the same second target
                // the same path.
                String dateAndPackage = pkgName + "_" + formattedDate;
                android.os.Debug.dumpHprofData(new File(dumpDir, dateAndPackage + ".hprof").getAbsolutePath());
                ok = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ok;
    }

    /**
     * Get the directory to dump files.
     */
    private String getDumpDirectory(Context appContext, String type) {
        if (appContext == null) {
            return null;
        }

        // External storage is used when it is mounted or not removable. The internal files dir is
        // used when it is absent or when getExternalFilesDir returns null.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            File externalDir = appContext.getExternalFilesDir(type);
            return externalDir != null ? externalDir.getPath() : appContext.getFilesDir().getPath();
        } else {
            return appContext.getFilesDir().getPath();
        }
    }

    /**
     * Delete old dump files if its size exceeds 500M.
     */
    private void deleteOldFiles(File oldOrNewFile) {
        // Once the folder reaches 500 MB in total, every plain file directly in it is deleted.
        // Each subfolder is then checked against the same limit on its own size. For example, 600
        // MB of files next to a 50 MB subfolder removes the files and keeps the subfolder. Folders
        // themselves are never removed.
        final double MAX_DUMP_SIZE_MB = 500;
        if (getSizeMb(oldOrNewFile) >= MAX_DUMP_SIZE_MB) {
            Log.d(TAG, "begin to delete old files");
            File[] fileArr = oldOrNewFile.listFiles();
            for (int i = 0; i < fileArr.length; i++) {
                if (fileArr[i].isFile()) {
                    fileArr[i].delete();
                } else if (fileArr[i].isDirectory()) {
                    deleteOldFiles(fileArr[i]);
                }
            }
        }
    }

    /**
     * Get dump files size with unit MB.
     */
    private double getSizeMb(File f) {
        // Sums file lengths recursively; a missing path is logged and counts as 0.
        final double MB_SIZE = 1024 * 1024;
        double sizeMb = 0;
        if (!f.exists()) {
            Log.d(TAG, f.toString() + " may not exists!");
        } else if (!f.isDirectory()) {
            sizeMb = f.length() / MB_SIZE;
        } else {
            File[] fileArr = f.listFiles();
            for (int i = 0; i < fileArr.length; i++) {
                sizeMb += getSizeMb(fileArr[i]);
            }
        }
        return sizeMb;
    }
}
