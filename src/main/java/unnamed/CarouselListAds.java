package unnamed;

import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.plutus.core.model.bean.AdMaterial;
import com.tortemex.news2.util.list_ads.BaseChannelListAds;

/**
 * The list ads of a news channel, shown as ordinary channel rows.
 */
public class CarouselListAds extends BaseChannelListAds<ChannelItemBean> {

    public CarouselListAds(String channelId) {
        super(channelId);
    }

    @Override
    protected ChannelItemBean createAd(AdMaterial material) {
        ChannelItemBean item = new ChannelItemBean();
        CarouselAdConverter.convert(item, material);
        return item;
    }

    /**
     * A position that got no material still takes a row, which only reports its position id.
     */
    @Override
    protected ChannelItemBean createAdForId(String adId) {
        return UrlEncoder.getPlaceholderAd(adId);
    }

    /**
     * Every ad row is replaced when new ads come.
     */
    @Override
    public boolean isAdInvalid(ChannelItemBean item) {
        return item != null && item.isAd();
    }
}
