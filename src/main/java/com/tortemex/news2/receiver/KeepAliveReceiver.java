package com.tortemex.news2.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tortemex.news2.AliveTaskService;
import com.tortemex.news2.IfengNewsApp;

import unnamed.FilterUtils;
import unnamed.PushUtils;

/**
 * 保活应用
 * 
 */
public class KeepAliveReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// KEEPALIVE refreshes push only when no ipush service of this app is running; REPORT
		// starts AliveTaskService.
		if ("com.tortemex.ipush.intent.NOTIFICATION_KEEPALIVE".equals(intent.getAction())) {
		    if (!isIpushServiceRunning()) {
		        // ipush服务未运行时刷新推送
		        wakeUpApp();
		    }
			handleKeepAlive(context, intent);
		} else if ("com.tortemex.ipush.intent.NOTIFICATION_REPORT".equals(intent.getAction())) {
		    Intent startIntent = new Intent(IfengNewsApp.getInstance(), AliveTaskService.class);
		    context.startService(startIntent);
		}
	}
	
	private void handleKeepAlive(Context context, Intent intent) {

	}
	
	/**
	 * Refreshes only when Mi push is not in use and Huawei push is unusable, either on a non-EMUI
	 * device or with invalid Huawei push.
	 */
	private void wakeUpApp() {
		// 使用小米推送或可用的华为推送时跳过
		if (!FilterUtils.shouldUseMiPush()
				&& (!FilterUtils.isEmuiDevice() || !FilterUtils.isHuaweiPushValid())) {
			PushUtils.refreshPush();
		}
	}
	
	/**
	 * 判断ipush服务是否运行
	 * @return boolean
	 */
	private boolean isIpushServiceRunning() {
	    // True only for a service in the process named after this package whose class name
	    // contains "ipush". Blank names and the listed vendor prefixes are skipped, and any
	    // exception yields false.
	    try {
            ActivityManager am = (ActivityManager) IfengNewsApp.getInstance().getApplicationContext()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // Integer.MAX_VALUE asks for every running service.
            for(ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
                String className = info.service.getClassName();
                /* 排除系统的各种临时服务 */
                if (TextUtils.isEmpty(className)
                        || className.startsWith("com.huawei")
                        || className.startsWith("com.samsung")
                        || className.startsWith("com.xiaomi")
                        || className.startsWith("com.meizu")
                        || className.startsWith("com.zte")
                        || className.startsWith("com.android")
                        || className.startsWith("com.google")) {
                    continue;
                }
                /* 依次判断是否正常运行的有ipush进程 */
                if (IfengNewsApp.getInstance().getApplicationContext().getPackageName().equals(info.process)
                        && className.contains("ipush")) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
