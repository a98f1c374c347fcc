/*
 * Base for native daemon bridges: it holds the context and forwards daemon-death callbacks to the
 * shared DaemonEvents holder.
 */
package com.tortemex.daemon;

import android.content.Context;

import unnamed.DaemonEvents;

public class BaseNativeDaemon {
	protected Context mContext;

	public BaseNativeDaemon(Context context){
		mContext = context;
	}

	/**
	 * 守护进程被杀掉的回调
	 */
	public void onDaemonDead(){
		DaemonEvents.Holder.get().onDaemonDead();
	}
	
}
