package com.tortemex.news2.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.tortemex.news2.util.StatisticUtil;

/**
 * 心跳，每2个小时发一次。
 **/
public class HeartBeatBroadCastReceiver extends BroadcastReceiver{

	private long lastSentTime = 0;
	/**
	 * 120*60*1000 = 7,200,000 ms, two hours.
	 */
	private long heartBeatInterval = 120*60*1000L;
	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		lastSentTime = sp.getLong("lastTime", 0);
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		Intent toStart = new EmptyIntent("com.tortemex.news2.action.HEART_BEAT");
		// FLAG_CANCEL_CURRENT with a fixed request code replaces any pending heartbeat alarm, so
		// only one stays armed.
		PendingIntent pi = PendingIntent.getBroadcast(context, 33405300, toStart, PendingIntent.FLAG_CANCEL_CURRENT);
		long next = heartBeatInterval;
		try {
			long now = System.currentTimeMillis();
			// Within the interval only the remainder is waited, e.g. sent 30 minutes ago gives 90
			// minutes. A difference of zero or less, as when the clock moved back, sends now.
			if(now - lastSentTime >0 && now - lastSentTime<heartBeatInterval){//如果大于0则去重新计时
				next = heartBeatInterval-(now - lastSentTime);
			}else{
				String nowStr = String.valueOf(now);
				// Drops the last three digits, milliseconds to seconds: "12345678" becomes
				// "12345".
				if(nowStr!=null && nowStr.length()>4){
					nowStr = nowStr.substring(0, nowStr.length()-3);
				}
				StatisticUtil.recordAction(StatisticUtil.StatisticRecordAction.hb, "tm="+nowStr);
				sp.edit().putLong("lastTime", now).apply();
				//发送推送到达日志
				StatisticUtil.uploadPushStatistics();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Rearmed even if reporting threw, so the heartbeat keeps going.
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+next, pi);
	}
	
	class EmptyIntent extends Intent{
		public EmptyIntent(String action){
			super(action);
		}
		@Override
		public boolean filterEquals(Intent other) {
			return other.getAction().equals(this.getAction());
		}
	}
}
