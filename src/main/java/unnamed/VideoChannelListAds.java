/*
 * Builds VideoListItem ads for a channel's video list on top of BaseChannelListAds. createAd turns
 * a loaded material into a complete item through toVideoItem. createAdForId makes an entry holding
 * only a pid and registers that pid with AdPendingTracker as pending. isAdInvalid reports every
 * non-null ad item as invalid.
 */
package unnamed;

import com.tortemex.news2.bean.VideoListItem;
import com.tortemex.news2.channel.entity.ChannelStyle;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.plutus.core.model.bean.AdMaterial;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.list_ads.BaseChannelListAds;

import java.util.ArrayList;

public class VideoChannelListAds extends BaseChannelListAds<VideoListItem>{

	
	/**
	 * The channel id is handed to the base class unchanged.
	 */
	public VideoChannelListAds(String channelId) {
		super(channelId);
	}
	
	protected VideoListItem toVideoItem(AdMaterial advert) {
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
		item.setPid(advert.getPid());
		item.setTitle(advert.getText());
		item.setImage(advert.getImageURL());
		item.setDocumentId(advert.getAdAction().getType() + "://" + advert.getAdAction().getUrl());
		item.setType(StatisticUtil.ArticleType.ADVERTISEMENT.getAbbreviation());
		item.setPvUrls(advert.getAdAction().getPvurl());
		item.setAdpvurl(advert.getAdAction().getAdpvurl());
		item.setAdId(advert.getAdId());
		item.setAppDownloadUrl(advert.getAdAction().getLoadingurl());
		item.setDownloadCompletedurl(advert.getAdAction().getDownloadCompletedurl());
		item.setAdvShowType(advert.getAdvShowType());
		item.setIcon(advert.getIcon());
		item.setAsync_click(advert.getAdAction().getAsync_click());
		item.setAsync_download(advert.getAdAction().getAsync_download());
		// Only raises the flag; otherwise the fresh item keeps its default.
		if(advert.isNeedGetMoreAd()) {
			item.setNeedMoreAd(true);
		}
		// Photo ads get a slides style of all photos; video ads copy the video URL, length and
		// detail URL; app ads copy their description.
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
			item.setVideoAdCheckDetailUrl(advert.getVideoAdCheckDetailUrl());
		} else if (BaseChannelListAds.AdShowType.app.toString().equals(advert.getAdvShowType())) {
			item.setAppSource(advert.getAppAdvDescription());
		}
		return item;
	}
		
	/**
	 * The entry has no title, image or link, only pid, ad flag and ADVERT type, and its pid is
	 * marked pending before it is returned.
	 */
	protected VideoListItem fillAdForId(String pid) {
		VideoListItem item = new VideoListItem();
		item.setPid(pid);
		item.setAd(true);	
		item.setType(StatisticUtil.ArticleType.ADVERT.getAbbreviation());
		AdPendingTracker.getInstance().addPendingMoreAd(pid);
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
	protected VideoListItem createAd(AdMaterial material) {
		return toVideoItem(material);
	}

	@Override
	protected VideoListItem createAdForId(String pid) {
		return fillAdForId(pid);
	}

	@Override
	public boolean isAdInvalid(VideoListItem item) {
		return isAdItem(item);
	}
}
