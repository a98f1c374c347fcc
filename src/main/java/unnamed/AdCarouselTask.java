/*
 * Loads carousel ads for a comma-separated list of position ids, serving fresh entries from a file
 * cache and fetching the rest over the network. loadAds first collects ids that are uncached or
 * overdue, fetches them in one request, and writes the results to beanCache and AdMaterialCache.
 * It then reads each position back from beanCache and attaches one material taken from
 * AdMaterialCache. Positions whose material asks for more ads are requested again through a second
 * URL. Those materials are prepended to the material cache before one is taken and appended to the
 * bean.
 */
package unnamed;

import android.text.TextUtils;

import com.tortemex.news2.plutus.core.model.bean.AdMaterial;
import com.tortemex.news2.plutus.core.model.bean.PlutusBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class AdCarouselTask extends AdTask {
	FileCache<ArrayList<PlutusBean>> listCache = null;
	FileCache<PlutusBean> beanCache = null;
	FileCache<byte[]> bytesCache = null;
	private String position;
	/**
	 * Raw "more_ad_be_cached" value; only the exact, case-sensitive string "true" makes
	 * fetchBeansFromUrl write second-request beans back to beanCache.
	 */
	private String moreAdBeCached;
	/**
	 * Stays null when the position parameter is null or empty, which is why every loop over it
	 * checks for null first.
	 */
	private List<String> positionIds;
	private String adUrl;
	/**
	 * Appended verbatim after "&" in every request URL this task builds.
	 */
	private String suffix;

	@Override
	public Object call() throws Exception {
		// Hands the executor a List<PlutusBean>, or null when no position resolved.
		return loadAds();
	}

	public AdCarouselTask(Map params) {
		super(params);
		initCaches();
		this.position = (String) params.get("position");
		this.suffix = (String) params.get("suffix");
		this.moreAdBeCached = (String) params.get("more_ad_be_cached");
		// Runs after position and suffix are assigned because both initUrl and parsePositions read
		// them.
		initUrl();
		parsePositions();
	}

	/**
	 * 1. 把未命中缓存的广告位id收集起来，向后台请求这部分广告；
	 * 2. 从缓存中逐个取出广告位的素材，
	 * 2.1. 若无更多广告，则作为该广告位的素材，
	 * 2.2. 若有更多广告，则把该广告的ID放入到更多广告的列表中；
	 * 3. 获取更多广告，并进行追加；
	 */
	public List<PlutusBean> loadAds() throws Exception {
		List<String> unsovledPositions = filterUncachedIds();
		fetchAndCache(unsovledPositions);
		List<PlutusBean> beans = new ArrayList<PlutusBean>();
		List<String> moreAdSolvePositions = new ArrayList<>();
		// 更多广告
		if (positionIds != null && !positionIds.isEmpty()) {
			int len = positionIds.size();
			for (int i=0;i<len;i++) {
				// Positions still absent after the fetch, for example when the request failed, are
				// skipped, so the result can be shorter than positionIds.
				PlutusBean tempBean = beanCache.read(positionIds.get(i));
				if (tempBean != null) {
					beans.add(tempBean);
					// Replaces the bean's material list with a new one holding at most one entry,
					// so each returned bean carries a single carousel frame rather than its full
					// cached list.
					ArrayList<AdMaterial> materials = new ArrayList<>();
					AdMaterial polledMaterial = AdMaterialCache.getInstance().pollMaterial(positionIds.get(i));
					if (polledMaterial != null) {
						// A material flagged for more ads is not shown; its position is queued for
						// the second request and the bean keeps an empty list for now.
						if (polledMaterial.isNeedGetMoreAd()) {
							moreAdSolvePositions.add(positionIds.get(i));
						} else {
							materials.add(polledMaterial);
						}
					}
					tempBean.setAdMaterials(materials);
				}
			}
		}
		if (!moreAdSolvePositions.isEmpty()) {
			// Uses the single-id base URL and the "adid=" key, comma-joining the queued positions.
			String url = buildAdIdUrl(moreAdSolvePositions);
			List<PlutusBean> sourceBeans = fetchBeansFromUrl(url);
			// 更多广告追加处理
			if (sourceBeans != null && !sourceBeans.isEmpty()) {
				int fetchSize = sourceBeans.size();
				int fetchIndex = 0;
				PlutusBean bean, fetchBean;
				Iterator<PlutusBean> iterator = beans.iterator();
				// Walks beans and sourceBeans in step, advancing fetchIndex only on a position-id
				// match, so the reply must keep the relative order of beans. Example: beans
				// [A,B,C], reply [A,C]: A matches (fetchIndex 1), B against C fails, C matches
				// (fetchIndex 2). A reply of [C,A] would merge only C.
				while (iterator.hasNext() && fetchIndex < fetchSize) {
					bean = iterator.next();
					if (fetchIndex < fetchSize) {
						fetchBean = sourceBeans.get(fetchIndex);
					} else {
						fetchBean = null;
					}
					if (bean != null && fetchBean != null && fetchIndex < fetchSize && !TextUtils.isEmpty(
							bean.getAdPositionId()) && bean.getAdPositionId().equals(fetchBean
							.getAdPositionId())) {
						// 填充到AdMaterialCache的缓存里面
						AdMaterialCache.getInstance().prependMaterials(fetchBean.getAdPositionId(), fetchBean.getAdMaterials());
						// Prepending before polling makes the just-fetched materials come out
						// first for this position.
						AdMaterial polledMaterial = AdMaterialCache.getInstance().pollMaterial(bean
								.getAdPositionId());
						if (bean.getAdMaterials() != null && polledMaterial != null) {
							bean.getAdMaterials().add(polledMaterial);
						}
						fetchIndex++;
					}
				}
			}
		}
		// beans is never null here; an empty result is turned into null for the caller.
		if (beans != null && !beans.isEmpty()) {
			return beans;
		}
		return null;
	}

	/**
	 * 筛选出未缓存或已过期的广告id
	 */
	private List<String> filterUncachedIds() {
		// Fresh cached beans seed AdMaterialCache only when that position's cache is empty, so an
		// existing rotation is not reset.
		List<String> solvePositions = new ArrayList<>();
		if (positionIds != null && !positionIds.isEmpty()) {
			for (String position: positionIds) {
				PlutusBean bean = beanCache.read(position);
				// 本地缓存里面没有, 或者本地缓存是过期的，
				if (bean == null || bean.isOverdueAd(beanCache.lastModified(position))) {
					solvePositions.add(position);
				} else {
					AdMaterialCache.getInstance().cacheMaterialsIfEmpty(bean.getAdPositionId(), bean.getAdMaterials());
				}
			}
		}
		return solvePositions;
	}

	/**
	 * Network and parse failures are swallowed, leaving the caches untouched so that loadAds
	 * proceeds with whatever they already hold.
	 */
	private void fetchAndCache(List<String> positions) {
		if (!positions.isEmpty()) {
			String url = buildAdIdsUrl(positions);
			byte[] data = null;
			try {
				data = CryptoUtil.fetchBytes(url);
			} catch (Exception e1) {
			}
			if(data!=null){
				int len = data.length;
				try {
					if (len > 0) {
						String json = new String(data, "utf-8");
						List<PlutusBean> beans = null;
						// The response may be a JSON array or a single object; a single object is
						// wrapped in a one-element list so both cases are cached the same way.
						if (json.startsWith("[") && json.endsWith("]")) {
							Gson gson = new Gson();
							Type type = new TypeToken<ArrayList<PlutusBean>>() {}.getType();
							beans = gson.fromJson(json, type);
						} else {
							Gson gson = new Gson();
							PlutusBean bean = gson.fromJson(json, PlutusBean.class);
							if (bean != null) {
								beans = new ArrayList<>();
								beans.add(bean);
							}
						}
						if (beans != null && !beans.isEmpty()) {
							for (PlutusBean bean : beans) {
								if (bean != null) {
									beanCache.write(bean.getAdPositionId(), bean);
									// Unlike the seeding step in filterUncachedIds, this caches
									// the materials unconditionally for freshly fetched beans.
									AdMaterialCache.getInstance().cacheMaterials(bean.getAdPositionId(),
											bean.getAdMaterials());
								}
							}
						}
					}
				} catch (Exception e) {
				}
			}
		}
	}

	private void initCaches() {
		listCache = new FileCache<>();
		bytesCache = new FileCache<>();
		beanCache = new FileCache<>();
	}

	private void initUrl() {
		if (!TextUtils.isEmpty(position)) {
			adUrl = AdUrls.getAdIdsBaseUrl() + "adids=" + position + "&" + suffix + buildCommonParams();
		}
	}

	private void parsePositions() {
		if (!TextUtils.isEmpty(position)) {
			// String.split keeps interior empty tokens and drops trailing ones, e.g. "a,,b," gives
			// ["a","","b"].
			String[] ads = position.split(",");
			positionIds = new ArrayList<>();
			for (String ad: ads) {
				positionIds.add(ad);
			}
		}
	}

	private String buildCommonParams() {
		StringBuilder sb = new StringBuilder();
		// Appends network type, latitude, longitude, default-locale country, city, an empty type
		// value and the current time in milliseconds as unencoded &key=value pairs; the timestamp
		// makes each URL distinct.
		sb.append("&network=").append(NetworkUtils.getNetworkTypeName()).append("&lat=").append(DeviceInfo
				.getLatitude()).append("&lon=").append(DeviceInfo.getLongitude())
				.append("&country=").append(Locale.getDefault().getCountry())
				.append("&city=").append(DeviceInfo.getCity()).append("&type=")
				.append("&t=").append(System.currentTimeMillis());
		return sb.toString();
	}

	/**
	 * Example: ["a","b"] gives base + "adids=a,b&" + suffix + common params; a null or empty list
	 * gives "".
	 */
	private String buildAdIdsUrl(List<String> positionIds) {
		String ad = "";
		if (positionIds != null && !positionIds.isEmpty()) {
			StringBuilder sb = new StringBuilder();
			sb.append(AdUrls.getAdIdsBaseUrl()).append("adids=");
			int len = positionIds.size();
			int lastIndex = len - 1;
			for (int i=0;i<lastIndex;i++) {
				sb.append(positionIds.get(i)).append(",");
			}
			sb.append(positionIds.get(lastIndex));
			sb.append("&").append(suffix).append(buildCommonParams());
			ad = sb.toString();
		}
		return ad;
	}

	private String buildAdIdUrl(List<String> positionIds) {
		String ad = "";
		if (positionIds != null && !positionIds.isEmpty()) {
			StringBuilder sb = new StringBuilder();
			sb.append(AdUrls.getAdIdBaseUrl()).append("adid=");
			int len = positionIds.size();
			int lastIndex = len - 1;
			for (int i=0;i<lastIndex;i++) {
				sb.append(positionIds.get(i)).append(",");
			}
			sb.append(positionIds.get(lastIndex));
			sb.append("&").append(suffix).append(buildCommonParams());
			ad = sb.toString();
		}
		return ad;
	}

	/**
	 * Always returns a non-null list, which is empty when the URL is empty or the fetch or parse
	 * fails.
	 */
	private List<PlutusBean> fetchBeansFromUrl(String url) {
		List<PlutusBean> beans = new ArrayList<>();
		if(!TextUtils.isEmpty(url)){
			try {
				byte[] data = CryptoUtil.fetchBytes(url);
				if (data!=null&&data.length > 0) {
					String json = new String(data, "utf-8");
					if (json.startsWith("[") && json.endsWith("]")) {
						Gson gson = new Gson();
						Type type = new TypeToken<ArrayList<PlutusBean>>() {}.getType();
						List<PlutusBean> fetchedBeans = gson.fromJson(json, type);
						if (fetchedBeans != null && !fetchedBeans.isEmpty()) {
							beans.addAll(fetchedBeans);
						}
					} else {
						Gson gson = new Gson();
						PlutusBean bean = gson.fromJson(json, PlutusBean.class);
						if (bean != null) {
							beans.add(bean);
						}
					}
				}
				// 缓存更多广告
				if (isMoreAdCached() && beans != null && !beans.isEmpty()) {
					for (PlutusBean bean : beans) {
						if (bean != null) {
							beanCache.write(bean.getAdPositionId(), bean);
						}
					}
				}
			} catch (Exception e) {
			}
		}
		return beans;
	}

	private boolean isMoreAdCached() {
		if ("true".equals(moreAdBeCached)) {
			return true;
		}
		return false;
	}
}
