/*
 * Native daemon bridge: loading the class loads the daemon_api20 library, doDaemon is implemented
 * natively, and death callbacks go to the shared DaemonEvents holder.
 */
package com.tortemex.daemon.facade;

import android.content.Context;

import com.tortemex.daemon.BaseNativeDaemon;

import unnamed.DaemonEvents;

public class NativeDaemonAPI20 extends BaseNativeDaemon {

	public NativeDaemonAPI20(Context context) {
		super(context);
	}

	public native void doDaemon(String daemonProcessName, String daemonServiceName, String daemonServicePkgName);
	
	/**
	 * 僚机被杀掉的回调
	 */
	@Override
	public void onDaemonDead() {
		DaemonEvents.Holder.get().onDaemonDead();
	}

	static{
		// A failed load is only printed, and native calls then throw UnsatisfiedLinkError when
		// they are made.
		try{
			System.loadLibrary("daemon_api20");
		}catch(Throwable e){
			e.printStackTrace();
		}
	}
}
