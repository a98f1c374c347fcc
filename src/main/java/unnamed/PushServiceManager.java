package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.jaltavia.util.FileLogService;

/**
 * Starts and stops the developer-mode log service (FileLogService, which writes the app log to
 * files for the feedback upload) and remembers what was last asked of it: running after start,
 * stopped after stop, and busy for a moment after either while the service comes up or goes down.
 */
public class PushServiceManager {

    private static final long TRANSITION_MILLIS = 1000;

    private static PushServiceManager instance;

    private final Context context;
    private boolean running;
    private boolean stopped;
    private long lastChange;

    private PushServiceManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PushServiceManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushServiceManager(context);
        }
        return instance;
    }

    public synchronized void start() {
        context.startService(new Intent(context, FileLogService.class));
        running = true;
        stopped = false;
        lastChange = SystemClock.elapsedRealtime();
    }

    public synchronized void stop() {
        context.stopService(new Intent(context, FileLogService.class));
        running = false;
        stopped = true;
        lastChange = SystemClock.elapsedRealtime();
    }

    public synchronized boolean isRunning() {
        return running;
    }

    public synchronized boolean isStopped() {
        return stopped;
    }

    public synchronized boolean isBusy() {
        return lastChange > 0 && SystemClock.elapsedRealtime() - lastChange < TRANSITION_MILLIS;
    }
}
