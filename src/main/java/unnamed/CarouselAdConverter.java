package unnamed;

import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelStyle;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.plutus.core.model.bean.AdMaterial;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.list_ads.BaseChannelListAds;

import java.util.ArrayList;

/**
 * Fills a channel item from an ad material, the way ChannelListAdsLoader turns list ads into
 * items, so a carousel ad can be shown and opened like any list row.
 */
public class CarouselAdConverter {

    public static void convert(ChannelItemBean item, AdMaterial advert) {
        if (item == null || advert == null || advert.getAdAction() == null) {
            return;
        }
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
        if (BaseChannelListAds.AdShowType.photos.toString().equals(advert.getAdvShowType())
                && advert.getPhotos() != null) {
            ArrayList<String> images = new ArrayList<String>();
            for (String photo : advert.getPhotos()) {
                images.add(photo);
            }
            ChannelStyle style = new ChannelStyle();
            style.setType("slides");
            style.setImages(images);
            item.setStyle(style);
        } else if (BaseChannelListAds.AdShowType.video.toString().equals(advert.getAdvShowType())
                && advert.getAdConditions() != null) {
            item.setAdVideoUrl(advert.getAdConditions().getVideoUrl());
            item.setVideoStatisticUrl(advert.getAdAction().getUrl());
            item.setVideoAdLength(advert.getAdConditions().getVideotime());
            item.setVideoAdCheckDetailUrl(advert.getVideoAdCheckDetailUrl());
        } else if (BaseChannelListAds.AdShowType.app.toString().equals(advert.getAdvShowType())) {
            item.setAppSource(advert.getAppAdvDescription());
        }
    }
}
