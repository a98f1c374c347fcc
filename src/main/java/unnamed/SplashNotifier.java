package unnamed;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.tortemex.news2.IfengNewsApp;

/**
 * Tells the main screen that the splash countdown is about to end, so the first feed video can
 * get ready for the hand-over (see SplashAnimHelper).
 */
public class SplashNotifier {

    public static void notifyCountdownEnding() {
        LocalBroadcastManager.getInstance(IfengNewsApp.getInstance())
                .sendBroadcast(new Intent(SplashAnimHelper.ACTION_PRE_END));
    }
}
