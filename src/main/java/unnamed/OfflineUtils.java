/*
 * Static helpers for offline mode. A saved, ordered list of offline channel IDs decides which
 * channels getOfflineChannels returns; it is loaded once from preferences when the class
 * initializes and falls back to a fixed default list. The other helpers build document and request
 * URLs, read and write each channel's offline switch in preferences, pick the storage directory
 * and test connectivity.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.DocUnit;
import com.tortemex.news2.channel.manager.ChannelId;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 离线模式内部工具
 */
public class OfflineUtils {
	/**
	 * Shared mutable list; setHistoryChannels replaces it by reference with the caller's list.
	 */
	private static List<String> historyChannels;//缓存离线频道ID集合

	static {
		String[] defaultOfflineChannels = { "sy", "ent", "mil", "finance", "sports", "history", "auto", "curpol", "fashion", "tech",
				"health", "hourse", "culture", "book", "game", "digi", "tw", "fo", "travel", "blog", "astro"};
		// The preference holds a comma-joined string; an empty or missing value selects the
		// default IDs.
		if (historyChannels == null) {
			String offlineChannelHistory = AppPrefs.getString(IfengNewsApp.getInstance(), "offline_channel_history", "");
			historyChannels = new ArrayList<String>();
			String[] elements = null;
			if (!TextUtils.isEmpty(offlineChannelHistory)) {
				elements = offlineChannelHistory.split(",");
			}
			if (elements == null || elements.length <=0) {
				elements = defaultOfflineChannels;
			}
			for (String id: elements) {
				historyChannels.add(id);
			}
		}
	}
	
	/**
	 * 记录离线频道ID，并保存
	 */
	public static void setHistoryChannels(List<String> channels) {
		// A null or empty list is ignored, so this method cannot clear the history.
		if (channels != null && !channels.isEmpty()) {
			historyChannels = channels;
			saveHistory();
		}
	}
	
	private static void saveHistory() {
		if (historyChannels != null && !historyChannels.isEmpty()) {
			StringBuilder builder = new StringBuilder();
			int count = historyChannels.size();
			// Joins with commas and no trailing separator, so [sy, ent, mil] becomes sy,ent,mil.
			if (count > 1) {
				for(int i=0; i < (count -1); i++) {
					builder.append(historyChannels.get(i)).append(",");
				}
			}
			builder.append(historyChannels.get(count - 1));
			AppPrefs.putString(IfengNewsApp.getInstance(), "offline_channel_history", builder.toString());
		}
	}

	/**
	 * 离线包存放路径
	 */
	public static File getOfflineDir() {
		if(DeviceUtils2.isExternalStorageWritable()) {
			return AppConfig.offlineCacheDir;
		} else {
			return AppConfig.internalOfflineCacheDir;
		}
	}
	
	/**
	 * 查找历史频道
	 * @return 指定频道体中的频道
	 */
	public static List<Channel> getOfflineChannels(boolean offlineExpected) {
		List<Channel> channelList = new ArrayList<Channel>();
		if (historyChannels != null) {
			// Output order follows the default channel list, not the history order; a channel is
			// added once per matching history entry, so an ID listed twice in the history adds the
			// channel twice.
			List<Channel> defaultChannels = new ChannelManager().getDefaultChannels();
			for (Channel c: defaultChannels) {
				if (isOfflineCandidate(c, offlineExpected)) {
					int size = historyChannels.size();
					for (int i=0; i <size; i++) {
						if (!TextUtils.isEmpty(c.getId()) && c.getId().equals(historyChannels.get(i))) {
							if (!offlineExpected ||  c.isOfflineExpected()) {
								// Each returned channel has its last cache time reset to 0;
								// OfflineLoadTask sets it again from the cache file.
								c.setLastCacheTimeMillis(0);
								channelList.add(c);
							}
						}
					}
				}
			}
		}
		return channelList;
	}
	
	private static boolean isOfflineCandidate(Channel c, boolean offlineExpected) {
		// With offlineExpected false the channel's switch is ignored; four channel IDs and two
		// short-news types are always excluded.
		return c != null && (offlineExpected? c.isOfflineExpected():true) &&
				!ChannelId.zmt.toString().equals(c.getId()) && 
				!ChannelId.photo.toString().equals(c.getId()) &&
				!ChannelId.rcmd.toString().equals(c.getId()) &&
				!ChannelId.topic.toString().equals(c.getId()) &&
				!"shortNewsFull".equals(c.getType()) && 
				!"shortNews".equals(c.getType());
	}
	
	
	/**
	 * 指定离线文档地址
	 */
	public static String buildOfflineUrl(String documentId) {
		// An empty id yields an empty string instead of a formatted URL.
		return !TextUtils.isEmpty(documentId) ? String.format(
				AppConfig.urlHelp, documentId) : "";
	}

	/**
	 * 频道开启下载与关闭
	 * @param c
	 * @param offlineExpected
	 * 
	 */
	public static void setOfflineExpected(Channel c, boolean offlineExpected) {
		if (c != null) {
			AppPrefs.putBooleanObject(IfengNewsApp.getInstance(), c.getOfflineExpectedPreferenceKey(), offlineExpected);
		}
	}
	
	/**
	 * return true:离线包下载
	 * return false：离线包关闭
	 * @return
	 */
	public static boolean isOfflineExpected(Channel c) {
		// A null channel, or one with no stored preference, counts as switched on.
		return c != null ? AppPrefs.getBoolean(IfengNewsApp.getInstance(), c.getOfflineExpectedPreferenceKey(), true) : true;
	}
	
	/**
	 * 生成离线包请求地址
	 */
	public static String encodeUrl(String url) {
		return !TextUtils.isEmpty(url) ? UrlBuilder.build(url) : "";
	}
	
	/**
	 * 网络是否连接
	 * @param mContext
	 * @return true：网络连接
	 * @return false：网络断开
	 */
	public static boolean isNetworkConnected(Context mContext) {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (mConnectivityManager != null) {
			NetworkInfo[] mNetworkInfo = mConnectivityManager.getAllNetworkInfo();
			if (mNetworkInfo != null) {
				for (int i = 0; i < mNetworkInfo.length; i++) {
					// Any network in the CONNECTED state counts, not only the active one.
					if (mNetworkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * wifi网络是否为打开状态
	 * @param mContext
	 * @return true：wifi已连接
	 * @return false：wifi未连接
	 */
	public static boolean isWifiConnected(Context mContext) {
		NetworkInfo mNetworkInfo = ((ConnectivityManager) mContext.getSystemService
				(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// Only the active network is checked, unlike isNetworkConnected.
		return mNetworkInfo != null &&  mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;
	}
	
	protected static void clearSubscribe(DocUnit unit) {
		// OfflineLoadTask calls this on each downloaded document before caching it.
		if (unit != null && unit.getBody() != null) {
			unit.getBody().setSubscribe(null);
		}
	}
	
}
