package unnamed;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each log line to every sink added with addSink. tag sets the tag of the next line, as
 * Logger2 does before each call.
 */
public class AppLogger {

    private static final List<LogSink> sinks = new CopyOnWriteArrayList<LogSink>();
    private static final ThreadLocal<String> nextTag = new ThreadLocal<String>();

    public static void addSink(LogSink sink) {
        sinks.add(sink);
    }

    public static void tag(String tag) {
        nextTag.set(tag);
    }

    public static void verbose(String msg, Object... args) {
        write(Log.VERBOSE, msg, args);
    }

    public static void debug(String msg, Object... args) {
        write(Log.DEBUG, msg, args);
    }

    public static void info(String msg, Object... args) {
        write(Log.INFO, msg, args);
    }

    public static void warn(String msg, Object... args) {
        write(Log.WARN, msg, args);
    }

    public static void error(Throwable e, String msg, Object... args) {
        String text = format(msg, args);
        if (e != null) {
            text = text + "\n" + Log.getStackTraceString(e);
        }
        write(Log.ERROR, text);
    }

    private static void write(int level, String msg, Object... args) {
        String tag = nextTag.get();
        nextTag.remove();
        if (tag == null) {
            tag = "AppLogger";
        }
        String text = format(msg, args);
        for (LogSink sink : sinks) {
            if (sink.isLoggable(level, tag)) {
                sink.write(level, tag, text);
            }
        }
    }

    private static String format(String msg, Object... args) {
        if (msg == null) {
            return "";
        }
        return args == null || args.length == 0 ? msg : String.format(msg, args);
    }
}
