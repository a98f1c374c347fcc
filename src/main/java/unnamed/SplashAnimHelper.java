package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.tortemex.news2.IfengNewsApp;

/**
 * The splash-to-main hand-over of the first feed video: listeners register for the "pre_end" and
 * "finished" broadcasts; startAnimation runs the hand-over onto the target rectangle and announces
 * its end.
 */
public class SplashAnimHelper {

    public static final String ACTION_PRE_END = "com.tortemex.news2.splashToMain.anim.pre_end";
    public static final String ACTION_FINISHED = "com.tortemex.news2.splashToMain.anim.finished";

    private static int targetX;
    private static int targetY;
    private static int targetWidth;
    private static int targetHeight;
    private static String targetImage;

    public static void registerReceiver(Context context, BroadcastReceiver receiver) {
        if (context == null || receiver == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_PRE_END);
        filter.addAction(ACTION_FINISHED);
        LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(receiver, filter);
    }

    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        if (context == null || receiver == null) {
            return;
        }
        LocalBroadcastManager.getInstance(context.getApplicationContext()).unregisterReceiver(receiver);
    }

    /**
     * Keeps the target rectangle (screen position and size) and the cover image of the first feed
     * video, then announces the end of the hand-over on the main thread.
     */
    public static void startAnimation(int x, int y, int width, int height, String image) {
        targetX = x;
        targetY = y;
        targetWidth = width;
        targetHeight = height;
        targetImage = image;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LocalBroadcastManager.getInstance(IfengNewsApp.getInstance())
                        .sendBroadcast(new Intent(ACTION_FINISHED));
            }
        });
    }
}
