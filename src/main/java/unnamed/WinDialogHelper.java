/*
 * Shows a configured popup at most once per configured interval and routes its button to a target
 * screen. showWinDialog compares the current time with the last show time stored in default
 * preferences, then shows the dialog and records the new time. The confirm button opens the target
 * through handleWinJump, and both buttons report a statistic. Channel jumps are handed to the
 * static jumpListener instead of starting an activity.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.activity.DocDetailActivity;
import com.tortemex.news2.activity.SettingActivity;
import com.tortemex.news2.activity.SettingPushAndSoundActivity;
import com.tortemex.news2.activity.SlideActivity;
import com.tortemex.news2.activity.TopicDetailModuleActivity;
import com.tortemex.news2.advertise.MallDetailActivity;
import com.tortemex.news2.bean.ConfigurationInfo;
import com.tortemex.news2.bean.EventInfo;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.util.StatisticUtil;

import java.util.HashMap;
import java.util.Map;

public class WinDialogHelper {
	private static String TAG = WinDialogHelper.class.getSimpleName();
	public static String channelUpDownKey = "channelUpDown";
	public static String commentKey = "comment";
	public static String shareKey = "share";
	private static WindowListener windowListener;
	private static JumpListener jumpListener;
	private static Map<String, EventInfo> eventInfoCache = new HashMap<>();

	public interface WindowListener {
	}

	public interface JumpListener {
		public void onJump(String channelId);
	}

	public static void setWindowListener(WindowListener listener) {
		windowListener = listener;
	}

	public static void setJumpListener(JumpListener listener) {
		jumpListener = listener;
	}

	public static void showWinDialog(final Context context, final ConfigurationInfo.WinInfo winInfo) {
		long lastTime = getLastDialogShowTime();
		// Both times are in seconds, matching what saveDialogShowTime stores.
		long currentTime = System.currentTimeMillis()/1000;
		long winInterval = 0;
		try {
			// A missing or non-numeric interval leaves 0, which lets the dialog show every time.
			winInterval = Long.valueOf(winInfo.getWinInterval());
		} catch (Exception e) { }


		// Example: last shown at 1000, now 1500, interval 600; 500 is below 600, so nothing is
		// shown and the stored time stays 1000.
		if(currentTime - lastTime >= winInterval) {
			DialogUtil.showStandardDialog(
					context,
					winInfo.getWinImg(),
					winInfo.getWinTitle(),
					winInfo.getWinContent(),
					winInfo.getWinButtonContent(),
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					handleWinJump(context, winInfo);
					recordPopupAction(StatisticUtil.StatisticRecordAction.popup_click);
				}
			},
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					recordPopupAction(StatisticUtil.StatisticRecordAction.popup_close);
				}
			},
					true);
			// The time is stored as soon as the dialog is shown, whether or not the user taps
			// either button.
			saveDialogShowTime(currentTime);
		}
	}
	private static void handleWinJump(Context context, ConfigurationInfo.WinInfo winInfo) {
		String jumpType = winInfo.getJumpType();
		String jumpUrl = winInfo.getJumpUrl();

		Intent intent = null;
		if ("web".equals(jumpType)) {
			intent = new Intent(context, MallDetailActivity.class);
			intent.putExtra("URL", jumpUrl);
		} else if ("doc".equals(jumpType)) {
			intent = new Intent(context, DocDetailActivity.class);
			intent.putExtra("extra.com.ifeng.news2.id", jumpUrl);
		} else if ("slide".equals(jumpType)) {
			intent = new Intent(context, SlideActivity.class);
			intent.putExtra("extra.com.ifeng.news2.url", jumpUrl);
		} else if ("topic".equals(jumpType)) {
			intent = new Intent(context, TopicDetailModuleActivity.class);
			intent.putExtra("id", jumpUrl);
		} else if ("channel".equals(jumpType)) {
			// jumpListener must have been set through setJumpListener before a channel jump, since
			// it is called without a null check.
			jumpListener.onJump(jumpUrl);
			return;
		} else if ("myset".equals(jumpType)) {
			intent = new Intent(context, SettingActivity.class);
		} else if ("push".equals(jumpType)) {
			intent = new Intent(context, SettingPushAndSoundActivity.class);
		}

		// An unknown or null jump type leaves intent null, so the tap does nothing beyond the
		// statistic.
		if(intent != null) {
			context.startActivity(intent);
		}
	}
	private static long getLastDialogShowTime() {
		return PreferenceManager.getDefaultSharedPreferences(IfengNewsApp.getInstance()).getLong("standard_dialog_show_time", 0);
	}

	private static void saveDialogShowTime(long currentTime) {
		PreferenceManager.getDefaultSharedPreferences(IfengNewsApp.getInstance()).edit().putLong("standard_dialog_show_time", currentTime).apply();
	}

	private static void recordPopupAction(StatisticUtil.StatisticRecordAction action) {
		// Builds and immediately runs one statistic event carrying the given action.
		new ActionStatistic.Builder().addType(action).builder().runStatistics();
	}

}
