package unnamed;

import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.plutus.core.model.bean.AdMaterial;

/**
 * Ads among the focus slides of a channel's head.
 */
public class FocusSlideAds extends AdListBase<ChannelItemBean> {

    @Override
    protected ChannelItemBean toConsumableItem(AdMaterial material) {
        ChannelItemBean item = new ChannelItemBean();
        CarouselAdConverter.convert(item, material);
        return item;
    }

    @Override
    public boolean isAdInvalid(ChannelItemBean item) {
        return item != null && item.isAd();
    }
}
