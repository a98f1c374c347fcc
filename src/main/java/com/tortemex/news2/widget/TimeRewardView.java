/*
 * Shows an hourly reward badge with a countdown to the next full hour, based on time fetched from
 * a server. Construction inflates the layout, loads a static map of hour keys to rewarded flags
 * from a cache file, starts a one-second timer, shows the current state and requests the server
 * time. applyServerTime sets remainingSeconds and currentHourKey and derives processing from the
 * map. tick counts down and asks for a new time once the count passes zero, with requests limited
 * to one per ten seconds. markCurrentRewarded records the current hour in the map and the file,
 * and the file is also rewritten on detach.
 */
package com.tortemex.news2.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import unnamed.HttpClientManager;
import unnamed.RedEnvelopState;
import unnamed.FileUtils2;
import com.google.gson.Gson;

@NBSInstrumented
public class TimeRewardView extends RelativeLayout implements View.OnClickListener{

	/** 文字 */
	private TextView countDownText;
	/** 图片 */
	private NetWorkImageView rewardImage;//iv_hour_reward
	/** 红包栏 */
	private RelativeLayout rewardLayout;	//rl_hour_reward

	private Context context;

	//记录当前红包是否是正在进行时
	private boolean processing = false;
	/**
	 * Static, so every instance shares one map; each new instance reloads it from the file in
	 * initView.
	 */
	private static HashMap<String, Boolean> rewardedCache = new HashMap<String, Boolean>();
	private File cacheFile = null;
	//标记是否退出了界面
	private boolean detached = false;
	private String currentHourKey = null;

	/**
	 * Starts at 0, so the first tick shows 00:00, drops to -1 and asks for the server time.
	 */
	private long remainingSeconds = 0;
	/**
	 * Zero lets the first fetchServerTime through the ten-second throttle.
	 */
	private long lastRequestTime = 0;

