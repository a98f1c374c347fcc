/*
 * Base screen that ties each activity into app-wide bookkeeping. onCreate applies the theme,
 * registers receivers and pushes the screen onto the BaseApplication stack and
 * ActivityStackManager; onDestroy undoes each step. The static appVisible flag is shared by every
 * instance: a resume after a leave sets it and restarts timing, while onStop or exitApp clears it
 * and runs onAppLeave once. Receivers added through registerBaseReceiver are tracked so that
 * onDestroy can unregister all of them. Subclasses hook in by overriding initExtras,
 * isNightModeEnabled, the foreground and background callbacks, and the sync and permission
 * callbacks.
 */
package com.jaltavia.app;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.lorvatec.monitor.LorvatecMonitorAgent;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.CollectionSyncBean;
import com.tortemex.news2.bean.event.EventTempBean;
import com.tortemex.news2.util.StatisticUtil;
import com.q.Qt;
import com.jaltavia.util.CloseBroadCastReceiver;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import unnamed.ActivityHelper;
import unnamed.AppConfig;
import unnamed.AppPrefs;
import unnamed.AppLogger2;
import unnamed.BadgeUtils;
import unnamed.CollectionManager;
import unnamed.ActivityStackManager;
import unnamed.KeyEventHandler;
import unnamed.NetUtils;
import unnamed.PermissionRequester;
import unnamed.PushUtils;
import unnamed.ShareManager;
import unnamed.ShareResultListener;
import unnamed.TextFormatUtil;
import unnamed.EventRecorder;
import unnamed.ThemeHelper;
import unnamed.PageStatistics;
import unnamed.ServiceController;

public class BaseFragmentActivity extends AppCompatActivity {

	/**
	 * getClass here returns the runtime subclass, so log lines name the concrete screen.
	 */
	private final String logTag = getClass().getSimpleName();

	protected Activity hostActivity;
	protected static boolean isAppStarted;
	protected SharedPreferences preferences;
	protected boolean weiboOpen, pengyouOpen;  // 微信， 微博登录开关
	/**
	 * Passed to ThemeHelper in onCreate; a subclass can change it in initExtras before it is read.
	 */
	protected int themeMode = 1;// 记录当前主题日夜间模式

	private ServiceController serviceManager;
	private ActivityHelper keyboardHelper; // eg:SNS键盘显示隐藏控制

	/**
	 * Static, so it holds one value for all screens; every onCreate sets it to true.
	 */
	public static boolean appVisible = false; // 应用是否处于前台

	private PermissionRequester menuHelper; // Menu权限跳转帮面板助类

	/**
	 * Filled by registerBaseReceiver and emptied entry by entry through the unregisterReceiver
	 * override.
	 */
	private LinkedList<BaseBroadcastReceiver> registeredReceivers = new LinkedList<BaseBroadcastReceiver>();
    ;
	/**
	 * ArrayList allows the same handler twice, and remove drops only the first equal entry.
	 */
	protected ArrayList<KeyEventHandler> dispatchKeyEventListeners=new ArrayList<KeyEventHandler>();

	public void addDispatchKeyEventListener(KeyEventHandler listener){
	    Log.d(logTag, "addDispatchKeyEventListener");
		this.dispatchKeyEventListeners.add(listener);
	}
	
