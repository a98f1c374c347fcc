/*
 * Hosts two ad surfaces inside one view: a lower-right image ad and an overlaid web page ("H5
 * layer") rendered in a WebView. showLowerRightAd checks a per-channel, per-URL snooze timestamp
 * in preferences, loads the image and, once it is shown, binds the close button, an auto-hide
 * timer and the click callback. showWebAd loads a page, sizes the overlay and reports exposure
 * statistics. The page is revealed only after it finishes loading and can be auto-hidden after a
 * delay; both steps go through a shared Handler. A touch on the loaded page turns its next
 * navigation into an ad-click callback instead of a load. Clicks are reported to an
 * OnAdClickListener, and destroy() tears down the WebView.
 */
package com.tortemex.news2.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.LowerRightAdDataBean;
import com.tortemex.news2.bean.statistics.AdExposure;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.view.TouchWebView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

import java.util.ArrayList;

import unnamed.AdPendingTracker;
import unnamed.AppPrefs;
import unnamed.DeviceUtils2;
import unnamed.ImageLoader2;
import unnamed.ImageRequest;
import unnamed.NetworkUtils;
import unnamed.UrlUtils;

@NBSInstrumented
public class IfengAdsLayout extends RelativeLayout implements View.OnClickListener {

    private RelativeLayout adsLayout;
    private ImageView closeAdsButton;
    private ImageView adImage;
    private ImageView closeH5Button;
    private RelativeLayout h5Layer;
    private OnAdClickListener contentClickListener;
    private LowerRightAdDataBean lowerRightAd;
    private ChannelItemBean channelItem;
    /**
     * Milliseconds the H5 layer stays visible after its page loads. A negative value means no
     * auto-hide.
     */
    private long webAdDelayMillis = 0;
    private TouchWebView webView = null;
    /**
     * Set once a page finishes loading; touches before that are not treated as ad clicks.
     */
    private boolean pageLoaded = false;
    /**
     * Armed by a touch on a loaded page and consumed by the next shouldOverrideUrlLoading, which
     * reports a click instead of navigating.
     */
    private boolean pendingUrlClick = false;
    private Channel channel;
    /**
     * Kept so a later bind or show can cancel the previous auto-hide before scheduling a new one.
     */
    private Runnable hideAdsRunnable = null;

    /**
     * Runs on the thread that creates this view. Message 1 reveals the H5 layer, and message 2
     * hides it.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                h5Layer.setVisibility(VISIBLE);
                // The pending hide is cleared before rescheduling, so each page-finish restarts
                // the countdown. With a delay of 5000, the layer hides 5 s after the latest load.
                if (webAdDelayMillis >= 0) {
                    removeMessages(2);
                    Message msg2 = Message.obtain();
                    msg2.what = 2;
                    sendMessageDelayed(msg2, webAdDelayMillis);
                }
                break;

            case 2:
                hideH5Layer();
                break;

            default:
                break;
            }
        }

    };

    public IfengAdsLayout(Context context) {
        super(context);
        initView(context);
    }

    public IfengAdsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public IfengAdsLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Inflates the ad layout into this view and looks up its children. Every constructor calls it,
     * so all fields except the ad data are ready after construction.
     */
    private void initView(Context context) {
        inflate(context, R.layout.widget_headline_ads, this);
        adsLayout = (RelativeLayout) findViewById(R.id.layout_xiaoyang);
        closeAdsButton = (ImageView) findViewById(R.id.img_close_ads);
        // The image's listener is replaced in bindAdData. Until then, image taps reach onClick and
        // fall into its default branch.
        closeAdsButton.setOnClickListener(this);
        adImage = (ImageView) findViewById(R.id.img_ads_detail);
        adImage.setOnClickListener(this);

        h5Layer = (RelativeLayout) findViewById(R.id.layout_h5layer);
        closeH5Button = (ImageView) findViewById(R.id.img_close_h5layer);
        closeH5Button.setOnClickListener(this);

        webView = (TouchWebView) findViewById(R.id.web_view);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setWebViewClient(webViewClient);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        configureWebSettings();

        // Only touches after a finished load arm the click flag, so scrolling or tapping while the
        // page is still loading is not reported.
        webView.setOnTouchWebViewListener(new TouchWebView.OnTouchWebViewListener() {

            @Override
            public void onTouchWebView() {
                if (pageLoaded) {
                    pendingUrlClick = true;
                }
            }
        });

    }

