/*
 * Turns cached advert materials into channel list entries and inserts them into a channel's list.
 * The constructor picks the slot pids and positions for the sy or tech channel, and any other
 * channel leaves both null. loadMaterials must run before insertion: it takes one material per pid
 * from AdMaterialCache, refilling from the file cache when empty, and keeps each showable one as a
 * ChannelItemBean in adItemCache. insertAds then takes the cached item for the first pid and an
 * item from the caller's map and places them at the first configured position.
 */
package unnamed;

import android.os.Build;
import android.text.TextUtils;

import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelStyle;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.manager.ChannelId;
import com.tortemex.news2.plutus.core.model.bean.AdMaterial;
import com.tortemex.news2.plutus.core.model.bean.PlutusBean;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.list_ads.BaseChannelListAds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelListAdsLoader {
	
	public final static String[] defaultSyPids = {"10000250"};
	public static final String[] defaultTechPids = {"10000268"};
	public final static int[] defaultSyPositions = {5};
	public static final int[] defaultTechPositions = {5};
	
	private String channelId;
	private String[] pids;
	private int[] positions;
	
	FileCache<PlutusBean> plutusRequester = null;
	
	/**
	 * Built entries keyed by pid; insertion removes them, so each is shown once and another load
	 * is needed to refill.
	 */
	private Map<String, ChannelItemBean> adItemCache = new HashMap<String, ChannelItemBean>();
	
	public ChannelListAdsLoader(String channelId) {
		this.channelId = channelId;
		initialize();
	}
	
	private void initialize() {
		createRequester();
		selectSlots();
	}
	
	private void createRequester() {
		plutusRequester = new FileCache<PlutusBean>();
	}
	
	protected void selectSlots() {
		if (ChannelId.sy.toString().equals(channelId)) {
			pids = defaultSyPids;
			positions = defaultSyPositions;
		} else if (ChannelId.tech.toString().equals(channelId)){
			pids = defaultTechPids;
			positions = defaultTechPositions;
		}
	}

	/**
	 * Uses the argument, not the channelId field; unknown channels fall back to the sy ids.
	 */
	public void loadMaterials(String channelId) {
		String[] mPids;
		if(ChannelId.sy.toString().equals(channelId)) {
			mPids = BaseChannelListAds.syAdIds;
		} else if (ChannelId.tech.toString().equals(channelId)) {
			mPids = BaseChannelListAds.techAdIds;
		} else {
			mPids = BaseChannelListAds.syAdIds;
		}
		int length = mPids.length;
		AdMaterial m = null;
		if(mPids != null && length > 0) {
			for (int i = 0; i < length; i++) {
				// Only when the memory cache yields nothing are the file-cached materials put at
				// its front and polled again; a later showable material replaces the entry stored
				// for the same pid.
				m = AdMaterialCache.getInstance().pollMaterial(mPids[i]);
				if(m == null  && plutusRequester != null) {
					PlutusBean adPlambee = plutusRequester.read(mPids[i]);
					if(adPlambee != null && adPlambee.getAdMaterials() != null && !adPlambee.getAdMaterials().isEmpty()) {
						ArrayList<AdMaterial> list = adPlambee.getAdMaterials();
						AdMaterialCache.getInstance().prependMaterials(mPids[i], list);
						m = AdMaterialCache.getInstance().pollMaterial(mPids[i]);
					}
				}
				if (isShowable(m)) {
					ChannelItemBean item = toChannelItem(m);
					if (item != null) {
						adItemCache.put(mPids[i], item);
					}
				}
			}
		}
	}
	
	public void insertAds(List<ChannelItemBean> list, Map<Object, ChannelItemBean> positionItemMap) {
		// Needs more items than the 1-based first position: with positions {5}, a list of 5 or
		// fewer items is left as it is.
		if(list == null || positions == null || list.size() <= positions[0]) return;
		insertAdsIntoList(list, positionItemMap);
	}

	public boolean insertAdsIntoList(List<ChannelItemBean> list, Map<Object, ChannelItemBean> positionItemMap) {
		if(list == null || list.isEmpty()) return false;
		
		if(positions != null && positions.length > 0) {
			// positions[0] is 1-based, so 5 gives index 4 for the cached item and index 5 for the
			// map item.
			int position = positions[0] - 1;
			int forwardPosition = position + 1;
			String pid = pidAt(0);
			// Map keys are matched as boxed Integer values, so the caller's map must use Integer
			// positions.
			ChannelItemBean bigAdItem = takeMapItem(forwardPosition, positionItemMap);
			ChannelItemBean smallAdItem = takeCachedItem(pid);
			// With a cached item at 4, the map item follows at 5; without one, the map item takes
			// index 4.
			if(smallAdItem != null) {
				list.add(position, smallAdItem);
				insertItemAt(list, forwardPosition, bigAdItem);
			} else {
				insertItemAt(list, position, bigAdItem);
			}
		} else if (positionItemMap != null && !positionItemMap.isEmpty()) {
			// Reached when positions is null, which is the case for channels other than sy and
			// tech.
			ChannelItemBean availableItem = positionItemMap.remove(defaultSyPositions[0]);
			list.add(defaultSyPositions[0], availableItem);
		}
		// Every path returns false.
		return false;
	}
	
	private ChannelItemBean takeMapItem(int position, Map<Object, ChannelItemBean> positionItemMap) {
		if(positionItemMap != null && !positionItemMap.isEmpty()) {
			return positionItemMap.remove(position);
		}
		return null;
	}
	
	private int insertItemAt(List<ChannelItemBean> list, int position, ChannelItemBean item) {
		if(item != null) {
			// Clamps to the list size, so a position past the end appends; a null item inserts
			// nothing and returns the position unchanged.
			int pos = position > list.size() ? list.size() : position;
			list.add(pos, item);
			return pos;
		}
		return position;
	}
	
	private String pidAt(int position) {
		if (pids != null && position >= 0 && position < pids.length) {
			return pids[position];
		}
		return "";
	}

	private ChannelItemBean takeCachedItem(String pid) {
		return adItemCache.remove(pid);
	}
	
	private  ChannelItemBean toChannelItem(AdMaterial advert) {
		ChannelItemBean item = new ChannelItemBean();
		item.setAd(true);
		String type;
		Extension extension = new Extension();
		if ("slide".equals(advert.getAdAction().getType())) {
			type = advert.getAdAction().getType();
			extension.setUrl(advert.getAdAction().getUrl());
		} else {
			type = StatisticUtil.ArticleType.ADVERTISEMENT.getAbbreviation();
			extension.setUrl(advert.getAdAction().getType() + "://" + advert.getAdAction().getUrl());
			extension.setDplUrl(advert.getAdAction().getDpl_url());
		}
		extension.setType(type);
		extension.setTitle(advert.getText());
		item.setLink(extension);
		item.setPid(advert.getPid());
		item.setTitle(advert.getText());
		item.setThumbnail(advert.getImageURL());
		item.setDocumentId(advert.getAdAction().getType() + "://" + advert.getAdAction().getUrl());
		item.setType(StatisticUtil.ArticleType.ADVERTISEMENT.getAbbreviation());
		item.setPvurls(advert.getAdAction().getPvurl());
		item.setAdpvurl(advert.getAdAction().getAdpvurl());
		item.setAdId(advert.getAdId());
		item.setAppDownloadUrl(advert.getAdAction().getLoadingurl());
		item.setDownloadCompletedurl(advert.getAdAction().getDownloadCompletedurl());
		item.setWeight(advert.getWeight());
		item.setAdvShowType(advert.getAdvShowType());
		item.setAdvShowWeight(advert.getShowWeight());
		item.setIcon(advert.getIcon());
		item.setAsync_click(advert.getAdAction().getAsync_click());
		item.setAsync_download(advert.getAdAction().getAsync_download());
		if (BaseChannelListAds.AdShowType.photos.toString().equals(advert.getAdvShowType())) {
			ArrayList<String> images = new ArrayList<String>();
			String[] photos = advert.getPhotos();
			for (String photo : photos) {
				images.add(photo);
			}
			ChannelStyle style = new ChannelStyle();
			style.setType("slides");
			style.setImages(images);
			item.setStyle(style);
		} else if (BaseChannelListAds.AdShowType.video.toString().equals(advert.getAdvShowType())) {
			item.setAdVideoUrl(advert.getAdConditions().getVideoUrl());
			item.setVideoStatisticUrl((advert.getAdAction().getUrl()));
			item.setVideoAdLength(advert.getAdConditions().getVideotime());
			item.setVideoAdCheckDetailUrl(advert.getVideoAdCheckDetailUrl());
		} else if (BaseChannelListAds.AdShowType.app.toString().equals(advert.getAdvShowType())) {
			item.setAppSource(advert.getAppAdvDescription());
		}
		return item;
	}
	
	/**
	 * Showable needs a non-empty image URL, an action of type webfull, slide, topic2, doc or
	 * browser, and a show type of img, app, photos or large; video also qualifies when
	 * getNetworkType() is at least 3 and the SDK is above ICE_CREAM_SANDWICH_MR1.
	 */
	private boolean isShowable(AdMaterial m) {
		if(m == null) return false;
		if (TextUtils.isEmpty(m.getImageURL())) return false;
		boolean actionable = (m.getAdAction() != null)
				&& ("webfull".equals(m.getAdAction().getType()) || "slide".equals(m.getAdAction().getType()) || "topic2".equals(m.getAdAction().getType()) || "doc".equals(m.getAdAction().getType())
				|| "browser".equals(m.getAdAction().getType()));
		if (!actionable)
			return false;

		if (!(BaseChannelListAds.AdShowType.img.toString().equals(m.getAdvShowType())
				|| BaseChannelListAds.AdShowType.app.toString().equals(m.getAdvShowType())
				|| (BaseChannelListAds.AdShowType.photos.toString().equals(m.getAdvShowType()))
				|| (BaseChannelListAds.AdShowType.large.toString().equals(m.getAdvShowType())) || (NetworkUtils.getNetworkType() >= 3
					&& (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && BaseChannelListAds.AdShowType.video.toString().equals(m.getAdvShowType()))
				)))
			return false;

		return true;
	}

}
