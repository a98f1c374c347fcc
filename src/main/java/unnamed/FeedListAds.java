/*
 * Converts advert materials into VideoListItem entries for a feed list and tells ad items apart,
 * through the two overrides of AdListBase. toConsumableItem hands each material to toFeedItem, and
 * isAdInvalid relies on the ad flag that toFeedItem sets.
 */
package unnamed;

import com.tortemex.news2.bean.VideoListItem;
import com.tortemex.news2.channel.entity.ChannelStyle;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.plutus.core.model.bean.AdMaterial;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.list_ads.BaseChannelListAds;

import java.util.ArrayList;

public class FeedListAds extends AdListBase<VideoListItem> {

	@Override
	protected VideoListItem toConsumableItem(AdMaterial material) {
		return toFeedItem(material);
	}

	protected VideoListItem toFeedItem(AdMaterial advert) {
		VideoListItem item = new VideoListItem();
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
		item.setTitle(advert.getText());
		item.setImage(advert.getImageURL());
		item.setDocumentId(advert.getAdAction().getType() + "://" + advert.getAdAction().getUrl());
		item.setType(StatisticUtil.ArticleType.ADVERTISEMENT.getAbbreviation());
		item.setPvUrls(advert.getAdAction().getPvurl());
		item.setAdpvurl(advert.getAdAction().getAdpvurl());
		item.setAdId(advert.getAdId());
		item.setPid(advert.getPid());
		item.setAppDownloadUrl(advert.getAdAction().getLoadingurl());
		item.setDownloadCompletedurl(advert.getAdAction().getDownloadCompletedurl());
		item.setAdvShowType(advert.getAdvShowType());
		item.setIcon(advert.getIcon());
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
			item.setVideoAdStatisticUrl((advert.getAdAction().getUrl()));
			item.setVideoAdLength(advert.getAdConditions().getVideotime());
		} else if (BaseChannelListAds.AdShowType.app.toString().equals(advert.getAdvShowType())) {
			item.setAppSource(advert.getAppAdvDescription());
		}
		return item;
	}

	/**
	 * A null item counts as not an ad.
	 */
	public boolean isAdItem(VideoListItem item) {
		if(item != null) {
			return item.isAd();
		}
		return false;
	}

	@Override
	public boolean isAdInvalid(final VideoListItem item) {
		return isAdItem(item);
	}
}
