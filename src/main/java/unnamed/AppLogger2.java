/*
 * Routes tagged messages either to the custom Logger2 or to android.util.Log, depending on
 * AppConfig.useCustomLogger, always under one fixed tag with the caller's tag and message joined
 * by an underscore. A singleton created through getInstance fixes the private log file, the
 * application context and the HTTP sender. The dump, query-building and sending methods
 * dereference that singleton, so getInstance must run first. dumpLogcat or logException fill the
 * log file, each replacing its earlier contents, and uploadLog or sendLogFile send it, doing
 * nothing while offline.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.tortemex.news2.util.StatisticUtil;
import com.jaltavia.util.HttpSender;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;

public class AppLogger2 {

    /**
     * Loaded from the dev_mode preference when the singleton is constructed; defaults to false.
     */
    public static boolean devMode = false;

    private static AppLogger2 instance = null;
    /**
     * Static and assigned only while still null, so every caller shares the first resolved path.
     */
    private static File logFile;

    /**
     * 万能的上下文。
     */
    private Context context = null;
    private String publishId = "test";

    private HttpSender sender = new HttpSender();

    /**
     * 是否在上传中
     */
    public static volatile boolean uploading = false;

    /**
     * Resolves the file in the app's private files directory, using a suffix from DeviceInfo. A
     * failure to prepare it is only printed, so construction still succeeds. Only the application
     * context is stored, so the caller's own context is not kept alive.
     */
    private AppLogger2(Context context) {
        if(logFile == null)
            logFile = context.getFileStreamPath("ifeng_log_" + DeviceInfo.getLogFileSuffix()+ ".txt");
        try {
            FileUtils2.prepareFile(logFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.context = context.getApplicationContext();
        devMode = AppPrefs.getBoolean(this.context, "dev_mode", false);
    }

    /**
     * Synchronized so concurrent first calls create one instance; later calls ignore ctx and
     * return the existing object.
     */
    public static synchronized AppLogger2 getInstance(Context ctx) {
        if (instance == null) {
            instance = new AppLogger2(ctx);
        }
        return instance;
    }

    /**
     * With the custom logger, the levels are not mapped one-to-one. error(tag, msg) goes to
     * Logger2.info, info goes to Logger2.warn, and warn goes to Logger2.warn.
     */
    public static void debug(Object tag, Object msg) {
        if (AppConfig.useCustomLogger) {
            Logger2.debug("ifengNews", tag + "_" + msg);
        } else {
            Log.d("ifengNews", tag + "_" + msg);
        }
    }

    public static void error(Object tag, Object msg) {
        if (AppConfig.useCustomLogger) {
            Logger2.info("ifengNews", tag + "_" + msg);
        } else {
            Log.e("ifengNews", tag + "_" + msg);
        }
    }

    public static void error(Object tag, Object msg, Throwable e) {
        if (AppConfig.useCustomLogger) {
            Logger2.error("ifengNews", e, tag + "_" + msg);
        } else {
            Log.e("ifengNews", tag + "_" + msg, e);
        }
    }

    public static void info(Object tag, Object msg) {
        if (AppConfig.useCustomLogger) {
            Logger2.warn("ifengNews", tag + "_" + msg);
        } else {
            Log.i("ifengNews", tag + "_" + msg);
        }
    }

    public static void warn(Object tag, Object msg) {
        if (AppConfig.useCustomLogger) {
            Logger2.warn("ifengNews", tag + "_" + msg);
        } else {
            Log.w("ifengNews", tag + "_" + msg);
        }
    }

    /**
     * Produces mos=...&publishid=test&ua=...&userkey=...&softv=...&net=...; only the user agent is
     * UTF-8 encoded, and the other values are appended as returned.
     */
    private static String buildQueryParams() {
        StringBuilder sb = new StringBuilder();
        Context ctx = instance.context;
        sb.append("mos=");
        sb.append(DeviceInfo.getOsVersion());
        sb.append("&publishid=");
        sb.append(instance.publishId);
        sb.append("&ua=");
        sb.append(StatisticUtil.encodeUtf8(DeviceInfo.getUserAgent()));
        sb.append("&userkey=");
        sb.append(DeviceInfo.getDeviceId(ctx));
        sb.append("&softv=");
        sb.append(DeviceInfo.getVersionName(ctx));
        sb.append("&net=");
        sb.append(NetworkUtils.getNetworkTypeName());
        return sb.toString();
    }

    /**
     * 將LOG輸出到一個文件
     */
    public static void dumpLogcat() {
        // -d makes logcat print the current buffer and exit, which lets the read loop below reach
        // end of stream.
        String cmd = "logcat -d -v time";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            // From API 15 on, keep verbose output only for the app tag and System.err, and silence
            // every other tag with *:s.
            cmd = "logcat -d -v time ifengNews:v System.err:v *:s";
        }
        OutputStream os = null;
        InputStream is = null;
        Process process = null;
        try {
            // Logged first so the device query string appears inside the dump that follows.
            info(instance, buildQueryParams());
            // Opened without append, so each dump replaces the file's previous contents.
            os = new FileOutputStream(logFile);
            process = Runtime.getRuntime().exec(cmd);
            is = process.getInputStream();
            byte[] buff = new byte[2 * 1024];
            int len = 0;
            while ((len = is.read(buff, 0, buff.length)) != -1) {
                os.write(buff, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (os != null) {
                    os.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (process != null) {
                process.destroy();
            }
        }
    }

    /**
     * 将错误LOG输出到文件
     */
    public static void logException(Throwable err) {
        StringWriter writer = new StringWriter();
        err.printStackTrace(new PrintWriter(writer, true));
        // Newlines become tabs so the whole stack trace takes a single line in the file.
        String str = writer.getBuffer().toString().replaceAll("\n", "\t");
        writeLogFile(str);
    }

    private static void writeLogFile(final String content) {
        BufferedReader reader = null;
        BufferedWriter writer = null;
        try {
            reader = new BufferedReader(new StringReader(content));
            // No append flag, so the file is truncated; any failure while writing is dropped
            // without a trace.
            writer = new BufferedWriter(new FileWriter(logFile));
            char[] buff = new char[1024];
            int len = 0;
            while ((len = reader.read(buff)) != -1) {
                writer.write(buff, 0, len);
            }
            writer.flush();
        } catch (Exception e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Posts a form through the singleton's sender; nothing is sent while offline, and I/O errors
     * are only printed.
     */
    public static void sendLog(String baseUrl, String encoding, String fieldName, String fileName) {
        if (NetworkUtils.isNetworkConnected()) {
            try {
                instance.sender.uploadForm(baseUrl, encoding, fieldName, fileName);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void sendLogFile(String baseUrl, String encoding, String fieldName, String fileName) {
        if (NetworkUtils.isNetworkConnected()) {
            try {
                instance.sender.uploadFileWithField(baseUrl, encoding, logFile, fieldName, fileName);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Offline, it clears the flag and stops. A successful upload deletes the file and clears the
     * flag. If the upload fails while uploading is still true, the flag is cleared and the method
     * calls itself once; that retry sees false and does not recurse again. Any exception ends the
     * attempt without being rethrown.
     */
    public static void uploadLog(String encoding) {
        try {
            if (!NetworkUtils.isNetworkConnected()) {
                uploading = false;
                return;
            }
            String url = "https://dev.news.example/App/Androidlog/Upload/index";
            url = UrlBuilder.build(url);
            if (instance.sender.uploadFile(encoding, url, logFile)) {
                logFile.delete();
                uploading = false;
            }
            if(uploading){
                uploading = false;
                uploadLog(encoding);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Each tag is wrapped in brackets, e.g. tags a and b give [a][b], and logged at info under the
     * class name; null or empty tags log nothing.
     */
    public static void logWithTags(Class<?> clazz, String... tags){
        if(tags != null && tags.length > 0){
            StringBuffer buff = new StringBuffer("");
            for(String str : tags){
                buff.append("[").append(str).append("]");
            }
            info(clazz.getName(), buff.toString());
        }
    }
}
