/*
 * Runs one offline-package load on a worker thread. It fills the shared OffLineLoadContext with up
 * to five items per channel and reports progress through callbacks posted to the given Handler.
 * When the context already names channels, run only reads their cached lists. Otherwise it picks
 * channels from the saved offline selection and, when counting is enabled and a network is
 * connected, downloads each one through requestUrl, readEntityBytes and fetchChannelDocs, storing
 * every document and the channel list in the FileStorage. Cancellation or a lost connection
 * switches to loadCachedChannels, which rebuilds the context from what is already cached.
 */
package unnamed;

import android.os.Handler;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.DocUnit;
import com.tortemex.news2.bean.OfflineUnit;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelListUnit;
import com.tortemex.news2.channel.entity.ChannelListUnits;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.jaltavia.loader.OffLineLoadContext;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.StatusLine;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

/**
 * 离线下载包加载
 */
@NBSInstrumented
class OfflineLoadTask implements Runnable {
	/**
	 * 加载任务参数
	 */
	OffLineLoadContext loadContext;
	/**
	 * Supplies the read buffer and backs the output stream in readEntityBytes; that method returns
	 * the buffer in its finally block.
	 */
	private ByteArrayPool pool;
	/**
	 * 本地文件缓存
	 */
	private FileStorage cache;

	/**
	 * Every listener callback is posted through this handler, so listeners run on its looper
	 * instead of the executor thread.
	 */
	private Handler handler;

	/**
	 * The cache must be a FileStorage because the task calls lastModified and delete on it; any
	 * other Storage makes this cast throw ClassCastException.
	 */
	public OfflineLoadTask(OffLineLoadContext context, ByteArrayPool pool,
			Storage cache, Handler handler) {
		loadContext = context;
		this.pool = pool;
		this.cache = (FileStorage) cache;
		this.handler = handler;
	}

