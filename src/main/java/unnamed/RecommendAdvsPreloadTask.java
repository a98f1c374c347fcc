/*
 * Preloads recommended ads for a comma-separated list of position ids. It selects uncached or
 * overdue positions, fetches them in one request, and writes each returned bean with a non-empty
 * material list to beanCache. The material cache is seeded only where it is empty. The returned
 * list holds the ids that missed the cache, whether or not the fetch succeeded.
 */
package unnamed;

import android.text.TextUtils;

import com.tortemex.news2.plutus.core.model.bean.PlutusBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class RecommendAdvsPreloadTask extends AdTask {
	FileCache<ArrayList<PlutusBean>> listCache = null;
	FileCache<PlutusBean> beanCache = null;
	FileCache<byte[]> bytesCache = null;
	private String position;
	private List<String> positionIds;
	private String suffix;

	@Override
	public Object call() throws Exception {
		// Returns the list of ids that missed the cache, never null, to the executor.
		return loadRecommendAdvs();
	}

	public RecommendAdvsPreloadTask(Map params) {
		super(params);
		initCaches();
		this.position = (String) params.get("position");
		this.suffix = (String) params.get("suffix");
		// Parsing needs position to be assigned already; an empty position leaves positionIds null
		// and the task does no work.
		parsePositions();
	}

	private void initCaches() {
		listCache = new FileCache<>();
		bytesCache = new FileCache<>();
		beanCache = new FileCache<>();
	}

	private void parsePositions() {
		if (!TextUtils.isEmpty(position)) {
			String[] ads = position.split(",");
			positionIds = new ArrayList<>();
			for (String ad: ads) {
				positionIds.add(ad);
			}
		}
	}

	/**
	 * 1. 筛选出未命中缓存及过期缓存的广告；
	 * 2. 请求广告，对当前列表缓存广告进行缓存；
	 */
	public List<String> loadRecommendAdvs() throws Exception {
		List<String> unsolvePositions = filterUncachedIds();
		List<PlutusBean> beans = null;
		if (!unsolvePositions.isEmpty()) {
			beans = fetchBeans(unsolvePositions);
		}
		// cacheBeans accepts null, so a skipped or failed fetch falls through without extra
		// checks.
		cacheBeans(beans);
		// 返回未命中缓存的id
		return unsolvePositions;
	}

	/**
	 * 筛选出未缓存或已过期的广告id
	 */
	private List<String> filterUncachedIds() {
		List<String> solvePositions = new ArrayList<>();
		if (positionIds != null && !positionIds.isEmpty()) {
			for (String position : positionIds) {
				PlutusBean bean = beanCache.read(position);
				// 本地缓存里面没有, 或者本地缓存是过期的，
				if (bean == null || bean.isOverdueAd(beanCache.lastModified(position))) {
					solvePositions.add(position);
				} else {
					// 本地存在的广告素材，作一次缓存
					AdMaterialCache.getInstance().cacheMaterialsIfEmpty(bean.getAdPositionId(), bean.getAdMaterials());
				}
			}
		}
		return solvePositions;
	}

	/**
	 * A null response makes new String throw, which is caught like any network or parse failure
	 * and yields null.
	 */
	private List<PlutusBean> fetchBeans(List<String> positions) {
		List<PlutusBean> beans = null;
		String url = buildAdIdsUrl(positions);
		try {
			byte[] data = CryptoUtil.fetchBytes(url);
			String json = new String(data, "utf-8");
			// An array reply is parsed as a list, and anything else as one bean wrapped in a
			// one-element list.
			if (json.startsWith("[") && json.endsWith("]")) {
				Gson gson = new Gson();
				Type type = new TypeToken<ArrayList<PlutusBean>>() {
				}.getType();
				beans = gson.fromJson(json, type);
			} else {
				Gson gson = new Gson();
				PlutusBean bean = gson.fromJson(json, PlutusBean.class);
				if (bean != null) {
					beans = new ArrayList<>();
					beans.add(bean);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			beans = null;
		}
		return beans;
	}

	private void cacheBeans(List<PlutusBean> beans) {
		if (beans != null && !beans.isEmpty()) {
			for (PlutusBean bean : beans) {
				// 注入缓存
				if (bean != null && !TextUtils.isEmpty(bean.getAdPositionId()) && bean.getAdMaterials() != null
						&& !bean.getAdMaterials().isEmpty()) {
					AdMaterialCache.getInstance().cacheMaterialsIfEmpty(bean.getAdPositionId(), bean.getAdMaterials());
					beanCache.write(bean.getAdPositionId(), bean);
				}
			}
		}
	}

	/**
	 * Precondition: the list is non-empty; loadRecommendAdvs only calls fetchBeans when
	 * unsolvePositions has entries. Example: ["a","b"] gives "adids=a,b&" + suffix + common
	 * params.
	 */
	private String buildAdIdsUrl(List<String> positionIds) {
		StringBuilder sb = new StringBuilder();
		sb.append(AdUrls.getAdIdsBaseUrl()).append("adids=");
		int len = positionIds.size();
		int lastIndex = len - 1;
		for (int i = 0; i < lastIndex; i++) {
			sb.append(positionIds.get(i)).append(",");
		}
		sb.append(positionIds.get(lastIndex));
		sb.append("&").append(suffix).append(buildCommonParams());
		return sb.toString();
	}

	/**
	 * Builds the same unencoded device and locale query as the carousel tasks; the millisecond
	 * timestamp makes each URL distinct.
	 */
	private String buildCommonParams() {
		StringBuilder sb = new StringBuilder();
		sb.append("&network=").append(NetworkUtils.getNetworkTypeName()).append("&lat=").append(DeviceInfo
				.getLatitude()).append("&lon=").append(DeviceInfo.getLongitude())
				.append("&country=").append(Locale.getDefault().getCountry())
				.append("&city=").append(DeviceInfo.getCity()).append("&type=")
				.append("&t=").append(System.currentTimeMillis());
		return sb.toString();
	}
}
