/*
 * Binds a list row that shows a third-party ad, loaded through an AdProvider chosen by the item's
 * ad source and pid. Binding first hides the row and records the row's current item in a weak map.
 * It then either renders data cached on a provider already attached to the bean, or creates a
 * provider and starts an asynchronous load. Both paths go through onAdDataLoaded, which picks a
 * one-image or three-image layout from the thumbnail count, shows the row only when the provider
 * reports itself available, and reports exposure. The weak map and the bean's request flag are
 * shared state: they stop a late load result from drawing into a reused row or drawing the same
 * bean twice.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.bean.thirdAd.bean.ThirdAdData;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ChannelThirdAdAdapter extends ChannelListDelegate implements CallbackAware {
    private static final String TAG = ChannelThirdAdAdapter.class.getName();

    /**
     * Set through setListener and held only as a WeakReference, so this adapter does not keep the
     * listener reachable.
     */
    private WeakReference<ChannelListener> callbackRef;

    // Item most recently bound to each row view, so a late load result can tell the row was reused.
    private final Map<View, Object> boundItems = new WeakHashMap<View, Object>();


    @Override
    public void bindItem(Context context, View view, BaseViewHolder holder, int position, Object item, Channel column) {
        // The cast expects the ChannelAdHolder built by createViewHolder; any other holder type
        // throws ClassCastException here.
        bindItem(context, view, (ChannelAdHolder) holder, position, item, column);
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return createViewHolder5(view);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_item_channel_list_third_ad;
    }

    /**
     * This is the typed factory that createViewHolder forwards to; bindItem's cast relies on
     * holders coming from here.
     */
    public ChannelAdHolder createViewHolder5(View view) {
        return new ChannelAdHolder(view);
    }

    /**
     * Returns early for anything that is not a ChannelItemBean, and for a bean with an empty pid
     * or ad source; in those cases the row stays hidden.
     */
    public void bindItem(final Context context, View view, final ChannelAdHolder holder, int position, Object obj, final Channel column) {
        if (view != null) {
            // The row is hidden before anything else, so a recycled row never shows the previous
            // item's ad while this item's data is pending. The bound item is also recorded, so
            // that a callback from an earlier request can see the row has moved on.
            view.setVisibility(View.GONE);
            boundItems.put(view, obj);
        }
        if (obj == null || !(obj instanceof ChannelItemBean)) {
            return;
        }
        final ChannelItemBean bean = (ChannelItemBean) obj;
        String pid = bean.getThirdPid();
        String adFrom = bean.getAdFrom();
        if (TextUtils.isEmpty(pid) || TextUtils.isEmpty(adFrom)) {
            // pid为空或者adFrom为空都不请求
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            return;
        }

        // A provider already on the bean means this item was requested before, for example when
        // the row scrolled away and back. Its cached map is rendered at once, with dispatch false.
        AdProvider adController = bean.getAdMobController();
        if (adController != null) {
            Map<String, ThirdAdData> cachedData = adController.getAdData();
            // The flag becomes true only when the cached map already holds a "data" entry. A
            // provider that is still loading leaves the flag false, so its callback can still
            // render once.
            bean.setAdHasRequest(cachedData != null && cachedData.containsKey("data"));
            onAdDataLoaded(holder, view, bean, column, adController.getAdData(), false);
        } else {
            bean.setAdHasRequest(false);
        }

        // Only a bean with no provider starts a new request. A bean whose provider has no data yet
        // waits for the callback that is already pending.
        if (!bean.isAdHasRequest() && adController == null) {
            boolean hasRequested = requestThirdAd(context, view, holder, bean, column);
            if (!hasRequested) {
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
            } else {
                // requestThirdAd stores the new provider on the bean, so it is read back here.
                // When the host is IfengTabMainActivity, the provider is added to that activity's
                // adControllers list.
                if ((adController = bean.getAdMobController()) != null) {
                    if (context instanceof IfengTabMainActivity) {
                        ((IfengTabMainActivity) context).adControllers.add(adController);
                    }
                }
            }
        }
    }

    /**
     * Returns true once loadAd has been called without throwing. Returns false when the ad source
     * is empty, or when creating or starting the provider throws; in that case the row is hidden.
     */
    private boolean requestThirdAd(final Context context, final View view, final ChannelAdHolder holder, final ChannelItemBean bean, final Channel column) {
        boolean hasRequested = false;
        if (bean != null && bean.getAdFrom() != null && !bean.getAdFrom().equals("")) {
            try {
                AdProvider adController =
                        AdProviderFactory.createProvider(context, bean.getAdFrom(), bean.getThirdPid());
                // The provider is attached before loadAd runs, so even if loadAd throws, a later
                // bind finds it and takes the cached-data path instead of requesting again.
                bean.setAdMobController(adController);
                adController.loadAd(new AdListener<ThirdAdData>() {
                    @Override
                    public void onResult(String errorCode, Map<String, ThirdAdData> ret) {
                        // The row view now shows another item; leave it to that item's bind.
                        if (view != null && boundItems.get(view) != bean) {
                            return;
                        }
                        // Success requires errorCode "success" and a non-null map that contains
                        // "data"; anything else hides the row.
                        if (!"success".equals(errorCode) || ret == null || !ret.containsKey("data")) {
                            if (view != null) {
                                view.setVisibility(View.GONE);
                            }
                            return;
                        }
                        // If a rebind already drew this bean from the provider's cached data, the
                        // flag is already true and this result is dropped. The first render passes
                        // dispatch true.
                        boolean originFlag = bean.isAdHasRequest();
                        if (!originFlag) {
                            ChannelThirdAdAdapter.this.onAdDataLoaded(holder, view, bean, column, ret, !originFlag);
                            bean.setAdHasRequest(true);
                        }
                    }
                });
                // True means the request was started, not that an ad arrived.
                hasRequested = true;
            } catch (Exception e) {
                hasRequested = false;
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
            }
        }
        return hasRequested;
    }

    private void onAdDataLoaded(ChannelAdHolder holder, final View view,
            final ChannelItemBean bean, final Channel column,
            Map<String, ThirdAdData> ret, boolean dispatch) {
        // Each missing level (an empty map, no "data" entry, no thumbnails) hides the row and
        // returns before the holder is touched.
        if (ret == null || ret.size() == 0) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            return;
        }

        final ThirdAdData data = ret.get("data");
        if (data == null) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            return;
        }

        List<String> thumbUrls = data.getThumbUrls();
        if (thumbUrls == null || thumbUrls.size() == 0) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            return;
        }

        // Fewer than three thumbnails selects the left-image layout, which uses only the first
        // url. Three or more selects the three-image layout. For example, 2 urls give the
        // single-image layout and 3 give the three-image layout.
        if (thumbUrls.size() < 3) {
            holder.addAdView(view, "ad.left.image");
            renderSingleImageAd(holder, view, bean, column, data);
        } else {
            holder.addAdView(view, "ad.three.small.image");
            renderThreeImageAd(holder, view, bean, column, data);
        }
        // Exposure is reported even when the provider is unavailable and the row stayed hidden.
        // isAvailable then selects the exposure variant that has no doc id.
        if (view != null) {
            AdProvider adProvider = bean.getAdMobController();
            if (adProvider != null) {
                reportExposure(column, bean, adProvider.isAvailable(view.getContext()), dispatch);
            }
        }
    }

    /**
     * Returns without showing the row when the provider is missing or unavailable, so the row
     * stays as bindItem left it, hidden.
     */
    private void renderSingleImageAd(ChannelAdHolder holder, View view, final ChannelItemBean bean, final Channel column, ThirdAdData data) {
        final ChannelAdHolder.SplitTextAdHolder splitTextHolder =
                holder.createHolder(ChannelAdHolder.SplitTextAdHolder.class);
        final AdProvider adProvider = bean.getAdMobController();
        if (adProvider == null) {
            return;
        }
        if (!adProvider.isAvailable(view.getContext())) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        String title = data.getTitle();
        if (!TextUtils.isEmpty(title)) {
            splitTextHolder.leftText.setText(title);
            splitTextHolder.leftText.setVisibility(View.VISIBLE);
        } else {
            splitTextHolder.leftText.setVisibility(View.GONE);
        }
        splitTextHolder.advLabel.setVisibility(View.VISIBLE);
        splitTextHolder.advLabel.setText("广告");
        ChannelItemBinder.loadImageWithMode(view.getContext(), splitTextHolder.rightImage);
        // Only the first thumbnail is shown; an empty url skips setImageUrl.
        String url = data.getThumbUrls().get(0);
        if (!TextUtils.isEmpty(url)) {
            splitTextHolder.rightImage.setImageUrl(url);
        }
        // The impression is recorded on the same root view that receives clicks.
        adProvider.recordImpression(splitTextHolder.rootView);
        splitTextHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Click statistics are recorded before the provider handles the click. The
                // provider is passed zero for all four numeric arguments.
                onAdClicked(bean, column);
                adProvider.handleClick(v, 0, 0, 0, 0);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Runs the same provider checks and sets the same label as the single-image layout, but fills
     * one image slot per thumbnail url.
     */
    private void renderThreeImageAd(ChannelAdHolder holder, View view, final ChannelItemBean bean, final Channel column, ThirdAdData data) {
        final ChannelAdHolder.ThreeAdsHolder threeAdsHolder =
                holder.createHolder(ChannelAdHolder.ThreeAdsHolder.class);
        final AdProvider adProvider = bean.getAdMobController();
        if (adProvider == null) {
            return;
        }
        if (!adProvider.isAvailable(view.getContext())) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        String title = data.getTitle();
        if (TextUtils.isEmpty(title)) {
            threeAdsHolder.leftText.setVisibility(View.GONE);
        } else {
            threeAdsHolder.leftText.setVisibility(View.VISIBLE);
            threeAdsHolder.leftText.setText(title);
        }
        threeAdsHolder.advLabel.setVisibility(View.VISIBLE);
        threeAdsHolder.advLabel.setText("广告");
        List<String> url = data.getThumbUrls();
        // Each url is matched to an image slot by index through getImageView. Each slot gets the
        // night-mode setting from showPlaceholder before its url is set.
        for (int i = 0; i < url.size(); i++) {
            GalleryListRecyclingImageView imageView = threeAdsHolder.getImageView(i);
            showPlaceholder(view.getContext(), imageView);
            imageView.setImageUrl(url.get(i));
        }
        adProvider.recordImpression(threeAdsHolder.rootView);
        threeAdsHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onAdClicked(bean, column);
                adProvider.handleClick(v, 0, 0, 0, 0);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * When isDisplayed is false, the exposure carries only the position and editor type. When it
     * is true, the third ad id is also added as the doc id. Both cases then submit pv statistics,
     * with isAutoRefresh as the flag for submitByFlag.
     */
    private void reportExposure(Channel column, ChannelItemBean bean, boolean isDisplayed, boolean isAutoRefresh) {
        if (!isDisplayed) {
            NormalExposure.newNormalExposure().addPosition(bean.getThirdPid()).addEditorType("ad").start();
        } else {
            NormalExposure.newNormalExposure().addDocID(bean.getThirdAdId()).addPosition(bean.getThirdPid()).addEditorType("ad").start();
        }

        String pid = bean.getThirdAdId();
        StatisticUtil.submitByFlag(isAutoRefresh, bean.getThirdPid(), bean.getPvurls(), bean.getAdpvurl(), column);
    }

    /**
     * Logs the click with the column id, or an empty string when column is null, then hands the
     * item's async click urls to downloadUrlsInBackground.
     */
    private void onAdClicked(ChannelItemBean bean, Channel column) {
        StatisticHelper.recordAdClick(bean.getThirdPid(), bean.getThirdAdId(), column == null ? "" : column.getId());
        ChannelItemBinder.downloadUrlsInBackground(bean.getAsync_click());
    }

    /**
     * Applies AppConfig.isNightMode to the image view; null views are skipped.
     */
    public static void showPlaceholder(Context context, ImageView imageView) {
        if (imageView != null)
            ImageLoadUtil.setNightMode(context, imageView, AppConfig.isNightMode);
    }

    @Override
    public void setListener(WeakReference<ChannelListener> callbackRef) {
        this.callbackRef = callbackRef;
    }
}
