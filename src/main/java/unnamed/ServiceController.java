package unnamed;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts and stops an activity's background services by class, and keeps the objects that
 * subscribed to them (weakly, so a subscriber is not kept alive by the activity).
 */
public class ServiceController {

    private final Context context;
    private final List<WeakReference<Object>> subscribers = new ArrayList<WeakReference<Object>>();

    public ServiceController(Context context) {
        this.context = context;
    }

    public void startService(Class<? extends Service> service) {
        context.startService(new Intent(context, service));
    }

    public void stopService(Class<? extends Service> service) {
        context.stopService(new Intent(context, service));
    }

    public void register(Object subscriber) {
        if (subscriber != null) {
            subscribers.add(new WeakReference<Object>(subscriber));
        }
    }
}
