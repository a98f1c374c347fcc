/*
 * Shows the progress of one download held by DownLoadAppService, chosen by the "index" extra, and
 * lets the user cancel it. The activity binds the service on creation and again on each new
 * intent. Once connected, it registers itself as the callback for that index and fills in the
 * title and percentage from the service's item list. The service then reports through
 * updateProgress, through onDownloadComplete, which opens the installer, or through
 * onDownloadFailed, which shows a message; both of the last two close the screen. The bound flag
 * pairs every bind with a single unbind.
 */
package com.tortemex.news2.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.service.DownLoadAppService;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.io.File;
import java.util.ArrayList;

import unnamed.AppLogger2;
import unnamed.ByteUtils;

public class DownloadManageActivity extends AppBaseActivity implements
		DownLoadAppService.DownloadCallback {

	private ProgressBar progressBar;
	private TextView titleView;
	private TextView reportView;
	private TextView introView;
	private Button cancelButton;

	private DownLoadAppService service;
	
	/**
	 * True from the bind request until unbindDownloadService runs, so a second unbind call does
	 * nothing.
	 */
	private boolean bound = false;
	/**
	 * Position in the service's download list; 0 when the intent carries no "index".
	 */
	private int itemIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views are looked up before binding because onServiceConnected writes to them.
		setContentView(R.layout.download);
		findViews();
		itemIndex = getIntent().getIntExtra("index", 0);

		bindDownloadService();
		
		super.onCreate(savedInstanceState);
	}

	private void findViews() {
		progressBar = (ProgressBar) findViewById(R.id.offline_down_pb);
		titleView = (TextView) findViewById(R.id.offline_down_title);
		reportView = (TextView) findViewById(R.id.offline_down_report);
		introView = (TextView) findViewById(R.id.offline_down_introduction);
		cancelButton = (Button) findViewById(R.id.cancel);
	}

	@Override
	protected void onDestroy() {
		unbindDownloadService();
		super.onDestroy();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// The old index's callback is removed before the index changes, and the new bind registers
		// the new index once it connects.
		unbindDownloadService();
		itemIndex = intent.getIntExtra("index", 0);
		if (AppLogger2.devMode) {
			AppLogger2.debug(this, "onNewIntent:(" +  itemIndex);
		}
		bindDownloadService();
		super.onNewIntent(intent);
	}
	
	
	private void unbindDownloadService() {
		if (bound) {
			// 服务可能尚未连接或已断开
			if (service != null) {
				service.removeCallback();
			}
			unbindService(connection);
			bound = false;
		}
	}
	
	private void bindDownloadService() {
		// BIND_AUTO_CREATE starts the service if it is not running and keeps it alive until the
		// unbind.
		bindService(new Intent(this, DownLoadAppService.class), this.connection,
				Context.BIND_AUTO_CREATE);
		bound = true;
	}

	@Override
	public void updateProgress(final int progress) {
		// Views may only be touched on the UI thread, so runOnUiThread posts the update there, or
		// runs it at once if already on it. For example, progress 42 sets the bar to 42 and the
		// text to "42%".
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				progressBar.setProgress(progress);
				reportView.setText(progress + "%");
			}
		});
	}

	@Override
	public void onDownloadComplete(File apkFile) {
		// The installer receives the apk through a content uri with read permission granted, using
		// the standard package archive type.
		Uri uri = ByteUtils.getUriForFile(this, apkFile);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(intent);
		DownloadManageActivity.this.finish();
	}

	@Override
	public void onDownloadFailed() {
		showMessage("下载失败");
		DownloadManageActivity.this.finish();
	}

	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {

			// Clearing the reference makes a later unbind skip removeCallback.
			service = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			if (AppLogger2.devMode) {
				AppLogger2.debug(this, "ServiceConnection#onServiceConnected:(" +  name);
			}
			// The cast holds only for the binder that DownLoadAppService returns within the same
			// process.
			DownloadManageActivity.this.service = ((DownLoadAppService.DownloadBinder) service)
					.getService();
			DownloadManageActivity.this.service.setCallback(itemIndex,
					DownloadManageActivity.this);
			progressBar.setProgress(0);
			
			final ArrayList<DownLoadAppService.DownloadItem> items = DownloadManageActivity.this.service
					.getDownloadItems();
			
			// With an empty list or an index past its end, the title, text and cancel button stay
			// untouched, although the callback is already registered and the bar is reset to 0.
			if (!items.isEmpty() && itemIndex < items.size()) {
				titleView.setText(items.get(itemIndex).title);
				reportView.setText((items.get(itemIndex).progress) + "%");
				introView.setVisibility(View.GONE);
				cancelButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						NBSActionInstrumentation.onClickEventEnter(v, this);
						// Cancelling only sets the item's flag; this screen neither closes nor
						// unbinds here. itemIndex is read at click time, not when the listener was
						// made.
						items.get(itemIndex).cancelled = true;
						NBSActionInstrumentation.onClickEventExit();
					}
				});
			} 
		}
	};
}