	@Override
	public void run() {
		List<Channel> channels = loadContext.getChannels();
		List<Channel> selectedChannels;
		// Preset channels mean a cache-only read; a null or empty list means the channels come
		// from the saved offline selection.
		if (channels == null || channels.isEmpty()) {
			// 若没有预设频道，根据上次选择的频道及开关状态下载
			if (loadContext.isCountDisabled() || !NetworkUtils.isNetworkConnected()) {
				// With counting disabled or no network, nothing is downloaded, and every saved
				// offline channel is served from cache whatever its per-channel switch says.
				loadCachedChannels(OfflineUtils.getOfflineChannels(false));
				return;
			} else {
				selectedChannels = OfflineUtils.getOfflineChannels(true);//关闭或没有设置离线标志的除外。
				if (!selectedChannels.isEmpty()) {
					loadContext.setChannels(selectedChannels);
					// The total starts at the number of selected channels and is decremented as
					// each channel starts below, so it reads as channels still to come.
					loadContext.setTotalCount(selectedChannels.size());
					// If the selection is empty the context is left unchanged and the download
					// loop below runs zero times.
					loadContext.setLoadType(OffLineLoadContext.LoadType.HTTP);
				}
			}
		} else {
			// 若有预设频道，从缓存读取这些频道的数据
			loadContext.setLoadType(OffLineLoadContext.LoadType.CACHE);
			Map<Channel, List<ChannelItemBean>> map;
			Iterator<Channel> it = channels.iterator();
			// The item map is created lazily; an existing map is reused, so entries already in it
			// are kept.
			if (loadContext.getChannelItems() == null) {
				loadContext.initChannelItems();
			}
			map = loadContext.getChannelItems();
			while (it.hasNext()) {
				Channel channel = it.next();
				ChannelListUnits units = (ChannelListUnits) cache
						.readObject(channel.getApi());
				// Only the first unit's item list is used, and a channel is added only when that
				// list is non-empty; the cache file's modification time becomes the channel's last
				// cache time.
				if (units != null && !units.isEmpty()
						&& !units.get(0).getItem().isEmpty()) {
					channel.setLastCacheTimeMillis(cache.lastModified(channel.getApi()));
					map.put(channel, units.get(0).getItem());
				}
			}
			// An empty map is stored back as null, the same state the empty-result path at the end
			// of run leaves.
			if (map.isEmpty()) {
				loadContext.setChannelItems(null);
				map = null;
			}
			// Without a callback nothing is posted, but the context is still filled.
			if (loadContext.getCallback() != null) {
				if (map == null) {
					onLoadEmpty();
				} else {
					onCacheLoaded();
				}
			}
			return;
		}
		// Wi-Fi state is sampled once before the loop; if it was Wi-Fi and a channel later
		// finishes without Wi-Fi, the task marks itself cancelled so the next iteration falls back
		// to cache.
		boolean isWifi = NetworkUtils.isWifi();
		for (int i=0,len=selectedChannels.size(); i<len; i++) {
			// Cancellation is checked only between channels, so a download already started runs to
			// completion.
			if (loadContext.isCancelled()) {
				// 用户取消操作，读取已下载的缓存
				loadCachedChannels(OfflineUtils.getOfflineChannels(false));
				return;
			}
			Channel channel = selectedChannels.get(i);
			// With three channels the total becomes 2, 1 and 0 as each one starts.
			loadContext.setTotalCount(loadContext.getTotalCount() - 1);
			// The pair holds the current channel and the next one, null for the last, for
			// onChannelStart listeners.
			Channel nextChannel = (i < len -1) ? selectedChannels.get(i + 1):null;
			loadContext.setChannelPair(channel, nextChannel);
			onChannelStart();
			try {
				// fetchChannelDocs catches its own errors and returns null when nothing was
				// parsed, which leaves the bean list empty here.
				List<DocUnit> docUnits =  fetchChannelDocs(channel);
				ArrayList<ChannelItemBean> channelItemBeans = new ArrayList<ChannelItemBean>();
				if (docUnits != null && !docUnits.isEmpty()) {
					Iterator<DocUnit> it = docUnits.iterator();
					while (it.hasNext()) {
						DocUnit docUnit = it.next();
						channelItemBeans.add(new ChannelItemBean(docUnit));
					}
				}
				if (channelItemBeans != null && !channelItemBeans.isEmpty()) {
					// 最多保留前 5 条
					List<ChannelItemBean> items;
					// The context keeps at most five items: eight fetched beans give beans 0 to 4
					// here, while all eight are written to the cache below.
					if (channelItemBeans.size() <= 5) {
						items = channelItemBeans;
					} else {
						items = new ArrayList<ChannelItemBean>();
						for (int j = 0; j < 5; j++) {
							items.add(channelItemBeans.get(j));
						}
					}
					if(loadContext.getChannelItems()==null){
						loadContext.initChannelItems();
					}
					loadContext.getChannelItems().put(channel, items);
					// The full list, not the five-item slice, is wrapped as one unit under the
					// channel's API key, the same key that readObject uses in run and
					// loadCachedChannels.
					ChannelListUnits channelListUnits =  toChannelListUnits(channelItemBeans);
					cache.put(channel.getApi(), channelListUnits);
				}
				// Posted even when the channel yielded no items.
				onChannelLoaded();
				if (isWifi && !OfflineUtils.isWifiConnected(IfengNewsApp.getInstance())) {
					loadContext.setCancelled(true);
				}
			} catch(Exception e) {
				// 单个频道失败时继续下载下一个频道
			}
		}
		if (loadContext != null) {
			// After the loop, a lost connection switches to the cache path instead of reporting
			// the downloaded items.
			if (!OfflineUtils.isNetworkConnected(IfengNewsApp.getInstance())) {
				loadCachedChannels(OfflineUtils.getOfflineChannels(false));
				return;
			}
			if (loadContext.getCallback() != null) {
				// Stale cache is pruned only when a callback is registered and the download
				// produced items.
				if (loadContext.getChannelItems() != null && !loadContext.getChannelItems().isEmpty()) {
					onCacheLoaded();
					removeStaleCache(selectedChannels, OfflineUtils.getOfflineChannels(false));
	
				} else {
					loadContext.setChannelItems(null);
					onLoadEmpty();
				}
			}
		}
	}

