/*
 * Shows an HTML5 splash ad from a cached index.html in a WebView, runs a skip countdown, and
 * reports to a SplashCallback either that the splash has ended or that an ad was opened. onCreate
 * reads the ad data and source type from the arguments. onCreateView wires the views and the
 * WebView, and handleSplashType then either loads the page or ends at once. The page-finished hook
 * reveals the controls and starts the countdown, whose Handler ticks once a second until
 * finishSplash. Clicks come from native views through onClick and from page script through
 * H5Bridge, and both share one 500 ms debounce clock. The callback must be set before the view is
 * created, or the early-exit paths report nothing.
 */
package com.tortemex.news2.fragment;

import unnamed.DeepLinkRouter;

import unnamed.DisplayUtil;

import unnamed.DeviceUtils2;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.advertise.AdClickPositionRecorder;
import com.tortemex.news2.advertise.MallDetailActivity;
import com.tortemex.news2.bean.SplashAdAction;
import com.tortemex.news2.bean.SplashCoverUnit;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelStyle;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.view.FixGlideGifNpeImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

import java.io.File;

import unnamed.CommentEffectHelper;
import unnamed.LinkHandler;
import unnamed.UrlBuilder;
import unnamed.SplashNotifier;
import unnamed.SplashTypeUtil;
import unnamed.SplashAdManager;
import unnamed.SplashCallback;
import unnamed.FragmentUtil;
import unnamed.VibrateUtil;
import unnamed.Md5Util;
import unnamed.Logger;
import unnamed.UrlConstants;

/**
 * 闪屏页 H5 广告展示
 */
@NBSInstrumented
public class SplashWebAdFragment extends Fragment implements View.OnClickListener {

    private final String tag = SplashWebAdFragment.class.getSimpleName();

    /**
     * Finds the cached ad directories and the ad's index.html; a new instance is created in
     * initViews.
     */
    private SplashAdManager splashCache = null;
    /**
     * webview
     */
    private WebView webView;
    /**
     * webview外层布局
     */
    private RelativeLayout webWrapLayout;
    /**
     * 加载图片
     */
    private FixGlideGifNpeImageView adImageView;
    /**
     * 数据
     */
    private SplashCoverUnit splashData;
    /**
     * ad 标记，推广，非实质性推广
     */
    private TextView adIconView;
    //h5Splash 可以跳过，倒计时 跳过
    private LinearLayout skipLayout;
    private Button adDetailButton;
    private View h5TopView;
    private TextView skipSecondsView;
    private TextView skipDeviceView;
    /**
     * 打开来源
     */
    private int splashFromType;
    /**
     * 记录点击位置
     */
    private AdClickPositionRecorder clickPositionRecorder;
    /**
     * 闪屏回调
     */
    private SplashCallback splashCallback;
    /**
     * 记录上次点击的时间
     */
    private long lastClickTime;

    /**
     * The ad's click target, taken from the splash data in loadH5Splash; onAdClick adds recorder,
     * mini-program and download fields before dispatching it, and the linkage-video path stores
     * the cached video path in it.
     */
    private Extension adExtension;
    /**
     * Drives the countdown with message code 1000; it is created in the constructor, so it is
     * bound to the looper of the thread that builds the fragment.
     */
    private Handler countdownHandler;
    /**
     * Whole seconds left on the skip countdown; showSkipTimer sets it and each tick lowers it by
     * one.
     */
    private int countdownSeconds = 0;
    /**
     * Keeps the countdown-ending notice to at most once per countdown; showSkipTimer clears it on
     * every restart.
     */
    private boolean notified;


