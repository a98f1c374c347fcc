/*
 * Fills one advertising slot with either a SaleFragment in a frame container or an ad fetched from
 * the server, shown as a local HTML page from a downloaded zip or as a plain image. loadAd drives
 * the flow: it resets the views, tries the fragment when AppConfig.playerVolumeText is set, and
 * otherwise requests the ad list, whose first unit picks the template. The chosen unit and its
 * link stay in coverUnit and adExtension, which the click path reads to send click URLs, open the
 * link and record a click. Show and info statistics are recorded after every load result, and the
 * embedded page can open links, vibrate and toggle the logo and ad label through a JavaScript
 * bridge.
 */
package com.tortemex.news2.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.SplashAdAction;
import com.tortemex.news2.bean.SplashAdList;
import com.tortemex.news2.bean.SplashCoverUnit;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.fragment.SaleFragment;
import com.tortemex.news2.service.NegativeScreenDownLoadService;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.util.ArrayList;

import unnamed.AdPendingTracker;
import unnamed.AppConfig;
import unnamed.ChannelItemBinder;
import unnamed.ChannelManager;
import unnamed.DeepLinkRouter;
import unnamed.ImageLoader2;
import unnamed.ImageRequest;
import unnamed.RequestCallback;
import unnamed.ApiUrls;
import unnamed.SplashAdManager;
import unnamed.UrlBuilder;
import unnamed.VibrateUtil;

/**
 * Desc: 负一屏左图右文的cover广告，新增右文广告H5替换方案。新的配送规则上，新H5广告模板优先展示，
 * 如果没有新的H5广告模板再展示老的H5广告模板，如果新老H5广告模板都没有，则走图片广告模板。
 */
