/*
 * Fills a carousel ad slot in a channel list by turning an AdMaterial into a text-ad row hosted
 * inside the holder's wrapper layout. For a carousel bean, bindHolder takes a material from
 * AdMaterialCache when enough are cached, or requests one asynchronously. Either way the material
 * is stored on the bean, converted by fillBeanFromAd, and rendered by a delegate chosen from the
 * converted bean's adapter type. Each bind records an exposure and tracks it, and
 * preloadCarouselAd refills the cache when it runs empty. Non-carousel ad beans reuse the material
 * already stored on the bean.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.AdExposure;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelStyle;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.plutus.core.Constants;
import com.tortemex.news2.plutus.core.model.bean.AdMaterial;
import com.tortemex.news2.plutus.core.model.bean.PlutusBean;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.list_ads.BaseChannelListAds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarouselAdChannelDelegate extends ChannelListDelegate {
    @Override
    public BaseViewHolder createViewHolder(View itemView) {
        return createHolder(itemView);
    }

    @Override
    public void bindItem(Context context, View itemView, BaseViewHolder holder, int position, Object bean, Channel channel) {
        bindHolder(context, itemView, (AdvWrapperViewHolder) holder, position, bean, channel);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.channel_list_carsouel_adv;
    }

    public AdvWrapperViewHolder createHolder(View itemView){
        return new AdvWrapperViewHolder(itemView);
    }

    public void bindHolder(final Context context, View itemView, final AdvWrapperViewHolder holder, final int position, Object bean, final Channel channel){
        // The wrapper is cleared and tagged with a fresh token before any early return. A recycled
        // wrapper therefore shows no old ad, and a pending response from an earlier bind fails the
        // token check.
        holder.advWrapper.removeAllViews();
        // Marks this bind so a response for an earlier bind of the holder is ignored.
        final Object bindToken = new Object();
        holder.advWrapper.setTag(bindToken);
        if (bean == null || !(bean instanceof ChannelItemBean)) return;
        final ChannelItemBean cu = (ChannelItemBean) bean;
        if (!cu.isAd()) return;

        // When the cache does not need more ads, one material is taken synchronously. Otherwise
        // the network result becomes the first carousel ad.
        if(cu.carouselAdv()){
            final String pid = cu.getPid();
            if(!AdMaterialCache.getInstance().needsMoreAd(pid)){
                // 从缓存中取一个
                AdMaterial ad = AdMaterialCache.getInstance().pollMaterial(pid);
                if(ad != null){
                    cu.setCarouselAdvContent(ad);
                    cu.recordCarouselAccess(false);
                    // 展示文字广告
                    showTextAd(context, holder.advWrapper, position, cu, channel, getListener(channel));
                }
                // 记录曝光
                recordExposure(cu, ad, channel);
                // report ad exposure
                StatisticUtil.trackAdExposureWithChannel(pid, context, channel);
                // After one material is consumed, a preload runs only if the cache for this
                // position is now empty.
                preloadCarouselAd(pid);

            } else {
                // 直接请求，并且使用这个作为轮播的第一块广告
                Map<String, String> params = new HashMap<>();
                params.put("select", "adCarousel");
                params.put("position", pid);
                AdvertManager.request(params, new AdvertManager.Callback2<List<PlutusBean>>() {
                    @Override
                    public void onSuccess(List<PlutusBean> response) {
                        // The token is compared by identity, so a response that arrives after the
                        // holder was rebound to another item is dropped.
                        if(holder.advWrapper.getTag() != bindToken) return;
                        // The response is ignored unless its first entry belongs to this bean's ad
                        // position.
                        if(response == null || response.isEmpty() || !cu.getPid().equals(response.get(0).getAdPositionId())) return;
                        List<AdMaterial> materials = response.get(0).getAdMaterials();
                        // 直接展示请求到的广告，并且预加载更多的广告
                        if(materials != null && !materials.isEmpty()){
                            // 通过materials 取出广告
                            AdMaterial online = materials.get(0);
                            if(online != null) {
                                cu.setCarouselAdvContent(online);
                                cu.recordCarouselAccess(false);
                                // The wrapper is cleared again before the async ad is added, so
                                // only one text ad sits in it.
                                holder.advWrapper.removeAllViews();
                                // 展示文字广告
                                showTextAd(context, holder.advWrapper, position, cu, channel, getListener(channel));
                            }

                            recordExposure(cu, online, channel);
                            // report ad exposure
                            StatisticUtil.trackAdExposureWithChannel(cu.getPid(), context, channel);

                            preloadCarouselAd(cu.getPid());
                        }

                    }

                    @Override
                    public void onError(Constants.ERROR error) {
                    }

                    @Override
                    public void onEmpty() {
                    }
                });

            }

        } else {
            // 取出广告
            AdMaterial carouselAdvContent = cu.getCarouselAdvContent();
            if(carouselAdvContent != null){
                // 展示文字广告
                showTextAd(context, holder.advWrapper, position, cu, channel, getListener(channel));
            }

            recordExposure(cu, carouselAdvContent, channel);
            // report ad exposure
            StatisticUtil.trackAdExposureWithChannel(cu.getPid(), context, channel);

        }


    }

    /**
     * When ad is null the exposure uses an empty ad id and the bean's pid. A non-null channel is
     * required here for its id.
     */
    private void recordExposure(ChannelItemBean cu, AdMaterial ad, Channel channel) {
        String adId = "";
        String advPos = cu.getPid();
        if(ad != null){
            adId = ad.getAdId();
            advPos = ad.getPid();
        }
        AdExposure.newAdExposure()
                .addDocID(adId)
                .addPosition(advPos)
                .addChannelStatistic(channel.getId())
                .start();
    }

    /**
     * The preload is fire-and-forget with a null callback and is skipped while the cache still
     * holds materials for the position.
     */
    private static void preloadCarouselAd(String pid){
        if(!AdMaterialCache.getInstance().hasMaterials(pid)){
            Map<String, String> paramsPreload = new HashMap<>();
            paramsPreload.put("select", "recommendCarouselAdvsPreload");
            paramsPreload.put("position", pid);
            AdvertManager.request(paramsPreload, null);
        }
    }

    /**
     * The bean must already carry carousel content, because its text is read directly. Empty text
     * returns before anything is added, which leaves the wrapper unchanged.
     */
    private static void showTextAd(final Context context, final RelativeLayout container, final int position, final ChannelItemBean bean, final Channel channel,
                                   final ChannelListDelegate.ActionListener listener) {
        // 文字广告
        final AdMaterial ad = bean.getCarouselAdvContent();
        String text = ad.getText();
        if (TextUtils.isEmpty(text))
            return;

        // 填充广告为文字广告的bean
        ChannelItemBean textAd = new ChannelItemBean();
        fillBeanFromAd(textAd, ad);

        final ChannelListDelegate textAdDelegate = ChannelListDelegate.createDelegate(textAd.getAdapterType());
        final View itemView = View.inflate(context, textAdDelegate.getLayoutResId(), null);

        container.addView(itemView);
        container.setVisibility(View.VISIBLE);

        // Any action from the inner delegate hides the slot, clears the stored material, and
        // forwards the outer carousel bean rather than the text-ad bean, so the list acts on its
        // own row.
        textAdDelegate.setListener(channel, new ChannelListDelegate.ActionListener() {
            @Override
            public void onAction(int action, int itemPosition, Object item) {
                container.setVisibility(View.GONE);
                // 移除广告
                bean.setCarouselAdvContent(null);
                bean.recordCarouselAccess(false);
                if (listener != null) {
                    listener.onAction(action, itemPosition, bean);
                }
            }
        });

        textAdDelegate.bindView(context, itemView, position, textAd, channel);


    }

    public static void fillBeanFromAd(ChannelItemBean bean, AdMaterial advMaterial) {
        bean.setAd(true);

        Extension e = new Extension();
        String type = "";

        if ("slide".equals(advMaterial.getAdAction().getType())) {
            type = advMaterial.getAdAction().getType();
            e.setUrl(advMaterial.getAdAction().getUrl());
        } else {
            type = StatisticUtil.ArticleType.ADVERTISEMENT.getAbbreviation();
            e.setUrl(advMaterial.getAdAction().getType() + "://" + advMaterial.getAdAction().getUrl());
            e.setDplUrl(advMaterial.getAdAction().getDpl_url());
        }
        e.setType(type);
        e.setTitle(advMaterial.getText());
        bean.setLink(e);

        bean.setTitle(advMaterial.getText());
        bean.setThumbnail(advMaterial.getImageURL());
        bean.setDocumentId(advMaterial.getAdAction().getType() + "://" + advMaterial.getAdAction().getUrl());
        bean.setType(StatisticUtil.ArticleType.ADVERTISEMENT.getAbbreviation());
        bean.setAdpvurl(advMaterial.getAdAction().getAdpvurl());
        bean.setPvurls(advMaterial.getAdAction().getPvurl());
        bean.setAdId(advMaterial.getAdId());
        bean.setPid(advMaterial.getPid());
        bean.setAppDownloadUrl(advMaterial.getAdAction().getLoadingurl());
        bean.setDownloadCompletedurl(advMaterial.getAdAction().getDownloadCompletedurl());
        bean.setWeight(advMaterial.getWeight());
        bean.setAdvShowType(advMaterial.getAdvShowType());
        bean.setAdvShowWeight(advMaterial.getShowWeight());
        bean.setIcon(advMaterial.getIcon());
        bean.setAsync_click(advMaterial.getAdAction().getAsync_click());
        bean.setAsync_download(advMaterial.getAdAction().getAsync_download());

        // The pending flag is taken for the pid before needMoreAd is set, and needMoreAd is only
        // ever set to true here, never reset.
        AdPendingTracker.getInstance().takePendingMoreAd(bean.getPid());
        if (advMaterial.isNeedGetMoreAd()) {
            bean.setNeedMoreAd(true);
        }
        // Only one show-type branch applies. Photos become a "slides" style holding a copy of the
        // photo URLs, which needs getPhotos to be non-null. Video copies the video fields, and app
        // copies the description.
        if(BaseChannelListAds.AdShowType.photos.toString().equals(advMaterial.getAdvShowType())){
            ArrayList<String> images = new ArrayList<String>();
            String[] photos = advMaterial.getPhotos();
            for (String p : photos) {
                images.add(p);
            }
            ChannelStyle cs = new ChannelStyle();
            cs.setType("slides");
            cs.setImages(images);
            bean.setStyle(cs);
        }
        else if(BaseChannelListAds.AdShowType.video.toString().equals(advMaterial.getAdvShowType())){
            bean.setAdVideoUrl(advMaterial.getAdConditions().getVideoUrl());
            bean.setVideoStatisticUrl(advMaterial.getAdAction().getUrl());
            bean.setVideoAdLength(advMaterial.getAdConditions().getVideotime());
            bean.setVideoAdCheckDetailUrl(advMaterial.getVideoAdCheckDetailUrl());
        }
        else if(BaseChannelListAds.AdShowType.app.toString().equals(advMaterial.getAdvShowType())){
            bean.setAppSource(advMaterial.getAppAdvDescription());
        }
    }
}
