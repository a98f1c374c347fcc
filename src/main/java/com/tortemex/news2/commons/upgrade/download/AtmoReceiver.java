package com.tortemex.news2.commons.upgrade.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tortemex.news2.commons.upgrade.UpgradeService;

import unnamed.UpgradeListener;

/**
 * Waits silently for a download of UpgradeService and tells its listener how it ended.
 */
public class AtmoReceiver extends BroadcastReceiver {

    private UpgradeListener listener;

    public AtmoReceiver(UpgradeListener listener) {
        this.listener = listener;
    }

    public void setListener(UpgradeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (UpgradeService.ACTION_FINISH.equals(intent.getAction())) {
            try {
                context.getApplicationContext().unregisterReceiver(this);
            } catch (IllegalArgumentException e) {
                // already unregistered
            }
            if (listener != null) {
                listener.onFinished(intent.getBooleanExtra(UpgradeService.EXTRA_SUCCESS, false), context);
            }
        }
    }
}