	/**
	 * 清除旧数据
	 * @param selectedChannels
	 * @param offlineChannels
	 */
	private void removeStaleCache(List<Channel> selectedChannels,
			List<Channel> offlineChannels) {
		// Walks both lists in step, expecting selected channels in the same relative order as the
		// offline list; each offline channel that does not match the current selected one has its
		// cached list deleted. Example: selected [A, C] and offline [A, B, C, D]: A matches, B is
		// deleted, C matches, then D is deleted by the trailing loop. If a selected channel never
		// appears, every remaining offline channel is deleted.
		if (selectedChannels != null && !selectedChannels.isEmpty()
				&& offlineChannels != null && !offlineChannels.isEmpty()) {
			int selectedCount = selectedChannels.size();
			int offlineCount = offlineChannels.size();
			int s = 0;
			for (int o = 0; o < selectedCount;) {
				if (s >= offlineCount) {
					break;
				}
				Channel selected = selectedChannels.get(o);
				Channel offline = offlineChannels.get(s);
				if (selected.equals(offline)) {
					o++;
					s++;
				} else {
					Channel needClear = offlineChannels.get(s);
					if (needClear != null && !TextUtils.isEmpty(needClear.getApi())) {
						cache.delete(needClear.getApi());
					}
					s++;
				}
			}
			
			// Offline channels left after the selected list is exhausted are all deleted.
			for (; s < offlineCount; s++) {
				Channel needClear = offlineChannels.get(s);
				if (needClear != null && !TextUtils.isEmpty(needClear.getApi())) {
					cache.delete(needClear.getApi());
				}
			}
		}
	}

	/**
	 * 通知频道数据已经加载完成
	 */
	private void onCacheLoaded() {
		if (loadContext != null && loadContext.getCallback() != null) {
			// The null checks run on this thread; the posted runnable fetches the callback again
			// when it runs on the handler's thread, as do the other notifiers.
			handler.post(new Runnable() {
				@Override
				public void run() {
					loadContext.getCallback().onLoadComplete(loadContext);
				}
			});
		}
	}

