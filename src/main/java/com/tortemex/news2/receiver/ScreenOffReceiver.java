package com.tortemex.news2.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;

import com.tortemex.news2.IfengNewsApp;
import com.jaltavia.app.BaseBroadcastReceiver;

import unnamed.DeviceInfo;

public class ScreenOffReceiver extends BaseBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// lastSyncTime is updated on every screen off, even when the app is in the background.
		long currTime = IfengNewsApp.lastSyncTime = System.currentTimeMillis();
		if (DeviceInfo.isAppInForeground(context)) {
			// 锁屏的时候得到这次时间长短，并累加
			long entryTime = PreferenceManager.getDefaultSharedPreferences(
					context).getLong("entryTime", 0), durationTime = PreferenceManager
					.getDefaultSharedPreferences(context).getLong("DURATION_TIME", 0);
			// Adds the time since the last screen on ("entryTime", written by ScreenOnReceiver) to
			// the running DURATION_TIME total. commit writes it synchronously.
			durationTime += currTime - entryTime;
			PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("DURATION_TIME", durationTime)
					.commit();
		}
	}

	@Override
	public IntentFilter getIntentFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		// Highest priority so this receiver runs early among ordered receivers.
		filter.setPriority(Integer.MAX_VALUE);
		return filter;
	}
}
