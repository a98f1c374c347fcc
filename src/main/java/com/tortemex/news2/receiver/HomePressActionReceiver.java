package com.tortemex.news2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered for ACTION_CLOSE_SYSTEM_DIALOGS: tells its listener when the system closes its
 * dialogs because the home key was pressed.
 */
public class HomePressActionReceiver extends BroadcastReceiver {

    public interface OnHomePressListener {
        void onHomePressed();
    }

    private OnHomePressListener listener;

    public void setOnHomePressListener(OnHomePressListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
                && "homekey".equals(intent.getStringExtra("reason")) && listener != null) {
            listener.onHomePressed();
        }
    }
}
