/*
 * Prefetches carousel ads into beanCache and AdMaterialCache and returns nothing useful, since
 * preload always returns null. Uncached or overdue positions are fetched in one request, and beans
 * without more-ad materials are cached at once. Beans that have them are requested again through
 * the single-id URL. The first material of each matching reply fills their more-ad slots before
 * the bean is cached. In a final pass, any bean still holding more-ad materials has them removed
 * and is cached if materials remain.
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

public class AdPreloadCarouselTask extends AdTask {
	FileCache<ArrayList<PlutusBean>> listCache = null;
	FileCache<PlutusBean> beanCache = null;
	FileCache<byte[]> bytesCache = null;
	private String position;
	private List<String> positionIds;
	private String adUrl;
	private String suffix;

	@Override
	public Object call() throws Exception {
		// The task runs only for its cache side effects, so the executor always receives null.
		return preload();
	}

	public AdPreloadCarouselTask(Map params) {
		super(params);
		initCaches();
		this.position = (String) params.get("position");
		this.suffix = (String) params.get("suffix");
		initUrl();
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
	 * 1. 筛选出未命中本地缓存的广告位，
	 * 2. 解析广告，并把广告素材写入缓存；
	 * 3. 筛选出需要更多广告的广告位id，用这些id再次请求广告；
	 * 4. 将第二次请求的广告写入到缓存里面；
	 */
	public PlutusBean preload() throws Exception {
		List<String> unsolvePositions = filterUncachedIds();
		List<PlutusBean> beans = null;
		if (!unsolvePositions.isEmpty()) {
			beans = fetchBeans(unsolvePositions);
		}
		if (beans != null && !beans.isEmpty()) {
			List<String> noticeDownloadList = new ArrayList<>();
			for (PlutusBean bean: beans) {
				// A bean with any more-ad material is not cached in this step; it waits for the
				// second request.
				if (hasMoreAdMaterial(bean)) {
					// 选出有轮播子图的广告
					noticeDownloadList.add(bean.getAdPositionId());
				} else {
					// 不需要换图的广告素材直接写入缓存
					AdMaterialCache.getInstance().cacheMaterials(bean.getAdPositionId(), bean.getAdMaterials());
					// Beans without more-ad materials are final here, so the material cache is set
					// unconditionally and the bean file is overwritten.
					beanCache.write(bean.getAdPositionId(), bean);
				}
			}
			List<PlutusBean> fetchBeans = null;
			if (noticeDownloadList != null && !noticeDownloadList.isEmpty()) {
				// 用moreAd=true的广告ids再次请求广告
				fetchBeans = fetchBeansFromUrl(buildAdIdUrl(noticeDownloadList));
			}
			// 把第二次请求获取到的广告替换到换图的广告
			if (fetchBeans != null && !fetchBeans.isEmpty()) {
				PlutusBean orignBean;
				PlutusBean fetchBean;
				int orignLen = beans.size();
				int fetchLen = fetchBeans.size();
				int fetchMark = 0;
				// Walks beans and fetchBeans in step, advancing fetchMark only on a position match
				// with non-empty materials. Example: beans [A(more),B,C(more)], reply [A',C']: A
				// matches (fetchMark 1), B against C' fails, C matches (fetchMark 2).
				for (int i=0;i<orignLen;i++) {
					orignBean = beans.get(i);
					if (fetchMark < fetchLen) {
						fetchBean = fetchBeans.get(fetchMark);
					} else {
						fetchBean = null;
					}
					if (orignBean != null && fetchBean != null && fetchBean.getAdMaterials() != null && !fetchBean
							.getAdMaterials().isEmpty() && !TextUtils.isEmpty(orignBean.getAdPositionId()) && orignBean
							.getAdPositionId().equals(fetchBean.getAdPositionId())) {
						// Only the reply's first material is used, and it fills every more-ad slot
						// of the original bean.
						replaceMoreAdMaterial(orignBean, fetchBean.getAdMaterials().get(0));
						fetchMark++;
						// Seeds the material cache only if this position has none yet, but always
						// overwrites the bean file.
						AdMaterialCache.getInstance().cacheMaterialsIfEmpty(orignBean.getAdPositionId(), orignBean.getAdMaterials());
						beanCache.write(orignBean.getAdPositionId(), orignBean);
					}
				}
			}
		}
		// 缓存原始广告的非换图广告
		if (beans != null && !beans.isEmpty()) {
			for (PlutusBean bean: beans) {
				// Catches beans whose more-ad slots were not replaced above, for example when the
				// second request failed or the orders did not line up.
				if (bean != null && !TextUtils.isEmpty(bean.getAdPositionId()) && hasMoreAdMaterial(bean)) {
					removeMoreAdMaterials(bean);
					// 移除更多图的素材后做一次缓存
					if (!bean.getAdMaterials().isEmpty()) {
						AdMaterialCache.getInstance().cacheMaterialsIfEmpty(bean.getAdPositionId(), bean
								.getAdMaterials());
						beanCache.write(bean.getAdPositionId(), bean);
					}
				}
			}
		}
		return null;
	}

	/**
	 * Modifies the bean's own list in place; iterator.remove avoids the
	 * ConcurrentModificationException that removing inside a for-each would throw.
	 */
	private void removeMoreAdMaterials(PlutusBean bean) {
		ArrayList<AdMaterial> materials = bean.getAdMaterials();
		if (materials != null && !materials.isEmpty()) {
			Iterator<AdMaterial> iterator = materials.iterator();
			while (iterator.hasNext()) {
				if (iterator.next().isNeedGetMoreAd()) {
					iterator.remove();
				}
			}
		}
	}

	/**
	 * 筛选出未缓存或已过期的广告id
	 */
	private List<String> filterUncachedIds() {
		List<String> solvePositions = new ArrayList<>();
		if (positionIds != null && !positionIds.isEmpty()) {
			for (String position: positionIds) {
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
	 * Any failure, including a null response reaching new String, is caught and yields null, which
	 * preload treats as nothing to cache.
	 */
	private List<PlutusBean> fetchBeans(List<String> positions) {
		List<PlutusBean> beans = null;
		String url = buildAdIdsUrl(positions);
		try {
			byte[] data = CryptoUtil.fetchBytes(url);
			String json = new String(data, "utf-8");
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
		} catch (Exception e) {
			e.printStackTrace();
			beans = null;
		}
		return beans;
	}

	/**
	 * Returns true at the first flagged material; a null or empty list gives false.
	 */
	private boolean hasMoreAdMaterial(PlutusBean bean) {
		ArrayList<AdMaterial> materials = bean.getAdMaterials();
		if (materials != null && !materials.isEmpty()) {
			int size = materials.size();
			AdMaterial material;
			for (int i=0;i<size;i++) {
				material = materials.get(i);
				if (material.isNeedGetMoreAd()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Has no empty check, so callers must pass a non-empty list; preload only calls it when
	 * unsolvePositions is non-empty.
	 */
	private String buildAdIdsUrl(List<String> positionIds) {
		StringBuilder sb = new StringBuilder();
		sb.append(AdUrls.getAdIdsBaseUrl()).append("adids=");
		int len = positionIds.size();
		int lastIndex = len - 1;
		for (int i=0;i<lastIndex;i++) {
			sb.append(positionIds.get(i)).append(",");
		}
		sb.append(positionIds.get(lastIndex));
		sb.append("&").append(suffix).append(buildCommonParams());
		return sb.toString();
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
	 * Returns null for an empty URL, empty data or a failure; unlike the carousel task's version,
	 * it never writes to beanCache.
	 */
	private List<PlutusBean> fetchBeansFromUrl(String url) {
		if(!TextUtils.isEmpty(url)){
			List<PlutusBean> beans = null;
			try {
				byte[] data = CryptoUtil.fetchBytes(url);
				if (data!=null&&data.length > 0) {
					String json = new String(data, "utf-8");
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
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return beans;
		}
		return null;
	}

	/**
	 * 把轮播广告中是更多广告的位置替换成新的广告
	 */
	private void replaceMoreAdMaterial(PlutusBean originalBean, AdMaterial
			target) {
		// The list size is unchanged by set, so the index loop stays valid. The flag is cleared on
		// each displaced material before it is swapped out.
		ArrayList<AdMaterial> materials = originalBean.getAdMaterials();
		if (materials != null) {
			int size = materials.size();
			AdMaterial material;
			for (int i=0;i<size;i++) {
				material = materials.get(i);
				if (material.isNeedGetMoreAd()) {
					// 重置更多广告标记
					material.resetMoreAd();
					materials.set(i, target);
				}
			}
		}
	}

	private String buildCommonParams() {
		StringBuilder sb = new StringBuilder();
		sb.append("&network=").append(NetworkUtils.getNetworkTypeName()).append("&lat=").append(DeviceInfo
				.getLatitude()).append("&lon=").append(DeviceInfo.getLongitude())
				.append("&country=").append(Locale.getDefault().getCountry())
				.append("&city=").append(DeviceInfo.getCity()).append("&type=")
				.append("&t=").append(System.currentTimeMillis());
		return sb.toString();
	}

	private void initUrl() {
		if (!TextUtils.isEmpty(position)) {
			adUrl = AdUrls.getAdIdsBaseUrl() + "adids=" + position + "&" + suffix + buildCommonParams();
		}
	}
}
