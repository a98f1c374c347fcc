/*
 * Static logging front end over AppLogger: each level method sets the tag on the shared logger
 * first and then logs, so the tag from one call stays in place for later messages. init always
 * adds a logcat sink, and only when an external-storage log folder is usable does it add a file
 * sink and create a sender and a worker pool. The file sink hands each formatted line to a service
 * through an Intent rather than writing the file itself. getLogDirectory creates the folder lazily
 * and rechecks it on each call.
 */
package unnamed;

import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.tortemex.news2.IfengNewsApp;
import com.jaltavia.util.FileLogService;
import com.jaltavia.util.HttpSender;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Logger2 {

    //写日志的线程池
    private static ThreadPoolExecutor writeExecutor;
    //http发送器
    private static HttpSender httpSender;
    //日志操作目录
    private static File logDirectory;

    //初始化
    public static void init() {
        AppLogger.addSink(new LogcatSink());
        // A null directory means external storage is missing, unreadable or unwritable, and then
        // only logcat output remains.
        if (getLogDirectory() != null) {
            httpSender = new HttpSender();
            AppLogger.addSink(new FileLogSink());
            // With a core size of 0, idle threads end after 60 seconds.
            writeExecutor = new ThreadPoolExecutor(0, 4, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        }
    }

    public static void debug(String tag, String msg) {
        AppLogger.tag(tag);
        AppLogger.debug(msg);
    }

    public static void info(String tag, String msg){
        AppLogger.tag(tag);
        AppLogger.info(msg);
    }

    public static void error(String tag, Throwable e, String msg, Object... args) {
        AppLogger.tag(tag);
        AppLogger.error(e, msg, args);
    }

    public static void warn(String tag, String msg){
        AppLogger.tag(tag);
        AppLogger.warn(msg);
    }

    public static void setTag(String tag){
        AppLogger.tag(tag);
    }

    public static void verbose(String tag, String msg){
        AppLogger.tag(tag);
        AppLogger.verbose(msg);
    }

    //获取日志目录
    public static File getLogDirectory() {
        // A cached folder is reused only while it still exists as a directory; otherwise the path
        // is rebuilt from external storage.
        if (logDirectory == null || !logDirectory.exists() || !logDirectory.isDirectory()) {
            File sdcard = Environment.getExternalStorageDirectory();
            if (sdcard != null && sdcard.exists() && sdcard.canRead() && sdcard.canWrite()) {
                logDirectory = new File(sdcard, "ifengLog");
                if (!logDirectory.exists() || !logDirectory.isDirectory()) {
                    // mkdirs can fail, and the File is returned either way; the next call tries
                    // again because the folder still does not exist.
                    logDirectory.mkdirs();
                }
            }
        }
        return logDirectory;
    }

    //日志格式化
    static class DefaultLogFormatter implements LogFormatter {

        private Map<Integer, String> levelNames;
        private SimpleDateFormat timeFormat;

        public DefaultLogFormatter() {
            this.levelNames = new HashMap<Integer, String>();
            this.levelNames.put(Log.VERBOSE, "VERBOSE");
            this.levelNames.put(Log.DEBUG, "DEBUG");
            this.levelNames.put(Log.INFO, "INFO");
            this.levelNames.put(Log.WARN, "WARN");
            this.levelNames.put(Log.ERROR, "ERROR");
            this.levelNames.put(Log.ASSERT, "ASSERT");
            this.timeFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS", Locale.CHINA);
        }

        @Override
        public String format(int level, String tag, String msg) {
            String time;
            // SimpleDateFormat keeps internal state, so formatting is serialized on this
            // formatter's shared instance.
            synchronized (timeFormat) {
                time = timeFormat.format(new Date(System.currentTimeMillis()));
            }
            // A level missing from the map, such as a custom number, prints as null in the
            // Priority field.
            return String.format("Time:%s,Priority:%s,Tag:%s,Message:%s\r\n",
                    time,
                    levelNames.get(level), tag, msg);
        }
    }

    interface LogFormatter {
        public String format(int level, String tag, String msg);
    }

    public static class LogcatSink implements LogSink {

        @Override
        public boolean isLoggable(int level, String tag) {
            return true;
        }

        @Override
        public void write(int level, String tag, String msg) {
            // The level is passed as the priority, so callers must use the android.util.Log level
            // constants.
            Log.println(level, tag, msg);
        }
    }

    //写入文件日志接收器
    public static class FileLogSink implements LogSink {

        //日志格式化器
        LogFormatter formatter;

        public FileLogSink() {
            this.formatter = new DefaultLogFormatter();
        }

        @Override
        public boolean isLoggable(int level, String tag) {
            return true;
        }

        @Override
        public void write(int level, String tag, String msg) {
            Intent intent = new Intent();
            // Each message starts the service with one formatted line in the VALUE_MSG extra; the
            // application instance supplies the context, so it must exist before anything is
            // logged.
            intent.setClass(IfengNewsApp.getInstance(), FileLogService.class);
            intent.putExtra("VALUE_MSG", formatter.format(level, tag, msg));
            IfengNewsApp.getInstance().startService(intent);
        }
    }

}