	/**
	 * Message 1 drives a one-second loop. It reschedules itself before tick, and it stops once
	 * detached until the view is attached again.
	 */
	private Handler timerHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(android.os.Message msg) {
			if (detached) {
				return false;
			}
			// The next message is queued before tick runs, so the one-second loop keeps going
			// whatever tick does.
			timerHandler.sendEmptyMessageDelayed(1, 1000);
			tick();
			return false;
		}
	});

	public TimeRewardView(Context context) {
		this(context, null);
	}

	public TimeRewardView(Context context, AttributeSet attr) {
		this(context, attr, -1);
	}

	public TimeRewardView(Context context, AttributeSet attr, int style) {
		super(context, attr, style);
		this.context = context;
		initView();
	}

	private void initView() {
		// Inflated with attachToRoot false and then added explicitly, so the layout root keeps its
		// own layout params.
		View view = LayoutInflater.from(context).inflate(R.layout.timereward_view, this, false);
		addView(view);
		countDownText = (TextView) view.findViewById(R.id.tv_hour_reward_count_down);	//倒计时文字
		rewardLayout = (RelativeLayout) view.findViewById(R.id.rlv_hour_reward);		//文字+图标 布局
		rewardImage = (NetWorkImageView) view.findViewById(R.id.iv_hour_reward);	//图标
		try {
			if (cacheFile == null) {
				cacheFile = new File(context.getCacheDir(), "timereward_keys");
				if (!cacheFile.exists()) {
					// Creates the file so the read below has a file to open. A null read result is
					// replaced by an empty map.
					cacheFile.createNewFile();
				}
				rewardedCache = (HashMap<String, Boolean>) FileUtils2.readSerializable(cacheFile);
				if (rewardedCache == null) {
					rewardedCache = new HashMap<String, Boolean>();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Starts the loop during construction. onAttachedToWindow clears message 1 before
		// resending it, so only one loop runs.
		timerHandler.sendEmptyMessage(1);
		refreshState();
		fetchServerTime();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		detached = false;
		// Removing pending messages first keeps a second loop from starting when the view is
		// attached again.
		timerHandler.removeMessages(1);
		timerHandler.sendEmptyMessage(1);
	}

	private void toggleStatus() {
		processing = !processing;
		refreshState();
	}

	public void setStatus(boolean flag) {
		processing = flag;
		refreshState();
	}

	private void refreshState() {
		if (processing) {
			showProcessing();	//刷新为进行中的红包
		} else {
			showComplete();		//刷新为已领取的红包
		}
	}

	/** 初始化正在进行中的红包 */
	private void showProcessing() {
		// Nothing changes until RedEnvelopState.hourReward is set. Updates are posted to the UI
		// thread. A non-Activity context gets no update.
		if (RedEnvelopState.hourReward == null) {
			return;
		}
		// Views are updated only through Activity.runOnUiThread, so a non-Activity context leaves
		// the badge unchanged.
		if (context instanceof Activity) {
			((Activity)context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					rewardImage.setVisibility(View.VISIBLE);
					rewardLayout.setVerticalGravity(Gravity.NO_GRAVITY);
					countDownText.setVisibility(View.VISIBLE);
					rewardImage.setImageUrl(RedEnvelopState.hourReward.getImg_processing());
				}
			});
		}
	}

	/** 初始化已领取的红包 */
	private void showComplete() {
		if (RedEnvelopState.hourReward == null) {
			return;
		}
		if (context instanceof Activity) {
			((Activity)context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					rewardImage.setVisibility(View.VISIBLE);
					rewardLayout.setVerticalGravity(Gravity.NO_GRAVITY);
					countDownText.setVisibility(View.GONE);
					rewardImage.setImageUrl(RedEnvelopState.hourReward.getImg_complete());
				}
			});
		}
	}

	private void tick() {
		long remain = remainingSeconds;
		remainingSeconds--;
		if (remainingSeconds < 0) {
			fetchServerTime();
		}
		if (remain < 0) {
			return;
		}
		// Formats minutes and seconds, e.g. remain 75 gives "01:15" and remain 3599 gives "59:59".
		// Negative counts returned just above and showed nothing.
		String text = String.format("%02d:%02d", (remain / 60), (remain % 60));
		countDownText.setText(text);
	}

	@Override
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v, this);
		// Ignores taps while the view is not visible; otherwise a tap flips processing and
		// redraws.
		if (getVisibility() != View.VISIBLE) {
			NBSActionInstrumentation.onClickEventExit();
			return;
		}
		toggleStatus();
		NBSActionInstrumentation.onClickEventExit();
	}


	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The flag makes the next timer message end the loop, and the map is written to the cache
		// file.
		detached = true;
		saveCache();
	}

	private String formatHourKey(long time) {
		Date date = new Date(time);
		// Uses the device's default time zone, so keys are per local hour, e.g. any time from
		// 14:00 to 14:59 gives a key ending in " 14".
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH");

		return format.format(date);
	}

	private void saveRewardState(String hourKey, boolean state) {
		// currentHourKey stays null until the first server time is applied, so a
		// markCurrentRewarded call before then does nothing.
		if (TextUtils.isEmpty(hourKey) || rewardedCache == null) {
			return;
		}
		rewardedCache.put(hourKey, state);
		saveCache();
	}

	/** 标记当前小时的红包已领取 */
	public void markCurrentRewarded() {
		saveRewardState(currentHourKey, true);
	}

	private void saveCache() {
		try {
			FileUtils2.writeSerializable(cacheFile, rewardedCache);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private boolean isRewarded(String key) {
		if (TextUtils.isEmpty(key) || rewardedCache == null || rewardedCache.size() == 0) {
			return false;
		}
		Boolean value = rewardedCache.get(key);
		return value == null ? false : value.booleanValue();
	}

	public boolean getCurentIsRewarded(){
		return isRewarded(currentHourKey);
	}

	private void fetchServerTime() {
		long now = System.currentTimeMillis();
		// lastRequestTime is set before the request is sent, so a failed request still blocks
		// retries for ten seconds. tick keeps calling this while the count stays negative, which
		// retries once the window passes.
		if (now - lastRequestTime < 10 * 1000) {
			return;
		}
		lastRequestTime = now;
		Request request = new Request.Builder()
				.url("https://user.newsapp.example/active_gettime/do")
				.get()
				.build();
        OkHttpClient client = HttpClientManager.getInstance().getClient();
        Call call = !(client instanceof OkHttpClient)? client.newCall(request):NBSOkHttp3Instrumentation.newCall(client, request);
        call.enqueue(new Callback() {

			@Override
			public void onFailure(Call call, IOException e) {
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// Runs on the OkHttp callback thread, so no view or field is touched here.
				String jsonString = response.body().string();
				if (TextUtils.isEmpty(jsonString)) {
					return;
				}
				TimeStamp stamp = null;
				try {
					Gson parser = new Gson();
					stamp = !(parser instanceof  Gson)?parser.fromJson(jsonString, TimeStamp.class):NBSGsonInstrumentation.fromJson(parser, jsonString, TimeStamp.class);
					final TimeStamp parsed = stamp;
					// The Handler was built on the constructing thread's Looper, so the post moves
					// applyServerTime onto that thread.
					timerHandler.post(new Runnable() {
						@Override
						public void run() {
							try {
								// A bad response, such as a null stamp or data, throws here and is
								// swallowed, leaving the state unchanged.
								applyServerTime(parsed);
							} catch (Exception e) {
							}
						}
					});
				} catch (Exception e) {
				}

			}
		});
	}

	private void applyServerTime(TimeStamp stamp) {
		// The server time is in seconds. Example: 14:20:30 local becomes 15:20:30 after the add,
		// then 15:00:00 after zeroing minutes and seconds, giving remainingSeconds 2370.
		// Milliseconds are already zero because the source is whole seconds.
		long timestamp = stamp.data.time * 1000;
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timestamp);
		Log.e("testtime", "b-----" + calendar.getTime().toString());
		calendar.add(Calendar.HOUR_OF_DAY, 1);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		long linuxNextHour = calendar.getTimeInMillis();
		remainingSeconds = (linuxNextHour - timestamp) / 1000;
		Log.e("testtime", "-----" + remainingSeconds);
		// The key comes from server time, not the device clock, so a wrong local clock does not
		// change which hour is checked.
		currentHourKey = formatHourKey(timestamp);
		if (isRewarded(currentHourKey)) {
			// An hour found as rewarded sets processing to true, and any other hour sets it to
			// false, before the redraw.
			processing = true;
		} else {
			processing = false;
		}
		refreshState();
	}

	/**
	 * Gson fills these fields from the response JSON, with data.time in seconds.
	 */
	class TimeStamp implements Serializable {
		public int code;
		public String msg;
		public Data data;
	}

	class Data implements Serializable {
		public long time;
	}
}