    /**
     * Enables JavaScript, DOM storage and app cache, and fits the page to the view width with zoom
     * disabled.
     */
    private void configureWebSettings() {
        WebSettings settings = webView.getSettings();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        settings.setAppCacheEnabled(true);
        settings.setAllowFileAccess(true);

        if (getContext().getCacheDir() != null) {
            settings.setAppCachePath(getContext().getCacheDir().getAbsolutePath());
        }

        settings.setSupportZoom(false);
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        settings.setDomStorageEnabled(true);

        // Connectivity is checked once, here. Offline at setup means cached content is preferred
        // for the life of this view.
        if (NetworkUtils.isNetworkConnected()) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
    }

    private final WebViewClient webViewClient = new NBSWebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Reveals the overlay only after a load completes, so a blank or half-drawn page is
            // not shown. The flag is set after the message is queued, but the reveal itself runs
            // later on the handler.
            handler.sendEmptyMessage(1);
            pageLoaded = true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A navigation that follows a user touch is reported as an ad click and not followed.
            // Other navigations, such as redirects, load in this same WebView.
            if (pendingUrlClick) {
                if (contentClickListener != null && channelItem != null) {
                    contentClickListener.onChannelAdClick(channelItem);
                }
                pendingUrlClick = false;
            } else {
                view.loadUrl(url);
            }
            // Returning true in both branches keeps every navigation inside this view and away
            // from any external browser.
            return true;
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);

            // Replaces the failed page with a blank one and asks the handler to hide the overlay.
            // This overload is only called on API 23 and above.
            view.stopLoading();
            view.loadUrl("about:blank");
            handler.sendEmptyMessage(2);
        }

        // The parameter named handler shadows the field. cancel() aborts the load.
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书校验失败时不继续加载
            handler.cancel();
        }
    };

    /**
     * Runs only after the ad image has been displayed. Without ad data it does nothing.
     */
    private void bindAdData() {
        if (lowerRightAd != null) {
            boolean adIsClosed = lowerRightAd.isAdIsClosed();
            // 显示时间
            long adShowTimeByLong = lowerRightAd.getAdShowTimeByLong();
            if (adIsClosed) {
                closeAdsButton.setVisibility(View.VISIBLE);
            } else {
                closeAdsButton.setVisibility(View.GONE);
            }

            // Cancels any earlier auto-hide before scheduling a new one, so repeated binds do not
            // hide the ad early.
            handler.removeCallbacks(hideAdsRunnable);
            // Zero hides the ad on the next handler turn, and a negative value keeps it until
            // closed.
            if (adShowTimeByLong >= 0) {
                hideAdsRunnable = new Runnable() {

                    @Override
                    public void run() {
                        hideAds();
                    }
                };
                handler.postDelayed(hideAdsRunnable, adShowTimeByLong);
            }

            // Replaces the listener set in initView, so from here on image taps go straight to
            // onLowerRightAdClick.
            adImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (contentClickListener != null) {
                        contentClickListener.onLowerRightAdClick(lowerRightAd);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

        }
    }

    /** 清除广告图片 */
    public void clearAdImage() {
        if (adImage != null) {
            adImage.setImageDrawable(null);
        }
    }

    /** 获得广告可见状态 */
    public boolean isAdsLayoutVisible() {
        // Reports only the inner ad container's visibility, not this view's own visibility.
        return adsLayout != null && adsLayout.getVisibility() == View.VISIBLE;
    }

    /** 获得广告容器视图 */
    public RelativeLayout getAdsLayout() {
        return adsLayout;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        switch (view.getId()) {
        case R.id.img_close_ads:
            // Closing the image ad also snoozes it for this channel and ad URL; the H5 close
            // button only hides the overlay.
            hideAds();
            // 设置再提醒时间
            saveAgainTime();
            break;

        case R.id.img_close_h5layer:
            hideH5Layer();
            break;

        default:
            break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /** 隐藏广告 */
    public void hideAds() {
        adsLayout.setVisibility(View.GONE);
        clearAdImage();
    }

    /** 获取广告宽度 */
    public int getAdsWidth() {
        return adImage.getWidth();
    }

    /**
     * Acts only while the layer is visible. Clearing both messages stops a pending reveal or
     * auto-hide from firing after the user closed it.
     */
    public void hideH5Layer() {
        if (h5Layer != null && h5Layer.getVisibility() == VISIBLE) {
            handler.removeMessages(1);
            handler.removeMessages(2);

            h5Layer.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the ad and channel even when nothing is shown, so a later saveAgainTime uses them.
     */
    public void showLowerRightAd(LowerRightAdDataBean ad, Channel channel) {
        lowerRightAd = ad;
        this.channel = channel;
        // Skips the ad entirely until its snooze timestamp has passed; without a channel nothing
        // is shown either.
        if (this.channel != null && lowerRightAd != null && isAdTimeUp(getContext(), channel.getId(), lowerRightAd)) {
            // Low-RAM devices get the low-resolution image URL, and all others the high-resolution
            // one.
            String imgUrl = DeviceUtils2.isLowRamDevice(getContext()) ? lowerRightAd.getAdLowImgUrl()
                    : lowerRightAd.getAdHighImgUrl();
            setVisibility(View.VISIBLE);
            if (lowerRightAd.isAdIsShow()) {
                handler.removeCallbacks(hideAdsRunnable);
                adsLayout.setVisibility(View.VISIBLE);
                adImage.setVisibility(View.VISIBLE);

                // Binding waits until the image is actually shown, so the close button and
                // auto-hide timer never appear over an empty frame.
                ImageLoader2.FadeImageTarget imageTarget = new ImageLoader2.FadeImageTarget() {
                    @Override
                    public void showResource(ImageView imageView, Drawable resource, Context context) {
                        super.showResource(imageView, resource, context);
                        bindAdData();
                    }
                };
                ImageRequest imageRequest = new ImageRequest<>(imgUrl, adImage, Drawable.class, 258);
                ImageLoader2.getInstance().display(imageRequest, imageTarget);
            } else {
                adsLayout.setVisibility(View.GONE);
                adImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns early, changing nothing, if the item, its link or its URL is missing or invalid.
     */
    public void showWebAd(ChannelItemBean channelItemBean, Channel channel) {
        if (!isValidAd(channelItemBean)) {
            return;
        }

        // Stored before loading because shouldOverrideUrlLoading reports this item on a later
        // touch-driven navigation.
        channelItem = channelItemBean;
        this.channel = channel;
        // Clears any touch and load state left over from the previous ad so it is not counted as
        // a click on this one.
        pendingUrlClick = false;
        pageLoaded = false;

        String url = channelItem.getLink().getUrl();
        webAdDelayMillis = channelItem.getWebAdvDurationTimeMillis();
        if (channelItem.getStyle() != null) {
            String floatType = channelItem.getStyle().getFloatType();
            // A float type of "full" makes the overlay fill this view's height; any other value,
            // or none, uses the fixed dimension.
            if ("full".equals(floatType)) {
                h5Layer.getLayoutParams().height = LayoutParams.MATCH_PARENT;
            } else {
                h5Layer.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.h5_float_view_height);
            }
            h5Layer.invalidate();
        }

        // Makes the container visible, but the H5 layer itself stays as it is until onPageFinished
        // sends message 1.
        setVisibility(View.VISIBLE);
        webView.loadUrl(url);

        // 统计
        String ad_Id = channelItemBean.getAdId();
        String position = channelItemBean.getPid();
        ArrayList<String> pvurl = channelItem.getLink().getPvurl();
        ArrayList<String> adpvurl = channelItem.getLink().getAdpvurl();
        // Exposure reporting runs as soon as loading starts, not when the page finishes or becomes
        // visible.
        AdPendingTracker.getInstance().addPendingAd(ad_Id);
        StatisticUtil.submitConditional(ad_Id, position, pvurl, adpvurl, null);

        String channelStatistic = "";
        // The channel label is empty without a channel. Channels of type "theme" use their encoded
        // name with a prefix and separator; any other channel uses its id.
        if (this.channel != null) {
            if ("theme".equals(this.channel.getType())) {
                channelStatistic = UrlUtils.prefixWithEncoded(channel.getName(), "htkey_", "#");
            } else {
                channelStatistic = this.channel.getId();
            }
        }
        AdExposure.newAdExposure().addDocID(ad_Id).addPosition(position).addChannelStatistic(channelStatistic).start();
    }

    private boolean isValidAd(ChannelItemBean channelItemBean) {
        return channelItemBean != null && channelItemBean.getLink() != null
                && URLUtil.isValidUrl(channelItemBean.getLink().getUrl());
    }

    /**
     * Destroys the WebView, which must not be used afterwards, and drops the click listener so no
     * further callbacks fire.
     */
    public void destroy() {
        if (h5Layer != null) {
            h5Layer.removeAllViews();
        }

        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }

        setOnContentClickListener(null);
    }

    public void setOnContentClickListener(OnAdClickListener contentClickListener) {
        this.contentClickListener = contentClickListener;
    }

    // 设置再提醒时间
    public void saveAgainTime() {
        // A missing ad or a non-positive interval stores nothing, leaving the ad eligible at the
        // next showLowerRightAd.
        long againTime = lowerRightAd == null ? 0 : lowerRightAd.getAgainTimeByLong();
        if (againTime > 0) {
            // The snooze ends at now plus the interval. An interval of 3600000 ms suppresses the
            // ad for one hour from the close tap.
            long timestamp = System.currentTimeMillis() + againTime;
            if (channel != null && lowerRightAd.getLink() != null && lowerRightAd.getLink().getUrl() != null) {
                saveTimestamp(getContext(), channel.getId(), lowerRightAd.getLink().getUrl(), timestamp);
            }
        }
    }

    public void saveTimestamp(Context context, String channelId, String adUrl, long timestamp) {
        if (!TextUtils.isEmpty(channelId) && !TextUtils.isEmpty(adUrl)) {
            // The key is the channel id and ad URL concatenated with no separator, and
            // getTimestamp reads the same key.
            AppPrefs.putLong(context, channelId + adUrl, timestamp);
        }
    }

    public long getTimestamp(Context context, String channelId, String adUrl) {
        // Returns 0 when nothing is stored, which isAdTimeUp treats as already expired.
        return AppPrefs.getLong(context, channelId + adUrl, 0);
    }

    // 检查提醒到期时间 判断是否可以显示
    public boolean isAdTimeUp(Context context, String channelId, LowerRightAdDataBean lowerRightAd) {
        long time = 0;
        String adUrl = "";
        if (lowerRightAd.getLink() != null && !TextUtils.isEmpty(lowerRightAd.getLink().getUrl())) {
            adUrl = lowerRightAd.getLink().getUrl();
        }
        time = getTimestamp(context, channelId, adUrl);
        // True when no snooze was stored (0) or its timestamp is at or before the current time.
        return time <= System.currentTimeMillis();
    }

    /**
     * Implementations receive image-ad taps through onLowerRightAdClick and web-ad taps through
     * onChannelAdClick.
     */
    public interface OnAdClickListener {

        void onLowerRightAdClick(LowerRightAdDataBean lowerRightAd);

        void onChannelAdClick(ChannelItemBean channelItem);
    }
}