@NBSInstrumented
public class IfengLeftAdLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * Holds the visible ad content; animateIn fades it in after a successful load.
     */
    private RelativeLayout contentLayout;
    private ImageView adImage;
    /**
     * Wraps the WebView; shown only for the H5 templates.
     */
    private RelativeLayout adWrapLayout;
    private WebView adWebView;
    private Button detailButton;
    /**
     * Click target over the H5 page, shown when the unit does not show the detail button.
     */
    private View h5TopView;
    /**
     * Label shown when the unit's advert source is "1"; the page can also toggle it.
     */
    private TextView adIconView;
    /**
     * Logo area that the page hides or shows through the JavaScript bridge.
     */
    private RelativeLayout logoLayout;
    /**
     * Host for the SaleFragment added by showSaleFragment.
     */
    private FrameLayout fragmentContainer;
    /**
     * Gives the local directory of the unpacked H5 ad and finds its index page.
     */
    private SplashAdManager fileCache = null;

    /**
     * Ad unit from the last successful load; null until then, or when the list's first entry is
     * null.
     */
    private SplashCoverUnit coverUnit;
    /**
     * Link opened on click; set only once an H5 index page loads or an image is shown, so clicks
     * before that open nothing.
     */
    private Extension adExtension;

    public IfengLeftAdLayout(Context context) {
        this(context, null);
    }

    public IfengLeftAdLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IfengLeftAdLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Inflates into this view itself, so the views found below are its children; all three click
     * targets share onClick.
     */
    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.layout_ifeng_left_ad, this);
        contentLayout = (RelativeLayout) view.findViewById(R.id.rl_ifeng_left_content);
        adImage = (ImageView) view.findViewById(R.id.img_ifeng_left_ad);
        adWrapLayout = (RelativeLayout) view.findViewById(R.id.wv_ifeng_left_ad_wrap);
        adWebView = (WebView) view.findViewById(R.id.web_ifeng_left_ad);
        h5TopView = view.findViewById(R.id.h5_top);
        detailButton = (Button) view.findViewById(R.id.btn_ifeng_left_ad_detail);
        adIconView = (TextView) view.findViewById(R.id.img_ifeng_left_ad_icon);
        adImage.setOnClickListener(this);
        detailButton.setOnClickListener(this);
        h5TopView.setOnClickListener(this);

        fileCache = new SplashAdManager();

        initWebView();

        logoLayout = (RelativeLayout) view.findViewById(R.id.rl_ifeng_left_logo_layout);
        fragmentContainer = (FrameLayout) view.findViewById(R.id.frag_container);
    }

    private void initWebView() {
        if (adWebView != null) {
            // JavaScript must be on for the page and for the bridge added below.
            adWebView.getSettings().setJavaScriptEnabled(true);
            //起支持viewport的作用，不影响图片的拉伸
            adWebView.getSettings().setUseWideViewPort(true);
            adWebView.getSettings().setLoadWithOverviewMode(true);
            // The mixed-content setting exists only from API 21.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                adWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

            }
            // The page reaches LocalJsInterface under the name "ground"; only methods marked
            // @JavascriptInterface can be called from it.
            adWebView.addJavascriptInterface(new LocalJsInterface(), "ground");
        }

    }

    @Override
    public void onClick(View view) {
        // The enter and exit calls bracket the click handling for instrumentation.
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // The image, the H5 overlay and the detail button all lead to the same click handling.
        switch (view.getId()) {
            case R.id.img_ifeng_left_ad:
            case R.id.h5_top:
            case R.id.btn_ifeng_left_ad_detail:
                onAdClicked();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    public void loadAd() {
        // All ad views are hidden first, so a previous template does not stay visible after a new
        // one is chosen.
        hideAdViews();
        // A non-empty config text selects the fragment path; the ad request is skipped only when
        // the fragment is actually added.
        if (!TextUtils.isEmpty(AppConfig.playerVolumeText)) {
            fragmentContainer.setVisibility(VISIBLE);
            if (showSaleFragment(AppConfig.playerDefinitionText, AppConfig.playerDefinitionText, AppConfig.playerVolumeText)) {
                return;
            }
        }
        RequestCallback<SplashAdList> callback = new RequestCallback<SplashAdList>() {
            @Override
            public void onLoadFinish(ImageRequest<?, ?, SplashAdList> request) {

            }

            @Override
            public void onLoadSuccess(ImageRequest<?, ?, SplashAdList> request) {
                // Only the first unit of the list is used.
                coverUnit = request.getResult().get(0);
                if (coverUnit != null) {
                    String newh5zipUrl = coverUnit.getNewh5zip();
                    // The zip is handed to the download service, and the H5 view is set up in the
                    // same step.
                    if (!TextUtils.isEmpty(newh5zipUrl)) {
                        downloadZip(newh5zipUrl);
                        showH5Ad(true);
                    } else {
                        String h5zipUrl = coverUnit.getH5zip();
                        if (!TextUtils.isEmpty(h5zipUrl)) {
                            downloadZip(h5zipUrl);
                            showH5Ad(false);
                        } else {
                            loadImageAd();
                        }
                    }
                }
                // These run whether or not a unit was found; with a null unit both reports use the
                // default position id.
                reportAdShow(coverUnit);
                animateIn();
                reportAdInfo(coverUnit);
            }

            @Override
            public void onLoadFail(ImageRequest<?, ?, SplashAdList> request) {
                // On failure, only the statistics are sent, with no unit, and the content is not
                // faded in.
                reportAdInfo(null);
                reportAdShow((SplashCoverUnit) null);
            }
        };

        // The list is requested from a URL built from AppConfig.rankIcon and parsed into a
        // SplashAdList.
        ImageRequest request = new ImageRequest<>(
                UrlBuilder.build(AppConfig.rankIcon),
                callback, SplashAdList.class,
                ApiUrls.splashAdListParser(), 259);
        IfengNewsApp.getHttpManager().addRequest(request);
    }

    /**
     * The download runs in a service; startService returns at once, so the caller does not wait
     * for the zip.
     */
    private void downloadZip(String zipUrl) {
        Intent intent = NegativeScreenDownLoadService.newIntent();
        intent.putExtra("zipUrl", zipUrl);
        IfengNewsApp.getInstance().startService(intent);
    }

    /**
     * The fragment container is hidden too; loadAd shows it again before trying the fragment.
     */
    private void hideAdViews() {
        adWrapLayout.setVisibility(GONE);
        adImage.setVisibility(GONE);
        fragmentContainer.setVisibility(GONE);
    }

    /**
     * isNewH5 selects the new template, which hides both the detail button and the overlay
     * whatever isShowInfo says.
     */
    private void showH5Ad(boolean isNewH5) {
        if (coverUnit != null) {
            adWebView.setVisibility(VISIBLE);
            adWrapLayout.setVisibility(VISIBLE);
            adWebView.getSettings().setBuiltInZoomControls(false);//不要缩放按钮
            adImage.setVisibility(GONE);
            // With info shown, the button is the click target; otherwise the top view takes clicks
            // over the page.
            if (coverUnit.isShowInfo()) {
                detailButton.setVisibility(VISIBLE);
                h5TopView.setVisibility(GONE);
            } else {
                detailButton.setVisibility(INVISIBLE);
                h5TopView.setVisibility(VISIBLE);
            }
            if (isNewH5) {//new h5广告没有info，屏蔽掉入口
                detailButton.setVisibility(INVISIBLE);
                h5TopView.setVisibility(GONE);
            }
            // Both H5 templates read the same "negative" directory, and the index found there is
            // what gets loaded.
            File rootFolder = fileCache.getAdDir("negative");
            File adIndex = fileCache.findIndexHtml(fileCache.getAdDir("negative"));
            // When no index page is found, adExtension is left as it is and the detail button is
            // hidden.
            if (adIndex == null) {
                detailButton.setVisibility(INVISIBLE);//没有H5的情况下屏蔽掉info入口
            } else {
                // An index that no longer exists on disk causes the whole ad directory to be
                // deleted, and nothing is loaded.
                if (adIndex.exists()) {
                    adWebView.loadUrl("file:///" + adIndex.getAbsolutePath());
                    String co = coverUnit.getAdvert_source();
                    // Advert source "1" shows the ad label above the page.
                    if ("1".equals(co)) {
                        adIconView.setVisibility(VISIBLE);
                        adIconView.bringToFront();
                    }
                    // The link's document id is derived from its URL before a click can open it.
                    adExtension = coverUnit.getLink();
                    if (adExtension != null && !TextUtils.isEmpty(adExtension.getUrl())) {
                        adExtension.setDocumentId(UrlBuilder.getDocumentId(adExtension.getUrl()));
                    }

                } else {
                    fileCache.deleteRecursive(rootFolder);
                }
            }
        }
    }

    /**
     * Image template: the H5 views are hidden and the detail button made invisible before the
     * detail image loads.
     */
    private void loadImageAd() {
        if (coverUnit != null) {
            adWebView.setVisibility(GONE);
            adWrapLayout.setVisibility(GONE);
            detailButton.setVisibility(INVISIBLE);
            // The loader delivers the drawable to showAdImage, which does the showing.
            ImageLoader2.getInstance().display(
                    new ImageRequest(coverUnit.getDetailImage(), adImage, String.class, 259),
                    new ImageLoader2.FadeImageTarget() {
                        @Override
                        public void showResource(ImageView v, Drawable resource, Context ctx) {
                            showAdImage(resource);
                        }
                    }
            );
        }
    }

    private void showAdImage(Drawable resource) {
        // A null drawable leaves the image hidden and adExtension unset, so the ad cannot be
        // clicked through.
        if (coverUnit != null && resource != null) {
            adImage.setVisibility(VISIBLE);
            adImage.setImageDrawable(resource);
            String con = coverUnit.getAdvert_source();

            if ("1".equals(con)) {
                adIconView.setVisibility(VISIBLE);
                adIconView.bringToFront();
            }

            adExtension = coverUnit.getLink();
            if (adExtension != null && !TextUtils.isEmpty(adExtension.getUrl())) {
                adExtension.setDocumentId(UrlBuilder.getDocumentId(adExtension.getUrl()));
            }

        }
    }

    /**
     * Fades the content from transparent to opaque over 500 ms with ease-in-out.
     */
    private void animateIn() {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(contentLayout, "alpha", 0f, 1f).setDuration(500);
        alpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Made visible at the start so the fade can be seen, and set again at the end.
                contentLayout.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                contentLayout.setVisibility(VISIBLE);
            }
        });
        alpha.setInterpolator(new AccelerateDecelerateInterpolator());
        alpha.start();
    }

    private void onAdClicked() {
        // Async click URLs are sent on every click that has an ad action, even when there is no
        // link to open.
        if (coverUnit != null && coverUnit.getAdAction() != null) {
            ChannelItemBinder.downloadUrlsInBackground(coverUnit.getAdAction().getAsync_click());
        }
        // Only a link with a URL is opened and counted as a click.
        if (adExtension != null && !TextUtils.isEmpty(adExtension.getUrl())) {
            openExtension(adExtension);
            if (adExtension != null && coverUnit != null) {
                // The ad id is null when the unit has no action; reportAdClick then writes an
                // empty id.
                reportAdClick(coverUnit.getAdPositionId(), coverUnit.getAdAction() != null ? coverUnit.getAdAction().getAdId() : null);
            }
        }
    }

    private void openExtension(Extension extension) {
        DeepLinkRouter.startExtension(getContext(), extension, 512);
    }

    /**
     * Records "loc=<position>$id=<ad id>" with empty parts for missing values; for example,
     * position "5" and no ad id give "loc=5$id=".
     */
    private void reportAdClick(String posId, String adId) {
        //负一屏广告位发送广告点击统计数据 位置=位置+广告id
        StringBuilder sb = new StringBuilder();
        sb.append("loc=").append(TextUtils.isEmpty(posId) ? "" : posId);
        sb.append("$id=").append(TextUtils.isEmpty(adId) ? "" : adId);
        StatisticUtil.recordAction(StatisticUtil.StatisticRecordAction.adclick, sb.toString());
    }

    /**
     * Reports an impression; the position falls back to the default when it is missing or "0".
     */
    private void reportAdShow(SplashCoverUnit splashCoverUnit) {
        String posId = "10022738";//此处默认一屏广告位id
        String adId = null;
        ArrayList<String> pvUrl = null;
        if (splashCoverUnit != null) {
            SplashAdAction adAction = splashCoverUnit.getAdAction();
            String tempPosId = splashCoverUnit.getAdPositionId();
            if (TextUtils.isEmpty(tempPosId) || "0".equals(tempPosId)) {
                tempPosId = "10022738";//广告位id为0或为null时为默认值
            }
            posId = tempPosId;
            if (adAction != null) {
                adId = adAction.getAdId();
                pvUrl = adAction.getPvurl();
            }
        }
        // A real ad id, neither empty nor "0", is submitted with the action's pv URLs; otherwise
        // the position is marked pending and an exposure is tracked for the position alone.
        if (!TextUtils.isEmpty(adId) && !"0".equals(adId)) {
            StatisticUtil.submitNoCheckDefault(adId, posId, pvUrl);
        } else {
            AdPendingTracker.getInstance().addPendingMoreAd(posId);
            StatisticUtil.trackAdExposure(posId, getContext());
        }
    }

    /**
     * Records the ad info line; here only an empty position id falls back to the default, while
     * "0" is kept.
     */
    private void reportAdInfo(SplashCoverUnit splashAdList) {
        String posId = null;
        String adId = null;
        String startTime = null;

        if (splashAdList != null) {
            posId = splashAdList.getAdPositionId();
            SplashAdAction adAction = splashAdList.getAdAction();
            if (adAction != null) {
                adId = adAction.getAdId();
                startTime = adAction.getAdStartTime();
            }
        }

        if (TextUtils.isEmpty(posId)) {
            posId = "10022738";//此处默认一屏广告位id
        }

        //负一屏广告位发送下载广告统计数据 位置=位置+广告id
        StringBuilder sb = new StringBuilder();
        // For example, position "7", ad "3" and start time "t" give "ainfo=7:3:$tm=t$first=yes";
        // with no unit the result is "ainfo=10022738::$first=yes".
        sb.append("ainfo=").append(posId);
        sb.append(":").append(TextUtils.isEmpty(adId) ? "" : adId);
        sb.append(":");
        if (!TextUtils.isEmpty(startTime)) {
            sb.append("$tm=").append(startTime);
        }
        sb.append("$first=yes");
        StatisticUtil.recordAction(StatisticUtil.StatisticRecordAction.adinfo, sb.toString());
    }

    /**
     * The null guards let the JavaScript bridge call these even if the view was not found in the
     * layout.
     */
    private void setLogoVisibility(int visibility) {
        if (logoLayout != null) {
            logoLayout.setVisibility(visibility);
        }
    }

    private void setAdIconVisibility(int visibility) {
        if (adIconView != null) {
            adIconView.setVisibility(visibility);
        }
    }

    /**
     * Builds a Channel from the arguments, adds a SaleFragment to the frame container and records
     * a page statistic; returns false, adding nothing, when the context is not a FragmentActivity.
     */
    private boolean showSaleFragment(String fv, String definition, String des) {
        boolean result = true;
        Bundle args = new Bundle();
        Channel c = new Channel(fv, des, definition);
        args.putParcelable("extra.com.ifeng.news2.channel", c);
        Fragment fragment = Fragment.instantiate(getContext(), SaleFragment.class.getName(), args);
        FragmentManager manager = null;
        // Only a FragmentActivity context supplies a support fragment manager to add to.
        if (getContext() instanceof FragmentActivity) {
            manager = ((FragmentActivity) getContext()).getSupportFragmentManager();
        }
        if (manager != null) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(R.id.frag_container, fragment);
            // commit schedules the add, so the fragment is attached after this method returns.
            transaction.commit();
        } else {
            result = false;
        }
        if (result) {
            ArrayList<Channel> channels = new ChannelManager().getDefaultChannels();
            // The statistic's ref is the first default channel's id, or "sy" when there are none.
            String refId = "sy";
            if (channels != null && !channels.isEmpty()) {
                refId = channels.get(0).getId();
            }
            PageStatistic statistic = new PageStatistic.Builder().addID(definition).
                    addRef(refId).addType(StatisticUtil.StatisticPageType.ch).builder();
            statistic.runStatistics();
        }
        return result;
    }

    /**
     * Methods that the loaded page calls through the "ground" object; each one acts on this
     * layout.
     */
    public class LocalJsInterface {

        @JavascriptInterface
        public void NewsOpen(String link) {
            // Empty links are ignored; any other link opens as a web extension.
            if (!TextUtils.isEmpty(link)) {
                Extension extension = new Extension();
                extension.setType("web");
                extension.setUrl(link);
                DeepLinkRouter.startExtension(getContext(), extension, 512);
            }
        }

        @JavascriptInterface
        public void NewsVibrate(int timer) {
            // Duration is capped at 5000 ms: 8000 becomes 5000, and 300 stays 300.
            int duration = timer > 5000L ? 5000 : timer;
            VibrateUtil.vibrate(getContext(), duration);
        }

        @JavascriptInterface
        public void NewsStoryStop(int timer) {

        }

        //隐藏logo图标
        @JavascriptInterface
        public void hideLogo() {
            setLogoVisibility(GONE);
        }

        //显示logo图标
        @JavascriptInterface
        public void showLogo() {
            setLogoVisibility(VISIBLE);
        }

        //隐藏广告两个字图标
        @JavascriptInterface
        public void hideAdIcon() {
            setAdIconVisibility(GONE);
        }

        //显示广告两个字图标
        @JavascriptInterface
        public void showAdIcon() {
            setAdIconVisibility(VISIBLE);
        }

    }

}