	public void removeDispatchKeyEventListener(KeyEventHandler listener){
	    Log.d(logTag, "removeDispatchKeyEventListener");
	    this.dispatchKeyEventListeners.remove(listener);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs right after super.onCreate and before any setup below, so an override can read
		// extras and set fields such as themeMode first.
		initExtras();
		try {
			// A font scale above 1, for example 1.15, sets the global flag; 1.0 leaves it as it
			// was, since it is never reset here. Any exception is printed so creation goes on.
			if (getResources().getConfiguration().fontScale > 1) {
				AppConfig.isCacheFirst = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 设置皮肤
		ThemeHelper.applyTheme(this, themeMode);
		
		appVisible = true;
		// /自定义后台服务管理器
		serviceManager = new ServiceController(this);

		// 键盘帮助类
		keyboardHelper = new ActivityHelper(this);
		
		// Must be set before onAppLeave or the listeners below use it.
		hostActivity = this;
		registerBaseReceiver(new CloseBroadCastReceiver(this));
		showDebugInfo();
		// Runs after the screen is fully set up, because a stack count of 1 fires the foreground
		// hooks on this instance.
		attachToApplication();
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Read once per creation, so later changes are seen only after the screen is recreated.
		weiboOpen = preferences.getBoolean("isWeiboOpen", false);
		pengyouOpen = preferences.getBoolean("isPengyouOpen", false);
		handlePushIntent();

		Intent intent = getIntent();
		if (intent != null) {
			String value = intent.getStringExtra("extra.com.ifeng.news2.page.ref");
			// A launch marked "outside" turns the global preload flag on; nothing here turns it
			// off.
			if (!TextUtils.isEmpty(value) && "outside".equals(value)) {
				AppConfig.isPreloadEnabled = true;
			}
		}
		// onDestroy unregisters under the same check, so an override must give the same answer
		// both times. Otherwise unregistering throws IllegalArgumentException, or the receiver
		// stays registered.
		if(isNightModeEnabled()){
			IntentFilter filter = new IntentFilter();
			filter.addAction("action.com.ifeng.news2.setting.NIGHT_MODE_SWITCH");
			registerReceiver(nightModeReceiver, filter);
		}
        // Paired with removeActivity at the end of onDestroy.
        ActivityStackManager.getInstance().pushActivity(this);
	}
	
	/**
	 * 页面是否支持夜间模式设置，默认支持，不支持的页面需要显式地关闭此项
	 */
	protected boolean isNightModeEnabled(){
		return true;
	}
	
	private void handlePushIntent() {

		Intent intent = getIntent();
		if ("action.com.ifeng.news2.push".equals(intent.getAction())) {
			String id = PushUtils.getPushId(intent);
			// Network URLs used as push ids are URL-encoded before recording; other ids pass
			// through as they are.
			if (URLUtil.isNetworkUrl(id)) {
				id = TextFormatUtil.urlEncodeSafe(id);
			}
			boolean carouselStatus = intent.getBooleanExtra("push_carousel_flag", false);
			PushUtils.recordPushOpen(id, intent.getIntExtra("push_resource", 0),
					carouselStatus, intent.getExtras());

		}
	}

	public final void sendNightModeSwitch(){
		Intent intent = new Intent();
		// Limits delivery to this app's package; each open screen that registered the receiver
		// then recreates itself.
		intent.setPackage(getPackageName());
		intent.setAction("action.com.ifeng.news2.setting.NIGHT_MODE_SWITCH");
		sendBroadcast(intent);
	}
	
	private BroadcastReceiver nightModeReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && "action.com.ifeng.news2.setting.NIGHT_MODE_SWITCH".equals(intent.getAction())){
				// recreate re-runs onCreate, so ThemeHelper applies the new mode. Screens that are
				// finishing are skipped.
				if(isNightModeEnabled() && !isFinishing()) {
					recreate();
				}
			}
		}
	};

	/**
	 * Reads the intent extras; called from onCreate before the subclass sets up its views.
	 */
	public void initExtras() {
	}

	/**
	 * Shows a short message over the page.
	 */
	public void showMessage(Object message) {
		// String.valueOf turns a null message into "null" instead of throwing.
		Toast.makeText(this, String.valueOf(message), Toast.LENGTH_SHORT).show();
	}

	public Object getIntentExtra(String key) {
		return this.getIntentExtra(key, null);
	}

	/**
	 * Gives defaultVal when the intent, the extras or the key's value is null, so a stored null
	 * also returns the default.
	 */
	public Object getIntentExtra(String key, Object defaultVal) {
		Intent intent = this.getIntent();
		if (intent != null) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				Object obj = extras.get(key);
				if (obj != null) {
					return obj;
				}

			}
		}
		return defaultVal;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Reacts only to ACTION_UP, once per gesture end; the event always goes on to super.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			onUserTouch();
		}
		return super.dispatchTouchEvent(event);
	}

	private void onUserTouch() {
		IfengNewsApp.getInstance().getDataManager().notifyTouch();
	}

	public void showDebugInfo() {
		// Runs on create and on each new intent; missing extras show as "null".
		if (AppConfig.isTestServer) {
			String channel = getIntent().getStringExtra("backChannel");
			String tab = getIntent().getStringExtra("backTab");
			StringBuilder sb = new StringBuilder();
			sb.append("back channel = ");
			sb.append(channel);
			sb.append(",back tab = ");
			sb.append(tab);
			Toast.makeText(this, sb.toString(), Toast.LENGTH_LONG).show();
		}
	}

	private void attachToApplication() {
		if (getApplication() instanceof BaseApplication) {
			BaseApplication app = (BaseApplication) getApplication();
			app.pushActivity(this);
			// A count of 1 after the push means the stack was empty, so the app is entering the
			// foreground; both the app hook and this screen's hook fire.
			if (app.getActivityCount() == 1) {
				app.onAppForeground();
				onAppForeground();
			}
		}
	}

	/**
	 * 销毁后注销关注的Receiver以避免内存泄漏
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(isNightModeEnabled()){
			unregisterReceiver(nightModeReceiver);
		}
		// Iterates a copy because the overridden unregisterReceiver removes entries from
		// registeredReceivers, which would break iteration over the live list.
		LinkedList<BaseBroadcastReceiver> wrs = new LinkedList<BaseBroadcastReceiver>(registeredReceivers);
		for (BaseBroadcastReceiver wr : wrs) {
			unregisterReceiver(wr);
		}
		wrs.clear();
		detachFromApplication();
        ActivityStackManager.getInstance().removeActivity(this);
	}

	private void detachFromApplication() {
		if (getApplication() instanceof BaseApplication) {
			BaseApplication app = (BaseApplication) getApplication();
			app.removeActivity(this);
			// A count of 0 means this was the last tracked screen, so the background hooks run
			// here.
			if (app.getActivityCount() == 0) {
				app.onAppBackground();
				onAppBackground();
			}
		}
	}

	/**
	 * Runs in the activity that brings the app to the foreground.
	 */
	protected void onAppForeground() {
	}

	/**
	 * Runs in the last activity of the app as it goes.
	 */
	protected void onAppBackground() {
	}

	/**
	 * Whether this screen is being left for another screen of the app rather than for outside.
	 */
	protected boolean isNavigatingInside() {
		return navigatingInside;
	}

	private boolean navigatingInside;

	@Override
	public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
		// True only for an explicit component in this package; implicit intents count as leaving.
		// Plain startActivity calls also pass through here.
		navigatingInside = intent != null && intent.getComponent() != null
				&& getPackageName().equals(intent.getComponent().getPackageName());
		super.startActivityForResult(intent, requestCode, options);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reset on each resume so the flag reflects only the latest departure.
		navigatingInside = false;
			try {
				// Qt.init runs only when environmentName is in excludedChannelList. Throwable is
				// caught, so a failed init is just logged.
				if (AppConfig.excludedChannelList.contains(AppConfig.environmentName)) {
					Qt.init(this, AppConfig.environmentName);
				}
			}catch (Throwable e) {
				AppLogger2.error("ifengNews"," ire onResume crash:"+e.getMessage());
			}

		if(AppConfig.isHomeLoaded){
			LorvatecMonitorAgent.getInstance().onResume(this);
		}
		
		MobclickAgent.onResume(this);
		if (AppConfig.isPrivacyAccepted) {
			PageStatistics.onResume(this);
		}
		if (getApplication() instanceof BaseApplication) {
			((BaseApplication) getApplication()).setCurrentActivity(this);
		}
		// Reads false only after onStop or exitApp cleared it. On a fresh launch onCreate has
		// already set it true, so startStatistics does not run from here then.
		if (!appVisible) {
			appVisible = true;
			startStatistics();
		}
	}

	@Override
	protected void onPause() {

		// Written before super.onPause, so the time is stored even if later steps throw.
		AppPrefs.putLong(this, "activity_pause_time", System.currentTimeMillis());
		super.onPause();
		if(AppConfig.isHomeLoaded){
			LorvatecMonitorAgent.getInstance().onPause(this);
		}
		MobclickAgent.onPause(this);
		if (AppConfig.isPrivacyAccepted) {
			PageStatistics.onPause(this);
		}
		// This pause comes before the next screen's resume, so the next screen's
		// setCurrentActivity is the one that remains.
		if (getApplication() instanceof BaseApplication) {
			((BaseApplication) getApplication()).setCurrentActivity(null);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The appVisible check makes onAppLeave run once per leave, even when several screens
		// stop.
		if ((!keyboardHelper.isAppRunningForeground() || keyboardHelper.isScreenOff()) && appVisible) {
			appVisible = false;
			onAppLeave();
		}
	}

	protected final boolean isKeyboardShowing() {
		// The null check covers calls made before onCreate creates the helper.
		return keyboardHelper != null && keyboardHelper.isAppRunningForeground();
	}

	protected void startStatistics() {
		StatisticUtil.markStartTime();
	}

	/**
	 * 退出应用: the leave work runs now rather than at the next stop, once per leave as there.
	 */
	public void exitApp() {
		if (appVisible) {
			appVisible = false;
			onAppLeave();
		}
	}

	protected void onAppLeave() {

		BadgeUtils.clearBadge(hostActivity.getApplicationContext());
		IfengNewsApp.getInstance().getDataManager().getCacheManager().flush();
		NetUtils.release();
		// Adds the time since markStartTime to the total: a start at 10,000 ms, a leave at 25,000
		// ms and a prior 5,000 give 20,000.
		StatisticUtil.setDuration(StatisticUtil.getDuration() + (System.currentTimeMillis() - StatisticUtil.getStartTime()));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		showDebugInfo();
	}

	public void registerBaseReceiver(BaseBroadcastReceiver wr) {
		// Ignores null and receivers already tracked (by equals). Each receiver registers with its
		// own filter.
		if (wr != null && !registeredReceivers.contains(wr)) {
			registeredReceivers.add(wr);
			registerReceiver(wr, wr.getIntentFilter());
		}
	}

	@Override
	public void unregisterReceiver(BroadcastReceiver receiver) {

		if (receiver != null) {

			// Every receiver goes to super, including ones this class never tracked, such as
			// nightModeReceiver; for those indexOf returns -1 and the list is unchanged.
			super.unregisterReceiver(receiver);
			int index = registeredReceivers.indexOf(receiver);
			if (index != -1) {
				registeredReceivers.remove(index);
			}
		}
	}

	/**
	 * 启动后台服务
	 */
	public void startBackgroundService(Class<? extends Service> service) {
		serviceManager.startService(service);
	}

	/**
	 * 停止后台服务
	 */
	public void stopBackgroundService(Class<? extends Service> service) {
		serviceManager.stopService(service);
	}

	public void registerSubscriber(Object subscriber) {
		serviceManager.register(subscriber);
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		return super.equals(o);
	}

	@Override
	public String toString() {
		return super.toString();
	}

	public void hideInput(View v) {
		keyboardHelper.hideSoftInput(v);
	}

	public boolean isInputActive() {
		return keyboardHelper.isFullScreen();
	}

	/**
	 * SNS controller显示状态下隐藏controller和键盘
	 */
	public void hideKeyboard() {
		keyboardHelper.toggleFullScreen();
	}

	/**
	 * 退出屏幕正在等待的
	 */
	public void clearPendingInput() {

		keyboardHelper.sendExitBroadcast();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results for these four fixed request codes go to ShareManager first. Every result is
		// then passed to the fragments as well.
		if (requestCode == 32973 || requestCode == 10103
				|| requestCode == 10104 || requestCode == 600) {
			ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
		}
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		if (fragments == null || fragments.isEmpty()) {
			return;
		}
		// Each non-null fragment gets every result, whether or not it started the request.
		for (Fragment fragment : fragments) {
			if (fragment != null) {
				fragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	protected void syncCollection(CollectionSyncBean bean, String url) {
		CollectionManager.newSyncBuilder(this, url).addBean(bean).setCallback(new CollectionManager.Callback2() {
			@Override
			public void onSuccess() {
				onSyncSucceeded();
			}

			@Override
			public void onFailure() {
				// A failed sync reports through onPermissionsDenied, the same hook as a failed id
				// request.
				onPermissionsDenied();
			}
		}).submit();
	}

	protected void requestPermission(String what) {
		List<String> list = new ArrayList<String>(1);
		list.add(what);
		requestPermissionList(list);
	}

	protected void requestPermissionList(List<String> list) {
		CollectionManager.newIdBuilder().addIds(list).setCallback(new CollectionManager.Callback2() {
			@Override
			public void onSuccess() {
				onPermissionsGranted();
			}

			@Override
			public void onFailure() {
				onPermissionsDenied();
			}
		}).submit();
	}

	public static boolean hasPermission(String id) {
		return CollectionManager.getInstance().contains(id);
	}

	protected void onSyncSucceeded() {
	}

	protected void onPermissionsGranted() {
	}

	protected void onPermissionsDenied() {
	}

	public PermissionRequester getMenuHelper() {
		// Created lazily on first call, then reused.
		if (menuHelper == null) {
			menuHelper = new PermissionRequester(this);
		}
		return menuHelper;
	}

	// M版本以上需要申请运行时权限

	public boolean shouldRequestPermissions() {
		// True on API 23 and above.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	public class WeiboCheckedListener implements CompoundButton.OnCheckedChangeListener {

		private CheckBox checkBox;

		public WeiboCheckedListener(CheckBox checkBox) {
			this.checkBox = checkBox;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			ShareManager shareManager = ShareManager.getInstance();
			// The platform is set on every change, including unchecking; login starts only when
			// the box is checked and not yet authorized.
			shareManager.setPlatform("sina", hostActivity);
			if (isChecked && !shareManager.isAuthorized()) {
				shareManager.login(new ShareResultListener(hostActivity, "sina") {
					@Override
					public void prepare(Context oContext) {
						super.prepare(oContext);
						// When prepare runs, the box is unchecked and the stored switch set to
						// false.
						checkBox.setChecked(false);
						preferences.edit().putBoolean("isWeiboOpen", false).apply();
					}
				});
			}
		}

	}

	public class NoOpCheckedListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		}
	}

	protected void sendCommentEvent() {
		// Records the event only while isInputActive, which reports the helper's isFullScreen, is
		// false.
		if (!isInputActive()) {
			EventRecorder.record(new EventTempBean(null, "comment"));
		}
	}

	public void trackEvent(String event) {
		IfengNewsApp.getInstance().getAdManager().track(event);
	}

}
