/*
 * Wraps TimingLogger so that splits and log dumps can be turned off for the whole process. A
 * static flag gates addSplit and dumpToLog, and DEFAULT is a shared instance.
 */
package unnamed;

import android.util.TimingLogger;

/**
 * Custom subclass of TimingLogger whose logging can be switched off with {@link #disable()}.
 */
public class DebugTimingLogger extends TimingLogger {
    public static TimingLogger DEFAULT = new DebugTimingLogger("timing", "timelogger");

    public DebugTimingLogger(String tag, String label) {
        super(tag, label);
    }

    /**
     * Shared by every instance, DEFAULT included; disable clears it and nothing sets it back.
     */
    private static boolean enabled = true;

    @Override
    public void dumpToLog() {
        if (enabled)
            super.dumpToLog();
    }

    @Override
    public void addSplit(String splitName) {
        if (enabled)
            super.addSplit(splitName);
    }

    public static void disable() {
        enabled = false;
    }
}