	/**
	 * 通知正在开始加载频道
	 */
	private void onChannelStart() {
		if (loadContext != null && loadContext.getCallback() != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					loadContext.getCallback().onChannelStart(loadContext);
				}
			});
		}
	}

	/**
	 * 通知单个频道数据已经加载完成
	 */
	private void onChannelLoaded() {
		if (loadContext != null && loadContext.getCallback() != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					loadContext.getCallback().onChannelLoaded(loadContext);
				}
			});
		}
	}

	/**
	 * 通知用户,本次加载频道数据为空
	 */
	private void onLoadEmpty() {
		if (loadContext != null && loadContext.getCallback() != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					loadContext.getCallback().onLoadEmpty(loadContext);
				}
			});
		}
	}

	/**
	 * 将缓存中的频道数据拷贝到 loadContext 中。
	 *
	 * @param channels
	 *            需要拷贝的频道
	 */
	private void loadCachedChannels(List<Channel> channels) {
		// Replaces the context's channel list with the given one and marks the load as cache-based
		// before filling items.
		loadContext.setLoadType(OffLineLoadContext.LoadType.CACHE);
		loadContext.setChannels(channels);
		for (Channel channel : channels) {
			if (channel != null && !TextUtils.isEmpty(channel.getApi())) {
				ChannelListUnits units = (ChannelListUnits) cache
						.readObject(channel.getApi());
				// The last cache time is set before checking whether the read returned any data.
				channel.setLastCacheTimeMillis(cache.lastModified(channel.getApi()));
				if (units != null && !units.isEmpty()) {
					// 最多保留前 5 条
					List<ChannelItemBean> items;
					// Unlike the preset-channel branch of run, an empty first item list is not
					// skipped here, so a channel can map to an empty list.
					if (units.get(0).getItem().size() <= 5) {
						items = units.get(0).getItem();
					} else {
						items = new ArrayList<ChannelItemBean>();
						for (int i = 0; i < 5; i++) {
							items.add(units.get(0).getItem().get(i));
						}
					}
					 if(loadContext.getChannelItems()==null){
						 loadContext.initChannelItems();
					 }
					loadContext.getChannelItems().put(channel, items);
				}
			}
		}
		//没有缓存数据，通知没有缓存。
		if (loadContext.getChannelItems() == null || loadContext.getChannelItems().isEmpty()) {
			// One notification covers the whole list: empty when no channel contributed, loaded
			// otherwise.
			onLoadEmpty();
		} else {
			onCacheLoaded();
		}
	}
	
	/**
	 * Downloads the channel's offline URL, decodes the body with the platform default charset and
	 * parses it into DocUnits; an exception after parsing still returns the parsed list, one
	 * before it returns null.
	 */
	private List<DocUnit> fetchChannelDocs(Channel channel) {
		List<DocUnit> channelItemBeans = null;
		String url = channel.getOfflineUrl();
		if (channel != null) {
			try {
				// A channel without an offline URL skips the request and returns null.
				if(!TextUtils.isEmpty(url)){
					HttpResponse response = requestUrl(OfflineUtils.encodeUrl(url));
					if (response != null && response.getEntity() != null) {
						byte[] data = readEntityBytes(response.getEntity());
						if (data != null) {
							String source = new String(data);
							OfflineUnit parsedUnit = ApiUrls.offlineUnitParser().parse(source);
							if(parsedUnit != null){
								channelItemBeans =  parsedUnit.getNewItems();
							}
						}
					}
				}
				try {
					if (channelItemBeans != null && !channelItemBeans.isEmpty()) {
						// The item count grows by the number of parsed documents before any of
						// them is cached.
						loadContext.addItemCount(channelItemBeans.size());
						// 缓存每篇文档
						for (DocUnit docUnit : channelItemBeans) {
							if (docUnit != null) {
								// The subscribe data is cleared from each document before it is
								// written to the cache.
								OfflineUtils.clearSubscribe(docUnit);
								String docId = docUnit.getDocumentIdfromMeta();
								if (!TextUtils.isEmpty(docId)) {
									// 以离线文档地址为键存储文档
									cache.put(OfflineUtils.buildOfflineUrl(docId), docUnit);
								}
							}
						}
					}
				} catch (Exception e) {
				}
			} catch (Exception e) {
			}
		}
		return channelItemBeans;
	}

	/**
	 * @param url
	 * @return  HttpResponse
	 */
	private HttpResponse requestUrl(String url) {
		// Builds an HttpClient-style response from an HttpURLConnection: status line first, then
		// an entity wrapping the open stream and the first value of each header; a failure in the
		// connection or status read returns null.
		HttpResponse response = null;
		try {
			URL resource = new URL(UrlBuilder.toServer(url));
			URLConnection  connection  = resource.openConnection();
			connection = NBSInstrumentation.openConnection(connection);
			HttpURLConnection httpUrlConnection = (HttpURLConnection) connection;
			// Connect and read each time out after 3000 ms.
			httpUrlConnection.setConnectTimeout(3000);
			httpUrlConnection.setReadTimeout(3000);
			httpUrlConnection.setUseCaches(false);
			httpUrlConnection.setDoInput(true);
			httpUrlConnection.setRequestMethod("GET");
			InputStream stream = null;
			ProtocolVersion protocolVersion = new ProtocolVersion("HTTP",1,1);
			// getResponseCode returns -1 when the reply is not valid HTTP; the thrown IOException
			// makes the method return null.
			if (httpUrlConnection.getResponseCode() == -1) {
				throw new IOException(
						"Could not retrieve response code from HttpUrlConnection.");
			} else {
				StatusLine responseStatus = new BasicStatusLine(protocolVersion,
						httpUrlConnection.getResponseCode(),
						httpUrlConnection.getResponseMessage());
				response = new BasicHttpResponse(responseStatus);
			}
			try {
				try {
					BasicHttpEntity entity = new BasicHttpEntity();
					try {
						// On an error status getInputStream throws, so the error stream becomes
						// the entity content and the response keeps its status.
						stream = httpUrlConnection.getInputStream();
					} catch (IOException e) {
						stream = httpUrlConnection.getErrorStream();
					}
					entity.setContent(stream);
					entity.setContentLength(httpUrlConnection.getContentLength());
					entity.setContentEncoding(httpUrlConnection.getContentEncoding());
					entity.setContentType(httpUrlConnection.getContentType());
					response.setEntity(entity);
					Map<String, List<String>> map = httpUrlConnection.getHeaderFields();
					for (Map.Entry<String, List<String>> entry : map.entrySet()) {
						// The status line is reported under a null key, which is skipped.
						if (entry.getKey() != null) {
							Header h = new BasicHeader(entry.getKey(), entry.getValue().get(0));
							response.addHeader(h);
						}
					}
				} catch (Exception e) {
					// 实体或头部读取失败时仍返回状态行
				}
			} catch (Throwable e) {
			}
		} catch (Exception e) {
			response = null;
		} catch (Throwable e) {
			response = null;
		}
		return response;
	}
	
	/**
	 * Reads the contents of HttpEntity into a byte[].
	 */
	private byte[] readEntityBytes(HttpEntity entity) throws IOException {
		// The declared content length sizes the pooled output stream up front.
		PooledByteArrayOutputStream bytes = new PooledByteArrayOutputStream(pool,(int) entity.getContentLength());
		byte[] buffer = null;
		InputStream in = null;
		try {
			in = entity.getContent();
			if (in == null) {
				throw new IOException("No inputstream returned.");
			}
			buffer = pool.getBuf(1024);
			int count;
			// Copies the stream in buffer-sized chunks until read returns -1.
			while ((count = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, count);
			}

			return bytes.toByteArray();
		} catch (OutOfMemoryError e) {
			AppLogger2.error("NetworkRequestHandler", " OutOfMemoryError ..." + e.getStackTrace());
			System.gc();
			// The empty array is non-null, so fetchChannelDocs parses it as an empty string.
			return new byte[0];
		} finally {
			// Runs on every path, including the early returns, so the stream is closed, the buffer
			// goes back to the pool and the output stream is released.
			try {
				if (in != null) {
					in.close();
				}
				closeEntity(entity);
			} catch (IOException e) {
			}
			pool.returnBuf(buffer);
			bytes.close();
		}
	}
	
	private void closeEntity(HttpEntity entity) throws IOException {
		if (entity != null) {
			// Only streaming entities are closed; readEntityBytes may already have closed the same
			// stream.
			if (entity.isStreaming()) {
				InputStream in = entity.getContent();
				if (in != null) {
					in.close();
				}
			}
		}
	}
	
	/**
	 * ArrayList<ChannelItemBean> 转化为 ChannelListUnits
		 * @param  channelItemBeans
		 * @return  com.tortemex.news2.channel.entity.ChannelListUnits
	 */
	
	private 	ChannelListUnits toChannelListUnits(ArrayList<ChannelItemBean> channelItemBeans){
		// Wraps the list in exactly one unit, matching readers that only look at the first unit.
		ChannelListUnits channelListUnits = new ChannelListUnits();;
		ChannelListUnit  unit = new ChannelListUnit();
		unit.setItem(channelItemBeans);
		channelListUnits.add(unit);
		return	channelListUnits;
	}

}
