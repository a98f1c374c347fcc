/*
 * Finishes one activity when the app's exit action is broadcast. It skips the finish when the
 * receiving context's own launch intent carries either of two specific actions.
 */
package com.jaltavia.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jaltavia.app.BaseBroadcastReceiver;

import java.lang.ref.WeakReference;

public class CloseBroadCastReceiver extends BaseBroadcastReceiver {


    /**
     * Held weakly, so this receiver does not keep the activity reachable after it is gone.
     */
    private WeakReference<Activity> activityRef;

    public CloseBroadCastReceiver(Activity activity) {
        this.activityRef = new WeakReference<Activity>(activity);
    }

    @Override
    public IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.com.qad.exit");
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Activity activity = activityRef.get();
        // If the activity has already been collected, the broadcast is ignored.
        if(activity == null){
            return;
        }
        // Reads the intent that started the receiving context, not the broadcast intent, and casts
        // the context to Activity, so the receiver must be registered from an activity.
        Intent data = ((Activity) context).getIntent();
        String action = data.getAction();
        // An activity launched with either of these two actions stays open when the exit action
        // arrives.
        if ("action.com.ifeng.news2.push".equals(action)
                || "action.com.ifeng.news2.widget".equals(action)
                ) {
            return;
        }

        activity.finish();
    }
}
