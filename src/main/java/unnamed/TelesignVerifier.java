/*
 * Runs a TeleSign auto-voice verification of a phone number behind a per-day attempt limit and
 * reports the outcome through Callback2. Callers chain create, setPhoneNumber and setCallback,
 * then call start, which checks the OS version and inputs, shows a loading dialog, builds the SDK
 * listener and fetches the daily maximum from the server. Whether that fetch succeeds or fails,
 * checkDailyLimit reads the counters kept in AppPrefs and either fails with 10001 or bumps the
 * count and starts verification with a 20-second timeout. The SDK listener or the timeout ends the
 * run.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.MaxSecureVerifyTime;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.signature.US;
import com.telesign.mobile.verification.AutoVoiceVerification;
import com.telesign.mobile.verification.Verification;
import com.telesign.mobile.verification.VerificationError;

import java.net.URLEncoder;
import java.util.UUID;
import com.telesign.mobile.verification.VerificationListener;

public class TelesignVerifier {

	/**
	 * Failure codes passed by this class: 10005 old OS, -1 empty phone number or
	 * AppConfig.draftFooter, 10001 daily limit reached, 10007 timeout, 10003 SDK stage failure.
	 */
	public static interface Callback2 {
		void onSuccess();
		void onFailure(int errCode);
	}

	private Verification verification;
	private Context context;
	private String phoneNumber;
	private Callback2 callback;

	/**
	 * Stores the limit app-wide; zero or less is replaced by 3, e.g. a response of 0 is saved as
	 * 3, which is also checkDailyLimit's default when nothing was stored.
	 */
	public static void setMaxVerifyCount(int maxDailyCount) {
		if (maxDailyCount <= 0) {
			maxDailyCount = 3;
		}
		AppPrefs.putInt(IfengNewsApp.getInstance(), "max_telesign_allowed_count", maxDailyCount);
	}

	public static TelesignVerifier create(Context context) {
		return new TelesignVerifier(context);
	}

	private TelesignVerifier(Context context) {
		this.context = context;
	}

	public TelesignVerifier setPhoneNumber(String id) {
		phoneNumber = id;
		return this;
	}

	public TelesignVerifier setCallback(Callback2 callback) {
		this.callback = callback;
		return this;
	}

	public void start() {
		// 首先检查运行环境
		if (!DeviceInfo.isHoneycombOrLater()) {
				Toast.makeText(this.context, "您的操作系统版本太低，无法通过安全验证！", Toast.LENGTH_SHORT).show();
				if (null != this.callback) {
					this.callback.onFailure(10005);
				}
				return;
		}
		// 然后检查手机号误
		if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(AppConfig.draftFooter)) {
			Toast.makeText(this.context, "您绑定的手机号非法，无法通过安全验证！", Toast.LENGTH_SHORT).show();
			if (null != this.callback) {
				this.callback.onFailure(-1);
			}
		}
		else {
			// initListener must run before fetchMaxCount, because the request can end in
			// startVerification, which hands listener to the SDK.
			initListener();
			fetchMaxCount();
		}
	}

	VerificationListener listener;
	void initListener() {
		String loading_msg = "安全验证中...";
		LoadingDialogManager.getInstance().setupDialogWithMessage(this.context, loading_msg);
		LoadingDialogManager.getInstance().showDialog();

		listener = new VerificationListener() {
			
			@Override
			public void onSuccess() {
				onVerifyFinished(true);
			}
			
			@Override
			public void onStageSuccess(int arg0) {
			}
			
			@Override
			public void onStageStart(int arg0) {
			}
			
			@Override
			public void onStageFailure(int arg0, VerificationError arg1) {
				onVerifyFinished(false);
			}
		};
	}

	void fetchMaxCount() {
		RequestCallback<MaxSecureVerifyTime> cb_ = new RequestCallback<MaxSecureVerifyTime>() {
			
			@Override
			public void onLoadFinish(ImageRequest<?, ?, MaxSecureVerifyTime> request) {
			}
			
			@Override
			public void onLoadSuccess(ImageRequest<?, ?, MaxSecureVerifyTime> request) {
				if (null != request.getResult()) {
					setMaxVerifyCount(request.getResult().getMaxTimePerDay());
				}
				checkDailyLimit();
			}
			
			@Override
			public void onLoadFail(ImageRequest<?, ?, MaxSecureVerifyTime> request) {
				// 请求失败的情况下，使用默认值
				checkDailyLimit();
			}
		};
		String url_ = UrlBuilder.build(AppConfig.wechatOpenId);
		ImageRequest request = new ImageRequest<>(url_, cb_, MaxSecureVerifyTime.class, ApiUrls.maxSecureVerifyParser(), 258);
		IfengNewsApp.getHttpManager().addRequest(request);
	}

	void checkDailyLimit() {
		// Example: limit 3, last attempt yesterday with count 3; the count key is removed, read
		// back as 0, stored as 1 and verification starts, and the fourth attempt that same day
		// fails with 10001.
		int maxAllowedCount = AppPrefs.getInt(context, "max_telesign_allowed_count", 3);
		long lastVerifyTimemillis = AppPrefs.getLong(context, "last_verify_timemillis", -1L);
		if (!DateUtil.isToday(lastVerifyTimemillis)) {
			// 上次申请验证不在同一天，删除计数重新计数
			AppPrefs.removeKey(context, "telesign_verify_count");
		}
		int verifyCount = AppPrefs.getInt(context, "telesign_verify_count", 0);
		// Count and timestamp are written before verification begins, so an attempt counts against
		// the limit whether it succeeds, fails or times out.
		if (verifyCount >= maxAllowedCount) {
			LoadingDialogManager.getInstance().dismissDialog();
			if (null != callback) {
				callback.onFailure(10001);
			}
			Toast.makeText(context, "已超过单日最大验证次数，请明日再来！", Toast.LENGTH_SHORT).show();
		}
		else {
			//increase count
			AppPrefs.putInt(context, "telesign_verify_count", verifyCount + 1);
			//reset last verify time
			AppPrefs.putLong(context, "last_verify_timemillis", System.currentTimeMillis());

			startVerification();
		}
	}

	/**
	 * Created at construction, so it posts to the constructing thread's looper, which must exist;
	 * the timeout and its cancel share this handler.
	 */
	Handler handler = new Handler();
	void cancelTimeout() {
		// A null token removes every pending callback and message on this handler, which drops a
		// pending timeout.
		handler.removeCallbacksAndMessages(null);
	}

	void startTimeout() {
		handler.removeCallbacksAndMessages(null);
		// If onVerifyFinished has not cancelled it within 20000 ms, the run ends with 10007; no
		// statistics report is sent on this path.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (null != verification && verification.g()) {
					verification.c();
				}
				LoadingDialogManager.getInstance().dismissDialog();

				if (null != callback) {
					callback.onFailure(10007);
				}
			}
		}, 20000);
	}

	/**
	 * Sends a statistics request whose session value looks like
	 * "<time>#type=telesign$count=2$yn=yes", URL-encoded, plus device, version and login
	 * parameters; exceptions are caught and printed, so the callback in onVerifyFinished still
	 * runs.
	 */
	void reportResult(boolean success) {
		try {
			StringBuilder sb = new StringBuilder();
			
			String yn = success ? "yes" : "no";
			int verify_count = AppPrefs.getInt(context, "telesign_verify_count", 0);
			sb.append(NetUtils.getCurrentTime()).append("#");
			sb.append("type=telesign");
			sb.append("$count=").append(verify_count);
			sb.append("$yn=").append(yn);
	
			String session = sb.toString();

			StringBuilder strB = new StringBuilder(StatisticUtil.statUrl).append("?");
			strB.append("datatype=apptest").append("&session=").append(URLEncoder.encode(session, "UTF-8"));
			
			strB.append("&datatype=").append("jttapp");
			strB.append("&mos=").append(DeviceInfo.getOsVersion());
			strB.append("&softversion=").append(DeviceInfo.getVersionName(context));
			strB.append("&publishid=").append(AppConfig.environmentName);
			String userKey;
			if (AppConfig.isOfflineMode) {
				userKey = DeviceInfo.getDeviceId(context);
			} else {
				userKey = DeviceInfo.getDeviceId(context);
			}
			// When the device id is blank, the value from DeviceInfo.getUuid on the "uuid" shared
			// preferences is sent as userkey instead.
			if (TextUtils.isEmpty(userKey.trim())) {
				SharedPreferences share = context.getSharedPreferences("uuid", Context.MODE_PRIVATE);
				String uuid = DeviceInfo.getUuid(share);
				strB.append("&userkey=").append(uuid);
			} else {
				strB.append("&userkey=").append(userKey);
			}

			strB.append("&ua=").append(URLEncoder.encode(DeviceInfo.getUserAgent(), "UTF-8"));
			strB.append("&md5=").append(DeviceInfo.getMd5(context));
			strB.append("&sha1=").append(DeviceInfo.getSha1(context));

			String ssoSid = UserAccountStore.getInstance().getString("uid");
			strB.append("&loginid=").append(ssoSid);

			String m__ = strB.toString();
			String mm__ = UrlBuilder.build(m__);

			US.signUrl(null);

			//发送报表统计
			RequestCallback<String> cb = new RequestCallback<String>() {

				@Override
				public void onLoadFinish(ImageRequest<?, ?, String> arg0) {
				}

				@Override
				public void onLoadSuccess(ImageRequest<?, ?, String> arg0) {
				}

				@Override
				public void onLoadFail(ImageRequest<?, ?, String> arg0) {
				}

			};
			ImageRequest request = new ImageRequest<>(mm__, cb, String.class, ApiUrls.stringParser(), 257, false);
			IfengNewsApp.getHttpManager().addRequest(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reached from the SDK listener on success or stage failure; the timeout is cancelled first so
	 * it cannot also report 10007 after this result.
	 */
	void onVerifyFinished(boolean success) {
		cancelTimeout();
		LoadingDialogManager.getInstance().dismissDialog();
		reportResult(success);
		if (null != callback) {
			if (!success) {
				callback.onFailure(10003);
			}
			else {
				callback.onSuccess();
			}
		}
	}

	void startVerification() {
		String url = UrlBuilder.build(AppConfig.draftFooter);
		verification = new AutoVoiceVerification(url, listener, phoneNumber);
		verification.a(Verification.RestEndpoint.China);

		// Each attempt gets a fresh random UUID as its transaction id.
		String transactionId = UUID.randomUUID().toString();
		verification.a(transactionId);
		verification.a(false);
		verification.f();
		startTimeout();
	}
}
