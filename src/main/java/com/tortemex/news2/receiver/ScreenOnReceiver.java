package com.tortemex.news2.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;

import com.tortemex.news2.IfengNewsApp;
import com.jaltavia.app.BaseBroadcastReceiver;

import unnamed.DeviceInfo;

/**
 * Screen on
 */
public class ScreenOnReceiver extends BaseBroadcastReceiver {
    
    @Override
    public IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.setPriority(Integer.MAX_VALUE);
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (DeviceInfo.isAppInForeground(context)) {
            // Only when the app is in the foreground at screen on.
            IfengNewsApp.getInstance().setEnabled(false);
        }
        // Written on every screen on, foreground or not, as the start that ScreenOffReceiver
        // subtracts.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("entryTime", System.currentTimeMillis()).commit();
        
    }

}
