/*
 * Wraps android.util.Log with a static threshold. Each method logs only when logLevel is at or
 * below that method's own level, so raising logLevel silences the lower levels.
 */
package unnamed;

import android.util.Log;

/**
 * 封装的日志类
 */

public class Logger {

	/**
	 * 日志显示等级（4:ERROR,2:INFO,1:DEBUG,0:VERBOSE），低于该等级的日志不输出
	 */
	private static int logLevel = 0;

	private static final int LEVEL_VERBOSE = 0;

	private static final int LEVEL_DEBUG = 1;

	private static final int LEVEL_INFO = 2;

	private static final int LEVEL_ERROR = 4;

	public static void verbose(String tag, String msg, Object... args) {
		if (logLevel <= LEVEL_VERBOSE) {
			// The message is formatted only when arguments are given, so a message with a literal
			// % and no arguments passes through unchanged. With logLevel at 2, verbose and debug
			// output is dropped while info and error still log.
			Log.v(tag, args.length > 0 ? String.format(msg, args) : msg);
		}
	}

	public static void debug(String tag, String msg) {
		if (logLevel <= LEVEL_DEBUG)
			Log.d(tag, msg);
	}

	public static void debug(String tag, String msg, Object... args) {
		if (logLevel <= LEVEL_DEBUG) {
			Log.d(tag, args.length > 0 ? String.format(msg, args) : msg);
		}
	}

	public static void info(String tag, String msg) {
		if (logLevel <= LEVEL_INFO)
			Log.i(tag, msg);
	}

	public static void info(String tag, String msg, Object... args) {
		if (logLevel <= LEVEL_INFO) {
			Log.i(tag, args.length > 0 ? String.format(msg, args) : msg);
		}
	}

	public static void error(String tag, String msg) {
		if (logLevel <= LEVEL_ERROR)
			Log.e(tag, msg);
	}
}
