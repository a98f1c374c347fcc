package com.tortemex.news2.push;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.tortemex.news2.util.StatisticUtil;

import java.io.File;

import unnamed.AppConfig;
import unnamed.AppInfoUtils;
import unnamed.AppPrefs;
import unnamed.InstallUtils;
import unnamed.UpgradeListener;
import unnamed.UpgradeManager;
import unnamed.ZipUtil;

public class UpdateService extends Service implements UpgradeListener{
	
	private NotificationManager notificationManager;
	
	@Override
	public void onCreate() {
		super.onCreate();
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * Only the DOWNLOAD_NOTIFICATIOIN action with a non-empty "id" extra starts a download, and
	 * that extra is the download uri. Notification 14 is cancelled first, and this service
	 * receives the finish callback.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		if (intent != null) {
			final String action = intent.getAction();
			if (!TextUtils.isEmpty(action)) {
				final String uri = intent.getStringExtra("id");
				if (!TextUtils.isEmpty(uri)) {
					if ("com.tortemex.news2.push.UpdateService.DOWNLOAD_NOTIFICATIOIN".equals(action)) {
						notificationManager.cancel(getPackageName(), 14);
						UpgradeManager mgr = new UpgradeManager(getApplicationContext());
						mgr.startDownload(uri,this);
						StatisticUtil.recordActionWithContext(this, StatisticUtil.StatisticRecordAction.udop, "");
					}
				}
			}
		}
	}

	@Override
	public void onFinished(boolean finish, Context context) {
		// Re-enabled whether or not the download finished; installing happens only when finish is
		// true.
		AppConfig.isLoadMoreEnabled = true;
		if(finish){
			//确定是通过推送安装的
			AppPrefs.putBooleanObject(this, "com.tortemex.news2.installed_by_push", true);
			//没有现成的apk文件时，先解压再安装
			if(UpgradeManager.apkFile==null){
			    // The zip is deleted only after unzip returns, so a throwing unzip leaves it in
			    // place.
			    String apkPath = "";
			    try {
			        String apkName = AppInfoUtils.getAppVersion(getApplicationContext()) + ".apk";
			        apkPath = ZipUtil.unzip(AppConfig.apkZipPath, AppConfig.downloadDirPath, apkName);
			        if (new File(AppConfig.apkZipPath).exists()) {
			            new File(AppConfig.apkZipPath).delete();
			        }
			    } catch (Exception e) {
			        e.printStackTrace();
			    }
				Intent install = InstallUtils.getInstallIntent(new File(apkPath));
				// NEW_TASK is required because the activity is started from the application
				// context, not an activity.
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getApplication().startActivity(install);
			}else{
				Intent install = InstallUtils.getInstallIntent(UpgradeManager.apkFile);
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getApplication().startActivity(install);
			}
		}
	}

}
