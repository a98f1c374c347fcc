/*
 * Gates debug and error output on a flag read once at class load, so a later change to the system
 * log level is not picked up. On test servers messages go to Logger2, with errors logged there at
 * info level; otherwise they go to the standard Log.
 */
package unnamed;

import android.util.Log;

/**
 * android的log统一，debug信息在非开发期间可以隐藏
 *
 */
public final class LogUtils {
    private static String tag = "Ifeng";
    private static boolean debugEnabled = Log.isLoggable(tag, Log.VERBOSE);
    private static LogConfig config = new LogConfig();
    static{
        Log.d(tag, "LOGGER DEBUG = " + debugEnabled);
        config.configure(tag, Log.WARN);
    }

    /**
     * 输出调试信息
     * 
     * @param tag 打印Log的类名。
     * @param msg 打印Log的内容。
     */
    public static void debug(String tag, String msg) {
        if (debugEnabled) {
            if (AppConfig.isTestServer) {
                Logger2.debug(tag, msg);
            } else {
                Log.d(tag, msg);
            }
        }
    }

    /**
     * 输出错误信息
     * 
     * @param tag 打印Log的类名。
     * @param msg 打印Log的内容。
     */
    public static void error(String tag, String msg) {
        if (debugEnabled) {
            if (AppConfig.isTestServer) {
                Logger2.info(tag, msg);
            } else {
                Log.e(tag, msg);
            }
        }
    }
}