    public SplashWebAdFragment() {
        super();
        // 倒计时
        countdownHandler = new Handler(new Handler.Callback() {
            public boolean handleMessage(Message msg) {
                if (msg.what == 1000) {
                    // A tick with no seconds left ends the splash; otherwise the count drops by
                    // one and the label is updated. With 3 seconds the ticks show 2, then 1 (the
                    // notice is sent if the fragment is still added), then 0, which cancels and
                    // calls finishSplash(false).
                    if (countdownSeconds <= 0) {
                        cancelCountdown();
                        finishSplash(false);
                    } else {
                        countdownSeconds--;
                        skipSecondsView.setText("" + countdownSeconds);
                        if (countdownSeconds <= 0) {
                            cancelCountdown();
                            finishSplash(false);
                        } else {
                            if (countdownSeconds == 1 && !notified
                                    && isAdded()) {
                                SplashNotifier.notifyCountdownEnding();
                                notified = true;
                            }
                            // Each tick schedules the next, so the chain stops once a tick reaches
                            // zero or cancelCountdown removes the pending message.
                            countdownHandler.sendEmptyMessageDelayed(1000, 1000);
                        }
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here, before onCreateView, because initViews and handleSplashType depend on
        // splashData and splashFromType.
        readArguments(getArguments());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.welcome_for_channel, container, false);
        initViews(view);
        return view;
    }

    /**
     * Without arguments both fields keep their defaults: data stays null, which makes loadH5Splash
     * end the splash, and the source type stays 0.
     */
    private void readArguments(Bundle args) {
        if (null != args) {
            splashData = (SplashCoverUnit) args.getSerializable("splash_web_ad_data");
            splashFromType = args.getInt("splash_from_type");
        }

    }

    private void initViews(final View containView) {
        splashCache = new SplashAdManager();
        webView = containView.findViewById(R.id.wv_splash_ad);
        containView.findViewById(R.id.splash_ad_layout).setVisibility(View.VISIBLE);
        //记录点击坐标
        clickPositionRecorder = new AdClickPositionRecorder();
        // The same recorder is attached to the ad link in onAdClick, so it is bound to the WebView
        // before any click can happen.
        clickPositionRecorder.recordTouchXY(this.webView);
        //web设置
        setupWebView();
        adImageView = containView.findViewById(R.id.img_splash_ad);
        //动画全屏，webView的Layout
        webWrapLayout = containView.findViewById(R.id.wv_splash_ad_wrap);
        adDetailButton = containView.findViewById(R.id.btn_ad_detail);
        //可以跳过
        skipLayout = containView.findViewById(R.id.skip_layout);
        h5TopView = containView.findViewById(R.id.h5_top);
        adIconView = containView.findViewById(R.id.splash_ad_icon);
        //倒计时，跳过的数据
        skipSecondsView = containView.findViewById(R.id.skip_seconds);
        //几秒后跳过
        skipDeviceView = containView.findViewById(R.id.skip_device);

        // All four views route to onClick; the skip layout ends the splash and the other three
        // count as an ad click.
        adDetailButton.setOnClickListener(this);
        skipLayout.setOnClickListener(this);
        h5TopView.setOnClickListener(this);
        adImageView.setOnClickListener(this);
        //适配安全区域
        adjustSkipLayout();
        //处理H5启动页
        handleSplashType();

    }

    /**
     * 安全区域适配
     */
    private void adjustSkipLayout() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        try {
            // Only notched devices are shifted; on others the skip layout keeps its inflated
            // position.
            if (!DeviceUtils2.hasNotch(activity)) {
                return;
            }
            int safeArea = DisplayUtil.getStatusBarHeight(IfengNewsApp.getInstance());
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) skipLayout.getLayoutParams();
            // The top margin becomes the status-bar height plus 5 px, e.g. 84 + 5 = 89.
            layoutParams.topMargin = safeArea + 5;
            skipLayout.setLayoutParams(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void handleSplashType() {
        String type = SplashTypeUtil.getAnimType(splashData);
        // Only the three zip-H5 animation types are rendered; any other type reports a finish with
        // false straight to the callback, since no countdown is running yet.
        if (TextUtils.equals(type, "splash_anim_type_new_zip_h5")
                || TextUtils.equals(type, "splash_anim_type_zip_h5_video")
                || TextUtils.equals(type, "splash_anim_type_zip_h5")) {
            //设置、加载url
            loadH5Splash();
        } else {
            if (splashCallback != null) {
                splashCallback.onSplashFinish(false);
            }
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void setupWebView() {
        if (webView != null) {
            // JavaScript must be on for the page to call the "ground" bridge registered below.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            // Mixed content mode exists only from API 21, so older releases keep the WebView
            // default.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            //绑定桥梁
            webView.addJavascriptInterface(new H5Bridge(), "ground");
            webView.getSettings().setSavePassword(false);
            // Before API 17 the WebView can expose these built-in objects to page script, so they
            // are removed while the named bridge stays.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                webView.removeJavascriptInterface("searchBoxJavaBridge_");
                webView.removeJavascriptInterface("accessibility");
                webView.removeJavascriptInterface("accessibilityTraversal");
            }
        }
    }

    private void loadH5Splash() {
        // An invalid fragment or missing data ends the splash before any view is touched.
        if (FragmentUtil.isInvalid(this) || splashData == null) {
            finishSplash(false);
            return;
        }
        adImageView.setVisibility(View.GONE);
        int startTime = splashData.getDuration();
        //来源为 4 时固定 2 秒，其余默认 3 秒，最长 5 秒
        startTime = splashFromType == 4 ? 2000 : startTime <= 0 ? 3000 : startTime;
        // For example, a configured 8000 ms becomes 5000. 1500 stays and later shows a 1-second
        // countdown because showSkipTimer divides by 1000, while 900 gives 0 seconds and ends the
        // splash once the page has loaded.
        startTime = startTime > 5000 ? 5000 : startTime;
        // With no index.html in the splash directory there is nothing to show, so the detail
        // button is hidden and the splash ends at once.
        File startPageSplashFile = splashCache.findIndexHtml(splashCache.getAdDir("splash"));
        if (null == startPageSplashFile) {
            adDetailButton.setVisibility(View.INVISIBLE);
            finishSplash(false);
            return;
        }
        // The WebView and its wrapper stay invisible until onPageFinished, so a half-loaded page
        // is never shown.
        webView.setVisibility(View.INVISIBLE);
        webWrapLayout.setVisibility(View.INVISIBLE);
        webView.getSettings().setBuiltInZoomControls(false);
        // Posting defers the load to a later UI-thread turn, after the WebViewClient below is
        // installed, so onPageFinished fires for this page.
        webView.post(() -> loadLocalFile(startPageSplashFile));

        final int duration = startTime;
        WebView view = webView;
        NBSWebViewClient webViewClient =
                new NBSWebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        // With showInfo the detail button is shown and the top view hidden;
                        // without it the top view, which also routes to onAdClick, is shown only
                        // when newh5zip is empty.
                        if (splashData.isShowInfo()) {
                            adDetailButton.setVisibility(View.VISIBLE);
                            h5TopView.setVisibility(View.GONE);
                        } else {
                            adDetailButton.setVisibility(View.INVISIBLE);
                            if (!TextUtils.isEmpty(splashData.getNewh5zip())) {
                                h5TopView.setVisibility(View.GONE);
                            } else {
                                h5TopView.setVisibility(View.VISIBLE);
                            }
                        }
                        skipLayout.setVisibility(View.VISIBLE);
                        webView.setVisibility(View.VISIBLE);
                        webWrapLayout.setVisibility(View.VISIBLE);
                        // The countdown starts only after the page finishes loading, so a slow
                        // load does not shorten display time.
                        startSkipTimer(duration, true);
                        setAdMark(adIconView, splashData.getAdvert_source());
                    }
                };
        if (!(view instanceof WebView)) {
            view.setWebViewClient(webViewClient);
        } else {
            NBSWebLoadInstrument.setWebViewClient(view, webViewClient);
        }
        adExtension = splashData.getLink();
        // The document id is filled from the link URL; a link without a URL is left as it is and
        // makes a click simply end the splash.
        if (adExtension != null && !TextUtils.isEmpty(adExtension.getUrl())) {
            adExtension.setDocumentId(UrlBuilder.getDocumentId(adExtension.getUrl()));
        }

        String videoUrl = splashData.getListVideoUrl();
        String videoImgUrl = splashData.getListVideoImg();
        // The remaining steps apply only to "linkageh5" ads that carry both a list video URL and
        // its cover image URL.
        if (!TextUtils.equals("linkageh5", splashData.getAdType())
                || TextUtils.isEmpty(videoUrl) || TextUtils.isEmpty(videoImgUrl)) {
            return;
        }

        // Cached files are named by the MD5 hex of their source URL, with .mp4 and .png
        // extensions, each in its own ad directory.
        File adVideo = new File(splashCache.getAdDir("splash_list_video")
                , Md5Util.md5Utf8Hex(videoUrl) + ".mp4");
        File adImg = new File(splashCache.getAdDir("splash_image")
                , Md5Util.md5Utf8Hex(videoImgUrl) + ".png");
        // The shared static item is built only when both files are already cached and the ad has a
        // link; finishSplash later checks this item.
        if (adVideo.exists() && adImg.exists() && adExtension != null) {
            UrlConstants.splashVideoAdItem = new ChannelItemBean();
            UrlConstants.splashVideoAdItem.setAd(true);
            UrlConstants.splashVideoAdItem.setType("ad");
            UrlConstants.splashVideoAdItem.setThumbnail(adImg.getAbsolutePath());
            SplashAdAction action = splashData.getAdAction();
            if (action != null) {
                UrlConstants.splashVideoAdItem.setAdId(action.getAdId());
                UrlConstants.splashVideoAdItem.setPid(splashData.getAdPositionId());
                UrlConstants.splashVideoAdItem.setAsync_click(action.getAsync_click());
            }

            ChannelStyle style = new ChannelStyle();
            style.setView("video_splash_ad");
            UrlConstants.splashVideoAdItem.setStyle(style);

            adExtension.setMp4(adVideo.getAbsolutePath());
            UrlConstants.splashVideoAdItem.setLink(adExtension);

            UrlConstants.hasSplashVideoAd = true;
            Logger.debug("splash ad", "load splash video ad data success");
        }
    }

    private void loadLocalFile(File text) {
        webView.loadUrl("file:///" + text.getAbsolutePath());
    }

    /**
     * Opens a URL from page script in MallDetailActivity. It shares lastClickTime with onAdClick,
     * so a native click and a bridge call within 500 ms count once; an empty URL still updates the
     * clock but opens nothing.
     */
    private void openAdDetail(String url) {

        long currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime) < 500) {
            return;
        }
        lastClickTime = currentClickTime;

        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(getActivity(), MallDetailActivity.class);
            intent.putExtra("URL", url);
            startActivity(intent);
            if (splashCallback != null) {
                splashCallback.onAdOpened();
            }
            // The countdown is stopped so it cannot end the splash on top of the opened page.
            cancelCountdown();
            if (splashData != null && splashData.getAdAction() != null) {
                recordAdClick(splashData.getAdPositionId(), splashData.getAdAction().getAdId());
                CommentEffectHelper.sendAsyncClick(splashData.getAdAction().getAsync_click(), (Extension) null);
            }
        }
    }

    /**
     * Source type 5 gets no countdown at all, so the splash then ends only through a click, the
     * skip view or an ad open.
     */
    private void startSkipTimer(int duration, boolean showSecond) {
        //来源为 5 时无倒计时
        if (splashFromType != 5) {
            showSkipTimer(duration, showSecond);
        }
    }

    @SuppressLint("SetTextI18n")
    private void showSkipTimer(int duration, boolean showSecond) {
        // Integer division drops partial seconds; a duration below 1000 ms ends the splash at once
        // with finishSplash(true).
        int seconds = duration / 1000;
        if (seconds <= 0) {
            finishSplash(true);
            return;
        }
        //几秒后跳过
        if (showSecond) {
            skipDeviceView.setVisibility(View.VISIBLE);
            skipSecondsView.setVisibility(View.VISIBLE);
            skipSecondsView.setText(seconds + "");
        } else {
            skipDeviceView.setVisibility(View.GONE);
            skipSecondsView.setVisibility(View.GONE);
        }
        // Restarting resets the notice flag and the count, and cancelCountdown removes any pending
        // tick, so a restart from the bridge never runs two tick chains.
        notified = false;
        countdownSeconds = seconds;
        cancelCountdown();
        countdownHandler.sendEmptyMessageDelayed(1000, 1000);
    }

    /**
     * Removes only pending messages with code 1000; it runs before every finish and restart.
     */
    private void cancelCountdown() {
        if (countdownHandler != null) {
            countdownHandler.removeMessages(1000);
        }
    }

    private void setAdMark(TextView adIconView, String adPlatform) {
        if (adIconView == null) {
            return;
        }
        // Source "1" shows the promotion label and "2" the real-promotion label; any other
        // non-empty value except "0" shows the view with its current text, and empty or "0" leaves
        // it untouched.
        if (TextUtils.isEmpty(adPlatform) || "0".equals(adPlatform)) {
            return;
        }
        if ("1".equals(adPlatform)) {
            adIconView.setText(R.string.txt_promotion);
        } else if ("2".equals(adPlatform)) {
            adIconView.setText(R.string.txt_real_promotion);
        }
        adIconView.setVisibility(View.VISIBLE);
        // Moves the label to the top of its parent's child order so the web layer shown just
        // before does not cover it.
        adIconView.bringToFront();
    }


    /**
     * 点击事件
     */
    private void onAdClick() {
        // Uses the same 500 ms debounce clock as openAdDetail; clicks inside the window are
        // dropped.
        long cur = System.currentTimeMillis();
        if ((cur - lastClickTime) < 500) {
            return;
        }
        lastClickTime = cur;
        boolean async_click = false;
        // Without a link URL the click just ends the splash.
        if (adExtension != null && !TextUtils.isEmpty(adExtension.getUrl())) {
            adExtension.setAdClickPositionRecorder(clickPositionRecorder);
            if (TextUtils.equals(adExtension.getType(), "WeChatMiniProgram") && splashData.getAdAction() != null) {
                adExtension.setUserName(splashData.getAdAction().getUserName());
                adExtension.setPath(splashData.getAdAction().getPath());
            }
            // For download links the async click and download-completed URLs travel with the link,
            // and async_click is set so the general async-click report below is skipped.
            if (LinkHandler.isDownloadLink(adExtension) && splashData.getAdAction() != null) {
                //同步下载的下载，以传递回调地址
                adExtension.setAsync_click(splashData.getAdAction().getAsync_click());
                adExtension.setAsync_downloadCompletedurl(splashData.getAdAction().getAsync_downloadCompletedurl());
                async_click = true;
            }
            dispatchAdExtension(adExtension);
            if (adExtension != null && splashData != null && splashData.getAdAction() != null) {
                recordAdClick(splashData.getAdPositionId(), splashData.getAdAction().getAdId());
            }
        } else {
            finishSplash(false);
        }
        // Sent for every other click that passes the debounce, including clicks that only ended
        // the splash.
        if (!async_click && splashData != null && splashData.getAdAction() != null) {
            CommentEffectHelper.sendAsyncClick(splashData.getAdAction().getAsync_click(), (Extension) null);
        }
    }

    private void dispatchAdExtension(Extension adExtension) {
        // When LinkHandler takes the link, the countdown keeps running and no callback fires here.
        if (new LinkHandler().handle(getContext(), adExtension)) {
            return;
        }
        cancelCountdown();

        // The targets are tried in order: the link's own page (its deep link, else the native page
        // of its type), then its URL as a web page. The first one that opens counts as an ad open;
        // if none opens, the splash ends.
        Extension webLink = new Extension();
        webLink.setType("web");
        webLink.setUrl(adExtension.getUrl());
        if (DeepLinkRouter.startExtension(getContext(), adExtension)
                || DeepLinkRouter.startExtension(getContext(), webLink)) {
            if (splashCallback != null) {
                splashCallback.onAdOpened();
            }
        } else {
            if (splashCallback != null) {
                splashCallback.onSplashFinish(false);
            }
        }
    }

    private void finishSplash(boolean saveLastLink) {
        cancelCountdown();
        // Without a callback, finishing only stops the countdown.
        if (splashCallback != null) {
            // The flag is recomputed: it is true only when the caller passed false, the device
            // runs API 21 or later, the source type is 0 and a splash video item was built. So
            // timer expiry on such a device passes true, while the skip button, which passes true,
            // always reports false.
            saveLastLink = !saveLastLink && (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
                    && (splashFromType == 0) && UrlConstants.splashVideoAdItem != null;
            splashCallback.onSplashFinish(saveLastLink);
        }
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        switch (view.getId()) {
            // The ad image, the top view and the detail button all count as an ad click.
            case R.id.img_splash_ad:
            case R.id.h5_top:
            case R.id.btn_ad_detail:
                Logger.debug("splash ad", "go page from native.");
                onAdClick();
                break;
            // A skip is logged as an adjump action before the splash finishes.
            case R.id.skip_layout:
                //跳过了
                new ActionStatistic.Builder()
                        .addType(StatisticUtil.StatisticRecordAction.adjump)
                        .builder()
                        .runStatistics();
                finishSplash(true);
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 统计广告点击
     */
    private void recordAdClick(String pid, String adId) {
        // Missing ids become empty strings, so the record reads e.g. loc=p1$id=a9, or loc=$id=
        // when both are absent.
        if (TextUtils.isEmpty(pid)) {
            pid = "";
        }
        if (TextUtils.isEmpty(adId)) {
            adId = "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("loc=").append(pid).append("$id=").append(adId);
        StatisticUtil.recordAction(StatisticUtil.StatisticRecordAction.adclick, sb.toString());
    }

    public class H5Bridge {
        /**
         * Ad打开页面，文章等，h5调用，进行界面切换。
         */
        @JavascriptInterface
        public void NewsOpen(final String url) {
            Logger.debug("splash ad", "go page from h5.");
            IfengNewsApp.getInstance().getMainHandler().post(() -> openAdPage(url));
        }

        private void openAdPage(String url) {
            openAdDetail(url);
        }

        /**
         * Ad震动效果，从h5传过来
         */

        @JavascriptInterface
        public void NewsVibrate(int vibratetime) {
            int time = vibratetime;
            // Vibration is capped at 5000 ms; smaller values pass through unchanged.
            if (vibratetime > 5000) {
                time = 5000;
            }
            VibrateUtil.vibrate(IfengNewsApp.getInstance(),
                    time);
        }

        /**
         * 暂停xx秒，然后自动退出
         *
         * @param duration 秒
         */
        @JavascriptInterface
        public void NewsStoryStop(final int duration) {
            // The duration is in seconds and restarts the countdown; zero or less is ignored,
            // values over 15 become 15000 ms, and for example 4 becomes 4000.
            if (duration <= 0) {
                return;
            }
            //最多15秒钟
            final int finalDuration = duration > 15 ? 15000 : (duration * 1000);
            IfengNewsApp.getInstance().getMainHandler().post(() -> startSkipTimer(finalDuration));
        }

        private void startSkipTimer(int duration) {
            SplashWebAdFragment.this.startSkipTimer(duration, true);
        }
    }

    /**
     * Must be set before onCreateView, since handleSplashType can report a finish while the view
     * is being created.
     */
    public void setSplashCallback(SplashCallback splashCallback) {
        this.splashCallback = splashCallback;
    }

    /**
     * Clears every pending message and callback on the handler, then shuts the WebView down: it
     * stops loading, turns script off so the bridge goes quiet, loads a blank page, destroys it
     * and detaches it from its parent.
     */
    private void releaseWebView() {
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }
        webView.stopLoading();
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearHistory();
        webView.loadUrl("about:blank");
        webView.removeAllViews();
        webView.destroy();

        ViewParent parent = webView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(webView);
        }
    }

    @Override
    public void onDestroy() {
        // The WebView is released when the fragment is destroyed, not when its view is.
        super.onDestroy();
        releaseWebView();
    }

}
