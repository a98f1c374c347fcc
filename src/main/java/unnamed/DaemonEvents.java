package unnamed;

import android.content.Context;
import android.content.Intent;

import com.tortemex.news2.AliveTaskService;
import com.tortemex.news2.IfengNewsApp;

/**
 * Told when the guarding daemon process died; the shared instance starts the app's keep-alive
 * service again.
 */
public abstract class DaemonEvents {

    public abstract void onDaemonDead();

    public static class Holder {

        private static final DaemonEvents instance = new DaemonEvents() {
            @Override
            public void onDaemonDead() {
                Context context = IfengNewsApp.getInstance();
                if (context != null) {
                    try {
                        context.startService(new Intent(context, AliveTaskService.class));
                    } catch (RuntimeException e) {
                        // Starting a service from the background can be refused; nothing else to do.
                    }
                }
            }
        };

        public static DaemonEvents get() {
            return instance;
        }
    }
}
