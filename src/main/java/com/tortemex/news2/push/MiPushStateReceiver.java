package com.tortemex.news2.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.xiaomi.mipush.sdk.MiPushClient;

import unnamed.FilterUtils;
import unnamed.NetworkUtils;
import unnamed.PushUtils;

public class MiPushStateReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Only when Mi push is in use and a connectivity change leaves the network up, delivery is
		// resumed or paused to match PushUtils.isActivated.
		if (FilterUtils.shouldUseMiPush() && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())
				&& NetworkUtils.isNetworkConnected()) {
			if (PushUtils.isActivated(context)) {
				MiPushClient.resumePush(context, null);
			} else {
				MiPushClient.pausePush(context, null);
			}
		}
	}
}
