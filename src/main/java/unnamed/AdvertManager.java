/*
 * Static entry point that forwards ad parameter maps to AdUrls and delivers the outcome to a
 * caller's Callback2. init must run first; until then request does nothing and no callback fires.
 * Each call wraps the caller's callback in a ResultHolder, and the ResultCallback passed to AdUrls
 * posts that holder with an OK, ERR or EMPTY code to callbackHandler, which calls the matching
 * method.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.tortemex.news2.plutus.core.Constants;

import java.util.Map;

/**
 * 广告请求的入口
 *
 */
public class AdvertManager {

	private static AdUrls network = null;
	private static AdvertManager instance = null;
	private static String appKey = null;

	/**
	 * Message codes only; callbackHandler ignores any other value.
	 */
	private static final int EMPTY = 62;
	private static final int OK = 124;
	private static final int ERR = 248;
	
	public static interface Callback2<T> {
		public void onEmpty();
		public void onSuccess(T result);
		public void onError(Constants.ERROR code);
	}
	
	private AdvertManager(String appKey) {
		AdvertManager.appKey = appKey;
		network = AdUrls.getInstance(appKey);
	}
	
	/**
	 * Only the first call takes effect; later calls keep the first app key.
	 */
	public static void init(String appKey) {
		if (instance == null) {
			instance = new AdvertManager(appKey);
		}
	}
	
	/**
	 * Created with no looper argument during class initialization, so callbacks run on the looper
	 * of the thread that first loads this class.
	 */
	private static Handler callbackHandler = new Handler() {
		@SuppressWarnings({"unchecked"})
		@Override
		public void handleMessage(Message msg) {
			if ((msg.obj != null) 
					&& (msg.obj instanceof ResultHolder)) {
				ResultHolder holder = (ResultHolder) msg.obj;
				if (holder.getCallback() != null) {
					switch (msg.what) {
					case OK:
						holder.getCallback().onSuccess(holder.getResult());
						break;
					case ERR:
						holder.getCallback().onError(holder.getError());
						break;
					case EMPTY:
						holder.getCallback().onEmpty();
						break;
					default:
						break;
					} 
				}
			}
		}
	};
	 
	public static <Result> void request(Map<String, String> params, final Callback2<Result> callback) {
		final ResultHolder<Result> holder = new ResultHolder<Result>(); 
		holder.setCallback(callback);
		ResultCallback<Result> cb = new ResultCallback<Result>() {

			@Override
			public void onSuccess(Result result) {
				holder.setResult(result);
				callbackHandler.obtainMessage(OK, holder).sendToTarget();
			}

			@Override
			public void onError(Constants.ERROR reason) {
				holder.setError(reason);
				callbackHandler.obtainMessage(ERR, holder).sendToTarget();
			}

			@Override
			public void onEmpty() {
				callbackHandler.obtainMessage(EMPTY, holder).sendToTarget();
			}
			
		};
		if ((network != null) 
				&& (cb != null))
			
		{
			network.request(params, cb);			
		}
	}
	
	public static void setUserId(String userId) {
		AdUrls.setUserId(userId);
	}
	
	public static void setChannelId(String channelId) {
		AdUrls.setChannelId(channelId);
	}
	
	public static void setCityId(String cityId) {
		AdUrls.setCityId(cityId);
	}
	
}
