/*
 * Hosts a web page in a fragment and connects it to native features. The page address, title and
 * options come from the fragment arguments. The WebView is configured, and for non-ad pages the
 * address is signed and the login cookie synced before loading. A JS bridge and a shake interface
 * are injected into the page. Bridge calls reach the fragment in two ways: dispatch callbacks open
 * native screens through ActionRunnable on the UI thread, and numbered messages to messageHandler
 * drive the top bar, sharing, subscriptions, comments and login replies. Uploads, camera capture,
 * image saving and payment results return to the page through activity results, permission results
 * and a broadcast receiver. onViewCreated must build the WebView and bridge before onStart,
 * onResume and onPause use the shake detector and the WebView.
 */
package com.tortemex.news2.fragment;

import unnamed.DialogUtil;
import unnamed.DeepLinkRouter;

import unnamed.ShareMessageHandler;

import unnamed.AppLogger2;

import unnamed.AppConfig;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.tortemex.flaover.FlavorsField;
import com.tortemex.news2.FunctionActivity;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.PlayVideoActivity;
import com.tortemex.news2.advertise.MallDetailActivity;
import com.tortemex.news2.advertise.JsBridge;
import com.tortemex.news2.bean.AdSubscriptionBean;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.CommentParamBean;
import com.tortemex.news2.bean.ShareBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.comment.new_comment.CommentListFragment;
import com.tortemex.news2.localalbum.LocalAlbumHelper;
import com.tortemex.news2.localalbum.ui.LocalAlbum;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.IfengActionSheetDialog;
import com.tortemex.news2.widget.WebTopBar;
import com.tortemex.news2.wxapi.WXPayEntryActivity;
import com.tortemex.news2.zhizhi.ZhiZhiPurchasedDetailActivity;
import com.tortemex.news2.zhizhi.ZhiZhiDetailActivity;
import com.tortemex.news2.zhizhi.video.ZhiZhiVideoDetailActivity;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;
import com.jaltavia.app.BaseFragment;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import unnamed.ActivityChecker;
import unnamed.AdSubscriptionManager;
import unnamed.CommentInputHelper;
import unnamed.DownloadHelper;
import unnamed.IntentActionFlags;
import com.google.gson.Gson;
import unnamed.LoadCallback;
import unnamed.LocationHelper;
import unnamed.NetworkListener;
import unnamed.LoginHelper;
import unnamed.UserAccountStore;
import unnamed.LoginPrompter;
import unnamed.LoginStatus;
import unnamed.Logger;
import unnamed.NumberFormatUtil;
import unnamed.PermissionRequester;
import unnamed.SaveImageTask;
import unnamed.ShakeDetector;
import unnamed.ShareDialog;
import unnamed.ShareHelper2;
import unnamed.DeviceUtils2;
import unnamed.ToastUtil;
import unnamed.UrlBuilder;
import unnamed.ViewRecycler;
import unnamed.WebPageListener;

/**
 * The fragment implements the bridge listener interfaces itself, so JsBridge calls straight back
 * into it. Login, shake, image-save, page and network callbacks also land on this instance, which
 * means every handler can reach the WebView, top bar and share state held in the fields below.
 */
@SuppressWarnings("deprecation")
@NBSInstrumented
public class WebFragment extends BaseFragment implements LoginHelper.LoginListener, ShakeDetector.OnShakeListener, WebPageListener, FunctionActivity.ImageSaveListener, JsBridge.DispatchListener, JsBridge.VideoAudioDispatchListener,JsBridge.ZhiZhiPageStatsDispatchListener,JsBridge.ZhiZhiPurchaseOrderStatusListener, JsBridge.DispatchH5ViewPageHeightListener, NetworkListener {

    public static final String TAG = WebFragment.class.getSimpleName();
    /**
     * Page address taken from the arguments. When it is empty, currentUrl fills it from the
     * channel API and keeps that value, so later loads and the share defaults see the same
     * address.
     */
    private String url;
    private String title;
    // 页面类型
    private String webType;
    private WebTopBar topBar;
    private WebView webView;
    private ProgressBar progressBar;
    private LoginHelper loginHelper;
    /**
     * Callback id stored by requestAuth while the login screen is open. onAtheneComplete and
     * onAtheneCompleteWith put it into the page callback and then reset it to null; if nothing was
     * stored, string concatenation inserts the text null.
     */
    private String pendingAtheneId;
    private String pageRef;
    /**
     * Created lazily the first time message 4118 asks for the comment input. Once it exists, it
     * also receives activity results that the earlier request-code checks did not consume.
     */
    private CommentInputHelper bridgeHelper;
    private View retryView;
    private ShakeDetector shakeDetector;
    private Channel channel;
    private ShareBean shareBean;
    private JsBridge jsBridge;
    /**
     * Reset on every onResume. updateProgress measures load time from this value, and onPause
     * measures stay time from it, so both figures count from the latest resume rather than from
     * creation.
     */
    private long pageStartTime;
    private BroadcastReceiver rechargeReceiver = null;//充值回调接收

    /**
     * Makes sure the load-time statistic is sent once per fragment instance, even when later
     * reloads take the progress to 100 again.
     */
    private boolean pageLoadReported = false;
    private boolean pageNeedsRefresh = false;
    private WebViewListener webViewListener;

    /**
     * When true, loadUrl skips signing, cookie sync and login parameters. The flag is also
     * forwarded to MallDetailActivity when a web dispatch opens that screen.
     */
    private boolean isAd = false;
    PermissionRequester permissionHelper;
    /**
     * Image address captured on long press and held while storage permission is requested.
     * saveImage reads it and resets it to null whether or not the save starts, and a denied
     * storage request also clears it.
     */
    private String pendingImageUrl;
    /**
     * Created only for webType "zz" through initLocationHelper. stopLocation and onDestroy stop it
     * but leave the reference set.
     */
    private LocationHelper locationHelper;

    /**
     * Lets a host watch the WebView. onWebViewCreated runs at the end of initWebView.
     * shouldOverrideUrl is asked first in shouldOverrideUrlLoading, and returning true skips all
     * other handling. onPageLoaded runs when a page finishes and also after a main-frame load
     * error, so a failed load still reports completion.
     */
    public interface WebViewListener {
        void onWebViewCreated(@NonNull WebView webView);

        boolean shouldOverrideUrl(@NonNull WebView webView, String url);

        void onPageLoaded(@NonNull WebView webView, String url);
    }

    /**
     * 页面滑动属性设置，不需要回弹效果的topMargin值,
     * hotZoneStart : 整个热区的y轴开始点
     * hotZoneEnd : 整个热区的y轴结束点
     * hotZoneTotal : 整个热区的y轴总长度
     */
    private int hotZoneStart = -1;
    private int hotZoneEnd = -1;
    /**
     * All three stay -1 until the page reports a hot zone through onHotZoneChanged. Until then
     * touchListener ignores touches, because it returns early while start is negative or end is
     * not positive.
     */
    private int hotZoneTotal = -1;
    // Js注入脚本
    public final static String shareTitleScript = new StringBuilder("javascript:").append("var shareTitle=").append("document.getElementById('ifeng_share_title') ? ").append("document.getElementById('ifeng_share_title').innerText").append(": ''").toString();
    public final static String defaultTitleScript = new StringBuilder("javascript:").append("var defaultTitle=").append("document.title").toString();
    public final static String shareDescScript = new StringBuilder("javascript:").append("var shareDesc=").append("document.getElementById('ifeng_share_description')?").append("document.getElementById('ifeng_share_description').innerText").append(": ''").toString();
    public final static String shareUrlScript = new StringBuilder("javascript:").append("var shareUrl=").append("document.getElementById('ifeng_share_url')?").append("document.getElementById('ifeng_share_url').innerText").append(": ''").toString();
    public final static String shareThumbScript = new StringBuilder("javascript:").append("var shareThumb=").append("document.getElementById('ifeng_share_thumbnail')?").append("document.getElementById('ifeng_share_thumbnail').innerText").append(": ''").toString();
    /**
     * Reads the page globals that the five scripts above declare, so it has to run after them in
     * the same page. loadShareScripts keeps that order. Elements missing from the page arrive as
     * empty strings, because each script falls back to ''.
     */
    public final static String setValuesScript = new StringBuilder("javascript:").append("ifeng.setValues(shareUrl, shareDesc, shareTitle,shareThumb,defaultTitle)").toString();
    /**
     * Same global values as setValuesScript but without defaultTitle, sent to the bridge's
     * setUserCenterValues method instead.
     */
    public final static String setUserCenterValuesScript = new StringBuilder("javascript:").append("ifeng.setUserCenterValues(shareUrl, shareDesc, shareTitle,shareThumb)").toString();

    // 处理JsBridge发来的消息
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // All bridge messages arrive here through setOutHandler, and code 2 is also posted by
            // onActivityResult. Cases that cast msg.obj to String expect the sender to attach a
            // String payload; the JSON cases parse it and only print parse failures.
            switch (msg.what) {
                case 1:
                    showLoadError();
                    break;
                case 2:
                    WebFragment.this.reload();
                    break;
                case 4097:
                    // Finishes the host activity only when ActivityChecker reports it alive, so a
                    // late message after the activity has gone does nothing.
                    if(ActivityChecker.isAlive(getActivity())) {
                        getActivity().finish();
                    }
                    break;
                case 4098:
                    showIcon((String) msg.obj);
                    break;
                case 4099:
                    setShareVisible(msg.arg1);
                    break;
                case 4100:
                    handleShareTemplate(msg);
                    break;
                case 4101:
                    handleShareArticle(msg);
                    break;
                case 4102:
                    handleShareButton(msg);
                    break;
                case 4103:
                    requestAuth((String) msg.obj);
                    break;
                case 4104:
                    completeWithSubscriptions((String) msg.obj);
                    break;
                // Code 4105 hides the top bar and then falls through into 4112, so the same
                // payload is also handled as a subscription message.
                case 4105:
                    hideTopBar();
                    // 继续按订阅消息处理
                case 4112:
                    handleSubscribeMessage(msg);
                    break;
                case 4113:
                    handleCommentMessage(msg);
                    break;
                case 4114:
                    handleShareInfo(msg);
                    break;
                case 4115:
                    handleShareCallback(msg);
                    break;
                case 4116:
                    updateBackButton();
                    break;
                case 4117:
                    backPressed();
                    break;
                case 4118:
                    // The comment input is built on first use with the current bridge and reused
                    // for later messages, so its showing state carries over to handleBackPressed.
                    if(bridgeHelper == null) {
                        bridgeHelper = new CommentInputHelper(getActivity(), jsBridge);
                    }
                    bridgeHelper.showCommentInput((String) msg.obj);
                    break;
                case 4121:
                    pageNeedsRefresh = true;
                    break;
                case 4122:
                    // Unlike 4105, this path also checks that topBar is not null before hiding it.
                    hideTopBarIfAvailable();
                    break;
                case 4123:
                    showTopBar();
                    break;
                case 4124:
                    setTopBarTitle((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Time of the last shake that reached the page. onShake compares against it to throttle
     * callbacks.
     */
    private long lastShakeTime = 0l;
    private long currentShakeTime = 0l;
    /**
     * Handles only network-URL downloads whose address contains ".apk"; every other download is
     * ignored. The file name comes from the apkname query parameter, or "temp_" followed by the
     * current time in milliseconds when that parameter is missing or parsing throws.
     */
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            if(!URLUtil.isNetworkUrl(url)) {
                return;
            }
            if(url.contains(".apk")) {
                String apkName = null;
                try {
                    Uri uri = Uri.parse(url);
                    apkName = uri.getQueryParameter("apkname");
                } catch (Exception ignored) {
                }
                apkName = TextUtils.isEmpty(apkName) ? "temp_" + System.currentTimeMillis() : apkName;
                DownloadHelper downloadHelper = new DownloadHelper();
                downloadHelper.download(true, getContext(), url, apkName, null, null, null);
            }
        }
    };
    /**
     * Set by createCaptureFile just before the camera starts and read by handleCameraResult to
     * find the captured file.
     */
    private String photoPath = null;//拍照路径
    /**
     * fileCallback holds the single-Uri callback from openFileChooser and filesCallback the array
     * form from onShowFileChooser. handleCameraResult, handleAlbumResult and cancelFileChooser
     * each deliver to one of them and then clear both, along with videoCapture.
     */
    private ValueCallback<Uri> fileCallback;
    private ValueCallback<Uri[]> filesCallback;
    /**
     * True when the accept type mentions video. It selects the video capture intent, the .mp4 file
     * suffix and album tab 2.
     */
    private boolean videoCapture;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read in onCreate so that channel, url, title and the flags are set before
        // onViewCreated builds the views and starts loading.
        readArguments();
    }

    /**
     * Keys missing from the arguments leave the fields null, and isAd false. With no url and no
     * channel, currentUrl returns nothing and loadUrl returns without loading.
     */
    private void readArguments() {
        if(getArguments() != null) {
            channel = (Channel) getArguments().get("extra.com.ifeng.news2.channel");
            url = getArguments().getString("com.tortemex.news.web_fragment.WEB_URL");
            title = getArguments().getString("com.tortemex.news.web_fragment.WEB_TOP_TITLE");
            isAd = getArguments().getBoolean("extra.com.ifeng.extra_url_isad", false);
            webType = getArguments().getString("com.tortemex.news.web_fragment.WEB_TYPE");
            pageRef = getArguments().getString("com.tortemex.news.web_fragment.PAGE_REF ");
        }
    }

    /**
     * Starts location once. Later calls do nothing while locationHelper is set, and because
     * stopping does not clear the reference, it is not restarted.
     */
    private void initLocationHelper() {
        if (locationHelper == null) {
            locationHelper = LocationHelper.getInstance();
            locationHelper.startLocation();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters here. initViews assigns webView and topBar, which initWebView
        // configures. initWebView creates jsBridge, which loadUrl may use for live ids. Only after
        // that does loadDefaultUrl start the first load.
        initViews(view);
        initWebView();
        loadDefaultUrl();
        initReceivers();
        // Location tracking starts only when the page type argument is exactly "zz".
        if (!TextUtils.isEmpty(webType) && "zz".equals(webType)) {
            initLocationHelper();
        }
    }

    /**
     * Back action for the top bar. When the retry view is hidden and history exists, it navigates
     * back inside the page. Otherwise it closes the activity with a slide-out animation. Intents
     * opened from a push action or carrying the redirect-home flag are first routed to their back
     * channel through DeepLinkRouter.
     */
    private void handleBack() {
        // 重试界面未显示时优先在网页内后退
        if(retryView != null && retryView.getVisibility() != View.VISIBLE && webView.canGoBack()) {
            webView.goBack();
        } else if(getContext() instanceof Activity) {
            //关闭用户返回重定向首页应用的处理
            Intent intent = ((Activity) getContext()).getIntent();
            if (intent != null && (IntentActionFlags.isPushAction(intent.getAction()) || intent.getBooleanExtra("extra.com.ifeng.news2.redirect_home", false))) {
                DeepLinkRouter.openBackChannel((Activity) getContext(), intent);
            }
            ((Activity) getContext()).finish();
            ((Activity) getContext()).overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }
    }

    public void retry() {
        reload();
    }

    /**
     * Each loadUrl runs in the same page, so the globals declared by the first five scripts are
     * visible to setValuesScript. The bridge then receives the share fields, and the share flow
     * continues from there. Nothing runs while the fragment is detached.
     */
    private void loadShareScripts() {
        if(!isAdded()) {
            return;
        }
        webView.loadUrl(shareTitleScript);
        webView.loadUrl(shareDescScript);
        webView.loadUrl(shareUrlScript);
        webView.loadUrl(shareThumbScript);
        webView.loadUrl(defaultTitleScript);
        webView.loadUrl(setValuesScript);
    }

    private void initViews(View view) {
        // Web页面对应的TopBar
        topBar = view.findViewById(R.id.web_top_bar);
        initTopBar();
        // 进度条
        progressBar = view.findViewById(R.id.progress_bar);
        // 重新刷新的时的界面
        retryView = view.findViewById(R.id.retry);
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reload();
            }
        });
        // 展示网页内容的核心控件
        webView = view.findViewById(R.id.web_view);
        // The long-click handler returns false, so the WebView's own long-press handling still
        // runs after an image save is started.
        webView.setOnLongClickListener(v -> onImageLongClick(v));
        // 登录助手
        loginHelper = new LoginHelper(getContext());
        loginHelper.setListener(this);
    }

    /**
     * The hit test reflects the last touch, so the image address is known only once the press
     * happens. Only IMAGE_TYPE and SRC_IMAGE_ANCHOR_TYPE results with a non-empty address are
     * saved. On Android M and later the save goes through the storage permission check; on older
     * versions it starts at once.
     */
    private boolean onImageLongClick(View view) {
        //点击后才获取到图片地址
        final WebView.HitTestResult result = ((WebView) view).getHitTestResult();
        int type = result.getType();
        Logger.debug(TAG, " type is " + type);
        final String url = result.getExtra();
        Logger.debug(TAG, " imgurl is " + url);
        // 判断是否是图片
        boolean isImage = type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE || type == WebView.HitTestResult.IMAGE_TYPE;
        if (isImage && !TextUtils.isEmpty(url)) {
            pendingImageUrl = url;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                saveImageWithPermission();
            } else {
                saveImage(this);
            }
        }
        return false;
    }

    /**
     * The bar is shown by default. When the SHOW_TOP_BAR argument is false, the bar is hidden and
     * no click listener is attached, so back, close and share are available only through the page
     * or the bridge.
     */
    private void initTopBar() {
        // 是否显示TopBar
        boolean shouldShowTopBar = true;
        if(getArguments() != null) {
            shouldShowTopBar = getArguments().getBoolean("com.tortemex.news.web_fragment.SHOW_TOP_BAR", true);
        }
        //使用这个配置来判断是否显示TopBar
        if(!shouldShowTopBar) {
            topBar.setVisibility(View.GONE);
            return;
        }
        topBar.setTitle(title);
        topBar.setWebTopBarClickListener(new WebTopBar.WebTopBarClickListener() {
            @Override
            public void onBackClick(View v) {
                handleBack();
            }

            @Override
            public void onCloseClick(View v) {
                getActivity().finish();
            }

            @Override
            public void onShareClick(View view) {
                loadShareScripts();
            }
        });
    }

    /**
     * Init the settings of webView.
     */
    private void initWebView() {
        //调试模式下开启webview的debug
        if (AppLogger2.devMode && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        //5.0以上使用硬件加速,以下使用软件绘制
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        webView.setDrawingCacheEnabled(true);

        webView.setScrollbarFadingEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        // 清理缓存
        webView.clearCache(true);
        // 清理历史
        webView.clearHistory();

        // Web配置
        WebSettings webSettings = webView.getSettings();
        //获取当前useAgent
        String ua = webSettings.getUserAgentString();
        // The suffix is appended to the system user agent rather than replacing it, so pages still
        // see the normal browser identity plus the app marker.
        webSettings.setUserAgentString(ua + " ifengnews");
        // HTML5支持
        webSettings.setAppCacheEnabled(true);
        // 文件读取支持
        webSettings.setAllowFileAccess(true);
        // 文件缓存路径
        webSettings.setAppCachePath(getContext().getApplicationContext().getCacheDir().getAbsolutePath());
        //关闭缩放功能
        webSettings.setSupportZoom(false);
        // JavaScript支持
        webSettings.setJavaScriptEnabled(true);
        //设置是否显示缩放控制键
        webSettings.setBuiltInZoomControls(false);
        //设置是否为宽视角图
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        //设置布局对齐方式
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        // 不保存密码
        webSettings.setSavePassword(false);
        // 插件
        webSettings.setPluginState(WebSettings.PluginState.ON);

        // 固定文字缩放比例
        webSettings.setTextZoom(100);
        // 允许JS自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 开启数据库存储
        webSettings.setDatabaseEnabled(true);
        //开启地理位置功能
        webSettings.setGeolocationEnabled(true);
        // If the private "database" directory cannot be obtained, the exception is swallowed and
        // geolocation stays enabled without a database path set.
        try {
            webSettings.setGeolocationDatabasePath(getContext().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
        } catch (Exception ignored) {
        }
        //设置可以使用localStorage
        webSettings.setDomStorageEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, compatibility mode lets secure pages load some insecure
            // resources instead of blocking them all.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // 设置WebView事件回调
        NBSWebLoadInstrument.setWebViewClient(webView, new WebClient());

        // 设置WebView加载回调
        webView.setWebChromeClient(new ChromeClient());
        // 设置下载监听
        webView.setDownloadListener(downloadListener);


        // Js支持回调
        jsBridge = new JsBridge(getActivity(), channel, webView);
        // The bridge is created after the WebView clients are set and before the JS interfaces are
        // added. All of its listener hooks point back at this fragment, and setOutHandler routes
        // its numbered messages to messageHandler.
        jsBridge.setDispatchListener(this);
        jsBridge.setVideoAudioDispatchListener(this);
        jsBridge.setZhiZhiPageStatsDispatchListener(this);
        jsBridge.setZhiZhiPurchaseOrderStatusListener(this);
        // 绑定消息Handler
        jsBridge.setOutHandler(messageHandler);
        jsBridge.setPermissionObject(this);
        jsBridge.setDispatchH5ViewPageHeightListener(this);    // H5页面热区高度监听
        //设置pageref
        jsBridge.setPageRef(pageRef);

        // 设置屏幕水平滚动监听， 判断热区实现滑动互斥
        webView.setOnTouchListener(touchListener);

        // 注入Js接口
        webView.addJavascriptInterface(jsBridge, "ifeng");
        // The same bridge object is exposed under several JS names, so pages using any of those
        // names share one bridge state. The shake interface is a separate object.
        webView.addJavascriptInterface(new ShakeJSInterface(), "shake");
        webView.addJavascriptInterface(jsBridge, "ground");
        webView.addJavascriptInterface(jsBridge, "grounds");

        // Removal runs after the additions and takes effect only from API 10 up to below API 17;
        // on other versions the method returns early.
        removeLegacyJsInterfaces();

        // duiba_app的Js接口
        webView.addJavascriptInterface(jsBridge, "duiba_app");

        // The host listener receives the WebView only after all settings, clients and interfaces
        // are in place.
        if (webViewListener != null) {
            webViewListener.onWebViewCreated(webView);
        }

        // For the general channel flavor, the current page address is saved in the push database.
        // currentUrl may fill url from the channel at this point.
        if(FlavorsField.isGeneralChannel(AppConfig.environmentName)) {
            IfengNewsApp.getInstance().getPushDBUtil().saveUrl(currentUrl());
        }
    }

    /**
     * Connect and change events refresh the bridge's network type; a disconnect changes nothing
     * here.
     */
    @Override
    public void onConnected(NetworkInfo networkInfo) {
        if (jsBridge != null) {
            jsBridge.setNetWorkType();
        }
    }

    @Override
    public void onChanged(NetworkInfo networkInfo) {
        if (jsBridge != null) {
            jsBridge.setNetWorkType();
        }
    }

    @Override
    public void onDisconnected(NetworkInfo networkInfo) {

    }

    /**
     * Page-callable methods for shake support. JavascriptInterface methods run on a WebView
     * background thread. shakeOn and isSupportShake create the detector lazily and share it with
     * onStart, onResume and onPause.
     */
    class ShakeJSInterface {

        /**
         * 获取应用版本
         */
        @JavascriptInterface
        public String getAppVersion() {
            // Returns an empty string when the package lookup fails or the version name is null.
            String appversionName = "";
            try {
                PackageManager packageManager = getContext().getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(getContext().getPackageName(), 0);
                if (packageInfo.versionName != null) {
                    appversionName = packageInfo.versionName;
                }
            } catch (Exception e) {
            }
            return appversionName;
        }

        @JavascriptInterface
        public int getAndroidOSVersion() {
            return Build.VERSION.SDK_INT;
        }

        /**
         * 开启摇一摇
         */
        @JavascriptInterface
        public void shakeOn() {
            if (shakeDetector == null) {
                shakeDetector = new ShakeDetector(getContext());
            }
            shakeDetector.start();
        }

        /**
         * 关闭摇一摇
         */
        @JavascriptInterface
        public void shakeOff() {
            if (shakeDetector != null) {
                shakeDetector.stop();
            }
        }

        @JavascriptInterface
        public boolean isSupportShake() {
            if (shakeDetector == null) {
                shakeDetector = new ShakeDetector(getContext());
            }
            return shakeDetector.isSensorAvailable();
        }
    }

    /**
     * Throttles the page callback to one per 3000 ms, because lastShakeTime changes only when a
     * callback fires. For example, shakes at 0, 1200 and 3500 ms relative to the first callback
     * fire at 0 and 3500 only. The callback is skipped when there is no WebView.
     */
    @Override
    public void onShake() {
        currentShakeTime = System.currentTimeMillis();
        if (currentShakeTime - lastShakeTime > 3000) {
            if (webView != null) {
                webView.loadUrl("javascript:setShakeCallback()");
            }
            lastShakeTime = currentShakeTime;
        }
    }

    /**
     * Carries one bridge dispatch to the UI thread. The positional constructor serves web, video
     * and article links with a fallback. The map constructor adds ref, tag, program id, position
     * and open type, and leaves fallbackUrl, documentId and category null.
     */
    class ActionRunnable implements Runnable {

        String type;
        String url;
        String fallbackUrl;
        String documentId;
        String category;
        String ref;
        String tag;
        //推送需要的二个字段
        String programId;
        String position;
        String openType;//打开方式

        public ActionRunnable(String type, String url, String fallbackUrl, String documentId, String category) {
            this.type = type;
            this.url = url;
            // A null fallback is replaced with a built-in address. The fallback is used only when
            // the final branch cannot route the link natively.
            this.fallbackUrl = fallbackUrl != null ? fallbackUrl : "http:\\www.news.example";
            this.documentId = documentId;
            this.category = category;
        }

        public ActionRunnable(Map<String, String> map) {
            this.url = map.get("url");
            this.type = map.get("type");
            this.ref = map.get("ref");
            this.tag = map.get("tag");

            //推送需要的二个字段
            this.programId = map.get("programid");
            this.position = map.get("position");
            openType = map.get("openType");
        }

        /**
         * A true result means the link loads in this WebView. Any non-empty isFull parameter
         * forces false. Otherwise the result is true when there is no channel or the channel type
         * is neither "web" nor "zz". For example, channel type "web" with no isFull gives false,
         * so MallDetailActivity opens.
         */
        private boolean shouldOpenAdDetail(String url) {
            boolean is_full = !TextUtils.isEmpty(Uri.parse(url).getQueryParameter("isFull"));
            if(is_full) {
                return false;
            }

            return channel == null ||
                    (!"web".equals(channel.getType())
                    && !"zz".equals(channel.getType()));
        }

        @Override
        public void run() {
            // Links without their own ref take the bridge's current page ref, so the statistics
            // extras below are filled.
            if(ref == null ) {
                ref = jsBridge.getPageRef();
            }
            if (("web").equals(type)) {
                if (shouldOpenAdDetail(url)) {
                    webView.loadUrl(url);
                } else {
                    String isFull = Uri.parse(url).getQueryParameter("isFull");
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), MallDetailActivity.class);
                    intent.putExtra("URL", url);
                    // Only isFull "1" hides the toolbar. Other non-empty values still open the
                    // detail screen with its toolbar.
                    if("1".equals(isFull)) {
                        intent.putExtra("is_show_toolbar", false);
                    }
                    intent.putExtra("extra.com.ifeng.extra_url_isad", isAd);
                    startActivity(intent);
                }
            }
            //zz跳转,需要单独处理
            else if ("zzplay".equals(type)) {
                // Media in the page is stopped before the native player detail opens.
                stopAllVideos();
                Intent intent = new Intent(getActivity(), ZhiZhiDetailActivity.class);
                intent.putExtra("zz.detail.PROGRAM_ID", programId);//专辑id
                intent.putExtra("zz.detail.PLAYING_ID", url);//播放id
                intent.putExtra("zz.detail.RESOURCE_ID", url);//音频id,:url
                // position must be a numeric string. The 1-based page value becomes 0-based and is
                // clamped at 0: "3" gives 2, and "0" gives 0.
                intent.putExtra("zz.detail.LAST_PAGE_ITEM_POSITION", Integer.parseInt(position)-1>=0?Integer.parseInt(position)-1:0);//position
                intent.putExtra("ifeng.page.attribute.src", url);
                intent.putExtra("ifeng.page.attribute.ref", ref);
                intent.putExtra("from", "zzplay_detail_list");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            } else if("zhizhiAlbum".equals(type)) {//zhizhi 专辑
                Intent intent = new Intent(getContext(), ZhiZhiPurchasedDetailActivity.class);
                intent.putExtra("ifeng.page.attribute.ref", ref);
                intent.putExtra("zz.detail.PROGRAM_ID", url);
                startActivity(intent);
            } else if("zzvideo".equals(type)) {
                Intent intent = new Intent(getContext(), ZhiZhiVideoDetailActivity.class);
                intent.putExtra("zz.detail.PROGRAM_ID", programId);//专辑id
                intent.putExtra("zz.detail.RESOURCE_ID", url);//音频id
                intent.putExtra("ifeng.page.attribute.src", url);
                intent.putExtra("ifeng.page.attribute.ref", ref);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
            else if("video".equals(type)) {
                Extension extension = new Extension();
                extension.setType(type);
                extension.setUrl(url);
                extension.setVid(documentId);
                DeepLinkRouter.startExtension(getContext(), extension, 1, null);
            }
            else {
                //页面内的非视频文章以及广告跳转
                if(TextUtils.isEmpty(url)) {
                    return;
                }
                Extension ext = new Extension();
                if(!TextUtils.isEmpty(openType)) {
                    ext.setOpenType(openType);
                }
                ext.setType(type);
                ext.setUrl(url);
                Uri uri = Uri.parse(url);
                // The document id comes from the aid query parameter, or the whole address when
                // that is missing. For example, "...?aid=123" gives "123".
                documentId = uri.getQueryParameter("aid");
                documentId = TextUtils.isEmpty(documentId) ? url : documentId;
                ext.setDocumentId(documentId);
                ext.setCategory(category);
                Bundle bundle = new Bundle();
                bundle.putString("ifeng.page.attribute.ref", ref);
                bundle.putString("ifeng.page.attribute.tag", tag);
                // When DeepLinkRouter cannot start a native screen for the extension, the fallback
                // address is loaded in this WebView instead.
                if(!DeepLinkRouter.startExtension(getContext(), ext, 6, channel, bundle)) {
                    webView.loadUrl(fallbackUrl);
                }
            }
        }
    }

    /**
     * The bridge may call this off the UI thread, so the work is posted with runOnUiThread.
     * Dispatches that arrive while the fragment is detached are dropped.
     */
    @Override
    public void onDispatch(String type, String url, String category, String fallbackUrl, String documentId) {
        if(isAdded()) {
            getActivity().runOnUiThread(new ActionRunnable(type, url, fallbackUrl, documentId, category));
        }
    }

    @Override
    public void onDispatch(Map<String, String> data) {
        if(isAdded()) {
            getActivity().runOnUiThread(new ActionRunnable(data));
        }
    }

    @Override
    public void onImageSaved(String path) {

    }

    @Override
    public void onImageSaveFailed(String message) {

    }

    /**
     * 关闭定位功能
     */
    @Override
    public void stopLocation() {
        if (locationHelper != null) {
            locationHelper.stopLocation();
        }
    }

    /**
     * Defaults fill missing keys: id "zz", type "ch", and ref "sy" unless the host intent carries
     * a non-empty ref extra.
     */
    @Override
    public void onPageStat(Map<String, String> map) {
        String id = map.containsKey("id") ? map.get("id") : "zz";
        String typeStr = map.containsKey("type") ? map.get("type") : "ch";
        Intent intent = getActivity().getIntent();
        String ref = "sy";
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("ifeng.page.attribute.ref"))) {
            ref = intent.getStringExtra("ifeng.page.attribute.ref");
        }
        PageStatistic.newPageStatistic().addID(id).addTypeStr(typeStr).addRef(ref).start();
    }

    /**
     * Completes the login callback stored by requestAuth, then clears it so a later login does not
     * answer the same id twice.
     */
    @Override
    public void onAtheneComplete() {
        webView.loadUrl("javascript:athene.complete('" + pendingAtheneId + "','1','')");
        pendingAtheneId = null;
    }

    @Override
    public void onAtheneCompleteWith(String uid) {
        webView.loadUrl("javascript:athene.complete('" + pendingAtheneId + "','1','" + uid + "')");
        pendingAtheneId = null;
    }

    public void setWebViewListener(WebViewListener webViewListener) {
        this.webViewListener = webViewListener;
    }

    /**
     * True only when both guid and token query parameters are present.
     */
    private boolean hasLoginParams(String url) {
        return Uri.parse(url).getQueryParameter("guid") != null && Uri.parse(url).getQueryParameter("token") != null;
    }

    /**
     * Nothing happens until LoginStatus is ready or while the fragment is detached. After
     * showLoadError the page is about:blank, so reload goes back to the failed page if history
     * allows. Otherwise it loads the default address through loadUrl, which signs it and syncs the
     * cookie again. Any other page gets a plain WebView reload.
     */
    public void reload() {
        if (!LoginStatus.isReady()) {
            // 状态未就绪时不加载
            return;
        }

        if (!isAdded()) {
            return;
        }

        retryView.setVisibility(View.GONE);

        if (isAboutBlank()) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                loadDefaultUrl();
            }
        } else {
            webView.reload();
        }
    }

    /**
     * 清除一些多余的JS接口，避免被攻击
     */
    private void removeLegacyJsInterfaces() {
        if (webView == null) {
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1) {
            return;
        }

        // Versions from JELLY_BEAN_MR1 on return here, so the removals below run only between the
        // two version bounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return;
        }

        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }

    public void loadDefaultUrl() {
        loadDefaultUrl(false);
    }

    /**
     * forceLogin appends guid and token for non-ad pages even when the user-center conditions are
     * not met.
     */
    public void loadDefaultUrl(final boolean forceLogin) {
        loadUrl(currentUrl(), forceLogin);
    }

    /**
     * For non-ad pages, the address is signed through UrlBuilder and the token cookie is synced.
     * When forced, or when opened from the user center without login parameters, guid and token
     * are appended: "a?x=1" becomes "a?x=1&guid=U&token=T", and "a" becomes "a?guid=U&token=T".
     */
    private void loadUrl(@NonNull String url, final boolean forceLogin) {
        if(TextUtils.isEmpty(url)) {
            return;
        }

        if (!isAd) {
            // 对url签名并同步登录cookie
            url = UrlBuilder.build(url);
            String token = UserAccountStore.getInstance().getString("token");
            syncCookie(url, token);

            if (forceLogin || isFromUserCenter(url)) {
                final String guid = UserAccountStore.getInstance().getString("uid");
                StringBuffer stringBuffer = new StringBuffer("");
                stringBuffer.append("guid=" + guid);
                stringBuffer.append("&token=" + token);
                if (url.contains("?")) {
                    url = url + "&" + stringBuffer;
                } else {
                    url = url + "?" + stringBuffer;
                }
            }
        }

        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("X-Requested-With", "");
        // The header map goes only with loads made through this method; webView.reload and in-page
        // navigation do not pass it.
        webView.loadUrl(url, extraHeaders);

        // 链接中带有liveid时把url交给JsBridge
        if(!TextUtils.isEmpty(url)) {
            // Splits the text after the first '?'. When there is no '?', indexOf gives -1 and the
            // whole string is used. The first parameter containing "liveid=" decides the result:
            // "p?a=1&liveid=9" gives "9". Only a non-empty live id hands the full address to the
            // bridge.
            String[] urlParams = url.substring(url.indexOf("?")+1).split("&");
            String liveId = "";
            for(int i=0;i<urlParams.length;i++) {
                if(urlParams[i].contains("liveid=")) {
                    String[] liveids = urlParams[i].split("=");
                    if(liveids.length>1) {
                        liveId = liveids[1];
                    }
                    break;
                }
            }
            if(!TextUtils.isEmpty(liveId)) {
                jsBridge.setURL(url);
            }
        }

        // 加载成功之前都显示进度, 默认开始的时候就已经显示一些进度了
        progressBar.setVisibility(View.VISIBLE);
        // Progress starts at 1 so the bar shows movement before the first onProgressChanged
        // arrives.
        progressBar.setProgress(1);
    }

    /**
     * True only when the address lacks guid and token, the user is logged in, and the host
     * intent's action is the user-center action. It reads the activity intent, so the fragment
     * must be attached.
     */
    private boolean isFromUserCenter(String url) {
        return !hasLoginParams(url)
                && UserAccountStore.getInstance().isLoggedIn()
                && ("action.com.ifeng.news2.from_user_center".equals(getActivity().getIntent().getAction()));
    }

    /**
     * Runs only with a non-empty token and an address on the site domain. It sets the sid cookie
     * for the whole domain, then persists it with flush on Lollipop and later, or with
     * CookieSyncManager on older versions.
     */
    private void syncCookie(@NonNull String url, String token) {
        if (TextUtils.isEmpty(token)) {
            return;
        }
        if (!url.contains("news.example")) {
            return; //不是自己的,不同步cookie
        }

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, "sid=" + token + "; Domain=.news.example; path=/");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        } else {
            // For < 5.0.
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(getContext());
            cookieSyncManager.startSync();
            cookieSyncManager.sync();
        }
    }

    // 未传入url时使用频道的api
    private String currentUrl() {
        // The channel API is stored in url, so later calls return the same value without reading
        // the channel again.
        if(TextUtils.isEmpty(url) && channel!=null) {
            url = channel.getApi();
        }
        return url;
    }

    private void initReceivers() {
        registerRechargeReceiver();
    }

    /**
     * 注册充值成功后的回调广播，用于告诉H5充值结果
     */
    private void registerRechargeReceiver() {
        // Any result other than success records a pay action statistic. For the WeiXin pay type, a
        // pending reload flag is cleared and the page reloads; otherwise the page's payment
        // callback runs, or backCallback for "cancel". Every recharge broadcast then tells the
        // bridge whether the payment succeeded.
        rechargeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                if (TextUtils.isEmpty(intent.getAction())) {
                    return;
                }
                if ("com.tortemex.news2.ACTION_IFENG_RECHARGE".equals(intent.getAction())) {
                    String payType = intent.getStringExtra("pay_type");
                    String payResult = intent.getStringExtra("pay_result");
                    if (!"success".equals(payResult)) {
                        ActionStatistic.newActionStatistic().addType(StatisticUtil.StatisticRecordAction.nowpay).start();
                    }
                    if (StatisticUtil.PayType.WeiXin.toString().equals(payType)) {
                        if (WXPayEntryActivity.reloadOnPayResult) {
                            WXPayEntryActivity.reloadOnPayResult = false;
                            if (isAdded() && webView != null) {
                                reload();
                            }
                        } else {
                            if (isAdded() && webView != null) {
                                String result = "javascript:payMentCallback( '%s' )";
                                if ("cancel".equals(payResult)) {
                                    result = "javascript:backCallback()";
                                }
                                // The result is reduced to word characters and '-' before it goes
                                // into the script, so "ok');x('" becomes "okx", and a null result
                                // becomes "null". The backCallback text has no %s, so its argument
                                // is ignored.
                                webView.loadUrl(String.format(result, String.valueOf(payResult).replaceAll("[^\\w-]", "")));
                            }
                        }
                    }
                    boolean isWeixinPaySuccess = "success".equals(payResult);
                    if (jsBridge != null) {
                        jsBridge.setWxPayCallback(isWeixinPaySuccess);
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter("com.tortemex.news2.ACTION_IFENG_RECHARGE");
        // Registered in onViewCreated on the fragment context; onDestroy unregisters it through
        // unregisterRechargeReceiver.
        getContext().registerReceiver(rechargeReceiver, intentFilter);
    }

    /**
     * 设置WebFragment顶部LOGO icon.
     *
     * @param iconUrl
     */

    public void showIcon(String iconUrl) {
        // An empty icon or the JS value "undefined" falls back to the built-in default icon.
        if(!isAdded()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewRecycler.setIcon(!TextUtils.isEmpty(iconUrl)
                        && !"undefined".equals(iconUrl) ? iconUrl : "https://img.news.example/a/2014/0611/defaultNewIcon.png");
            }
        });
    }

    /**
     * Any non-zero value shows the share button and 0 hides it. isAdded is checked again inside
     * the runnable because the fragment can detach before the posted work runs.
     */
    public void setShareVisible(final int visible) {
        if(!isAdded()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!isAdded()) return;
                if(topBar == null) return;
                if (visible != 0) {
                    topBar.setShareVisible(true);
                } else {
                    topBar.setShareVisible(false);
                }
            }
        });
    }

    /**
     * Keys missing from the JSON become empty strings through optString, which shareWithDefaults
     * then replaces with defaults. Malformed JSON is only printed, and no share dialog opens.
     */
    private void handleShareTemplate(Message msg) {
        try {
            JSONObject json = new JSONObject((String) msg.obj);
            shareWithDefaults(
                    json.optString("urlDiv"),
                    json.optString("contentDiv"),
                    json.optString("titleDiv"),
                    json.optString("imageUrls"),
                    json.optString("defaultTitle"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 分享内容缺失时使用默认值
     */
    public void shareWithDefaults(String url, String content, String title, String imageUrls, String defaultTitle) {
        // The title falls back in order to the fragment title, the page's default title, then the
        // built-in app name. For example, title "undefined", an empty fragment title and
        // defaultTitle "News" give "News". Content, address and image get their own defaults
        // below.
        String defaultUrl = currentUrl();
        if(TextUtils.isEmpty(title) || "undefined".equals(title)) {
            if (!TextUtils.isEmpty(this.title)) {
                title = this.title;
            } else if (!TextUtils.isEmpty(defaultTitle)) {
                title = defaultTitle;
            } else {
                title = "资讯快报";
            }
        }
        if(TextUtils.isEmpty(content) || "undefined".equals(content)) {
            content = "-来自资讯快报";
        }
        url = TextUtils.isEmpty(url) || "undefined".equals(url) ? defaultUrl : url;
        imageUrls = TextUtils.isEmpty(imageUrls) || "undefined".equals(imageUrls) ? "https://img.news.example/a/2014/0611/defaultNewIcon.png" : imageUrls;
        showShare(url, content, title, imageUrls);
    }

    public void handleShareArticle(Message msg) {
        try {
            JSONObject json = new JSONObject((String) msg.obj);
            showShare(json.optString("urls"),
                    json.optString("contents"),
                    json.optString("titles"),
                    json.optString("imageUrls"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When setShareData has stored a ShareBean, its address, title and content are overwritten
     * with these values, but its own thumbnail and document id are kept and imageUrls is ignored.
     * Without a bean, the host intent's isActivities extra chooses the tagged share.
     */
    private void showShare(String url, String content, String title, String imageUrls) {
        if (shareBean != null) {
            shareBean.setContent(content);
            shareBean.setShareUrl(url);
            shareBean.setTitle(title);
            shareArticle(shareBean.getShareUrl(), shareBean.getTitle(), shareBean.getContent(), shareBean.getThumbnail(), shareBean.getDocumentId());
        } else { // 普通分享
            if(!getActivity().getIntent().getBooleanExtra("isActivities",false)) {
                shareArticle(url, title, content, imageUrls, null);
            } else {
                shareArticleWithTag(url, title, content, imageUrls, null,StatisticUtil.TagId.t23);
            }
        }
    }

    public void handleShareButton(Message msg) {
        try {
            JSONObject json = new JSONObject((String) msg.obj);
            updateShareButton(json.optString("urls"),
                    json.optString("contents"),
                    json.optString("titles"),
                    json.optString("imageUrls"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * H5告知客户端显示分享.
     */
    public void updateShareButton(String url, String content, String title, String imageUrls) {
        if (topBar == null)
        {
            return;
        }

        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(content) && !TextUtils.isEmpty(title) && !"undefined".equals(url) && !"undefined".equals(content) && !"undefined"
                .equals(title)) {
            topBar.setShareVisible(true);
        } else {
            topBar.setShareVisible(false);
        }
    }

    /**
     * The callback id is stored so that onAtheneComplete or onAtheneCompleteWith can report back
     * to the page once login finishes.
     */
    public void requestAuth(String uid) {
        pendingAtheneId = uid; // 保存Callback, 用于登录后回调H5更新
        loginHelper.startLogin(getContext(), false);
    }

    /**
     * An empty subscription list sends an empty third argument. Otherwise the list is serialized
     * with Gson and placed inside single quotes in the script.
     */
    public void completeWithSubscriptions(String uid) {
        String result = "";
        if(AppConfig.adSubscriptions.size() > 0) {
            Gson jsonHelper = new Gson();
            result = jsonHelper.toJson(AppConfig.adSubscriptions);
        }
        webView.loadUrl("javascript:athene.complete('" + uid + "','1','" + result + "')");
    }

    public void hideTopBar() {
        if (isAdded()) {
            topBar.setVisibility(View.GONE);
        }
    }

    /**
     * Arguments are passed by position, so the page's documentId value arrives as subscribeAd's
     * thumbnail argument.
     */
    private void handleSubscribeMessage(Message msg) {
        try {
            JSONObject json = new JSONObject((String) msg.obj);
            subscribeAd(
                    json.optString("callbackId"),
                    json.optString("title"),
                    json.optString("content"),
                    json.optString("documentId"),
                    json.optString("time"),
                    json.optString("type"),
                    json.optBoolean("isShow"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If any of title, content, thumbnail or time is empty, the method returns without calling the
     * page back. The time must match "yyyy-MM-dd HH:mm:ss". A parse or storage failure reports '0'
     * to the callback, and success reports '1'. isShow decides whether the subscription is added
     * or removed.
     */
    public void subscribeAd(String callbackId, String title, String content, String thumbnail, String updateTime, String type, boolean isShow) {
        try {
            if(TextUtils.isEmpty(title) || TextUtils.isEmpty(content)
                    || TextUtils.isEmpty(thumbnail) || TextUtils.isEmpty(updateTime)) {
                return;
            }
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long updateTimeMillis = df.parse(updateTime).getTime();

            if (isShow) {
                AdSubscriptionManager.addSubscription(getContext(), new AdSubscriptionBean(title, thumbnail, content, type, updateTimeMillis));
            } else {
                AdSubscriptionManager.removeSubscription(getContext(), new AdSubscriptionBean(title, thumbnail, content, type, updateTimeMillis));
            }
            webView.loadUrl("javascript:athene.complete('" + callbackId + "','1')");
        } catch (Exception e) {
            e.printStackTrace();
            webView.loadUrl("javascript:athene.complete('" + callbackId + "','0')");
            Logger.debug("sTag", "this msg is error" + title + " , " + content + " , " + thumbnail + " , " + updateTime);
        }
    }

    private void handleCommentMessage(Message msg) {
        try {
            JSONObject json = new JSONObject((String) msg.obj);
            showComments(
                    json.optString("commentsUrl"),
                    json.optString("title"),
                    json.optString("shareUrl"),
                    json.optString("thumbnail"),
                    json.optString("documentId"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示评论列表
     */
    public void showComments(String commentsUrl, String title, String shareUrl, String thumbnail, String documentId) {//拿到调用参数,进行参数拼装

        // Comment parameters come from the comments address, title, document id and webType, which
        // is an empty string when unset. The list opens as a dialog fragment tagged "comment" on
        // the activity's fragment manager.
        CommentParamBean commentParamBean = CommentParamBean.newCommentParamBean().commentURL(commentsUrl).title(title).articleId(documentId).articleType(TextUtils
                .isEmpty(webType) ? "" : webType).commentURL(commentsUrl).build();
        CommentListFragment.newInstance(channel, commentParamBean, 1.0f, "").show(getActivity().getSupportFragmentManager(), "comment");
    }

    private void handleShareInfo(Message msg) {
        try {
            JSONObject json = new JSONObject((String) msg.obj);
            setShareData(
                    json.optString("shareUrl"),
                    json.optString("title"),
                    json.optString("content"),
                    json.optString("thumbnail"),
                    json.optString("documentId"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过ShareBean保存分享所需内容
     */
    public void setShareData(String shareUrl, String title, String content, String thumbnail, String documentId) {
        // Both address and title are required. Otherwise nothing changes and any earlier ShareBean
        // stays in use by showShare.
        if (!TextUtils.isEmpty(shareUrl) && !TextUtils.isEmpty(title)) {
            shareBean = new ShareBean(shareUrl, title, content, thumbnail, documentId);
            if (topBar != null) {
                topBar.setShareVisible(true);
            }
        }
    }

    private void handleShareCallback(Message msg) {
        try {
            JSONObject json = new JSONObject((String) msg.obj);
            shareWithImage(
                    json.optString("callbaceId"),
                    json.optString("shareUrl"),
                    json.optString("title"),
                    json.optString("content"),
                    json.optString("thumbnail"),
                    json.optString("documentId"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The thumbnail is loaded before the dialog opens. Both success and failure open the same
     * share dialog, so a bad thumbnail only delays sharing.
     */
    public void shareWithImage(String callbackId, final String shareUrl, final String title, final String content, final String thumbnail, final String documentId) {
        // 加载缩略图后显示分享界面
        ViewRecycler.loadIcon(thumbnail, new ViewRecycler.LoadCallback() {
            @Override
            public void onLoaded(String icon) {
                shareArticle(shareUrl, title, content, thumbnail, documentId);
            }

            @Override
            public void onFailed() {
                shareArticle(shareUrl, title, content, thumbnail, documentId);
            }
        });
    }

    /**
     * A missing thumbnail passes a null image list rather than an empty one. The untagged form
     * passes a null tag to ShareDialog.
     */
    public void shareArticle(String url, String title, String content, String thumbnail, String docId) {
        ArrayList<String> imageUrls = null;
        if(!TextUtils.isEmpty(thumbnail)) {
            imageUrls = new ArrayList<>();
            imageUrls.add(thumbnail);
        }

        ShareDialog shareDialog = new ShareDialog(getContext(), new ShareMessageHandler(getContext()), url, title, content, imageUrls, docId, StatisticUtil.StatisticPageType.web,BaseShareUtil.ArticleType.web, null, channel);
        shareDialog.show(getContext());
    }

    public void shareArticleWithTag(String url, String title, String content, String thumbnail, String docId, StatisticUtil.TagId tag) {
        ArrayList<String> imageUrls = null;
        if(!TextUtils.isEmpty(thumbnail)) {
            imageUrls = new ArrayList<>();
            imageUrls.add(thumbnail);
        }

        ShareDialog shareDialog = new ShareDialog(getContext(), new ShareMessageHandler(getContext()), url, title, content, imageUrls, docId, StatisticUtil.StatisticPageType.web,BaseShareUtil.ArticleType.web, tag, channel);
        shareDialog.show(getContext());
    }

    /**
     * The close button is visible only while the WebView has history, letting the user leave
     * without stepping back through every page.
     */
    public void updateBackButton() {
        if(webView.canGoBack()) {
            topBar.setCloseVisible(true);
        } else {
            topBar.setCloseVisible(false);
        }
    }

    /**
     * Posts the activity's back press to the UI thread and skips it while the fragment is
     * detached.
     */
    public void backPressed() {
        if(!isAdded()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getActivity().onBackPressed();
            }
        });
    }

    public void hideTopBarIfAvailable() {
        if(isAdded() && topBar != null) {
            topBar.setVisibility(View.GONE);
        }
    }

    public void showTopBar() {
        if(isAdded() && topBar != null) {
            topBar.setVisibility(View.VISIBLE);
        }
    }

    public void setTopBarTitle(String title) {
        if(isAdded() && topBar != null) {
            topBar.setTitle(title);
        }
    }

    /**
     * Loading about:blank makes isAboutBlank true, and reload and handleBackPressed rely on that
     * to treat the page as failed.
     */
    private void showLoadError() {
        //停止加载,显示重试界面
        webView.stopLoading();
        webView.loadUrl("about:blank");
        retryView.setVisibility(View.VISIBLE);
    }

    @Override
    public void resumeContent() {
        super.resumeContent();
    }

    @Override
    public void onStart() {
        // The listener is attached on every start. The detector may already exist because the page
        // called the shake interface.
        if (shakeDetector == null) {
            shakeDetector = new ShakeDetector(getContext());
        }
        shakeDetector.setOnShakeListener(this);

        super.onStart();
    }

    @Override
    public void onResume() {
        // The start time is taken before resuming, so both load time and stay time count from this
        // resume.
        pageStartTime = System.currentTimeMillis();
        webView.onResume();

        // 通知JsBridge页面恢复
        if (jsBridge != null) {
            jsBridge.onWebViewResume();
        }
        // 开启摇一摇监听
        shakeDetector.start();

        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes are checked in order. 300 with result 301 posts message 2 to reload after
        // 100 ms. For 101, any result except cancel syncs the cookie for the current page and
        // reloads. 4119 and 4120 are the codes used by launchCamera and openAlbum. Other codes go
        // to the login helper, then the comment input.
        if (requestCode == 300 && resultCode == 301) {
            messageHandler.sendEmptyMessageDelayed(2, 100);
            return;
        }
        if (requestCode == 101) {
            if (resultCode != Activity.RESULT_CANCELED) {
                // The current address is signed again so the cookie is set for the same form the
                // page was loaded with.
                String oldUrl = webView.getUrl();
                if (!TextUtils.isEmpty(oldUrl)) {
                    syncCookie(UrlBuilder.build(oldUrl), UserAccountStore.getInstance().getString("token"));
                }
                webView.reload();
            }
            return;
        }
        if (requestCode == 4119) {
            handleCameraResult(requestCode, resultCode, data);
            return;
        }
        if (requestCode == 4120) {
            handleAlbumResult(requestCode, resultCode, data);
            return;
        }

        loginHelper.handleActivityResult(requestCode, resultCode, data);
        if (bridgeHelper != null) {
            bridgeHelper.onActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    // 处理相机拍摄结果，error, ok, cancel, none
    private void handleCameraResult(int requestCode, int resultCode, Intent data) {
        // 结果
        Uri result;

        // 保存在SD卡上的文件
        File captureFile = photoPath != null ? new File(photoPath) : null;

        // A missing capture file gives a failure toast and a null result. If the file exists, the
        // media scanner is told about it even when the capture was cancelled. A non-OK result code
        // then forces the result to null.
        if (captureFile == null || !captureFile.exists()) {
            result = null; // 文件不存在，上传失败
            ToastUtil.show(getContext(), "上传失败");
        } else {
            // 文件存在，保存路径用于H5读取

            result = Uri.fromFile(captureFile);

            // 通知媒体库更新
            Intent media = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result);
            getContext().sendBroadcast(media);
        }

        if (resultCode != Activity.RESULT_OK) {
            result = null;
        }

        // The array callback takes precedence over the single one. Its value is null rather than
        // an empty array when there is no file.
        if (filesCallback != null) {
            filesCallback.onReceiveValue(result != null ? new Uri[]{result} : null);
        } else if (fileCallback != null) {
            fileCallback.onReceiveValue(result);
        }

        filesCallback = null;
        fileCallback = null;
        videoCapture = false;
    }

    // 处理从相册中获取图片/视频的结果，error，ok, cancel, none
    private void handleAlbumResult(int requestCode, int resultCode, @NonNull Intent data) {
        // Files are read only while LocalAlbumHelper reports loading. Otherwise the array callback
        // gets an empty array and the single callback gets null. The single callback receives the
        // first file, and the picker cache is cleared afterwards.
        List<LocalAlbumHelper.LocalFile> files = null;
        if (LocalAlbumHelper.getInstance().isLoading()) {
            files = LocalAlbumHelper.getInstance().getFiles();
        }
        Uri[] results = new Uri[files != null ? files.size() : 0];
        if (files != null && !files.isEmpty()) {
            for (int i = 0; i < files.size(); i++) {
                results[i] = Uri.parse(files.get(i).getOriginalUri());
            }
        }

        if (filesCallback != null) {
            filesCallback.onReceiveValue(results);
        } else if (fileCallback != null) {
            Uri uri = results.length >= 1 ? results[0] : null;
            fileCallback.onReceiveValue(uri);
        }

        filesCallback = null;
        fileCallback = null;
        videoCapture = false;
        LocalAlbumHelper.getInstance().clearPostPictureCache();
    }

    /**
     * 清除用户的界面历史记录
     */
    public void clearWebHistory() {
        // History is cleared only when there is something to go back to.
        if (webView != null && webView.canGoBack()) {
            webView.clearHistory();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The bridge sees every permission result first. Code 124 comes from
        // takePhotoWithPermission and code 125 from saveImageWithPermission.
        if (jsBridge != null) {
            jsBridge.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if (124 == requestCode) {

            PermissionRequester permissionHelper = getPermissionHelper();
            permissionHelper.recordResults(permissions, grantResults);
            // The camera opens only when there are results and all were granted. Otherwise any
            // pending chooser gets a null value and a toast asks for camera permission.
            if (grantResults.length > 0 && permissionHelper.allGranted(grantResults)) {
                launchCamera();
            } else {
                // 用户取消了权限弹层
                cancelFileChooser();
                ToastUtil.show(getContext(), "请打开相机权限");
            }
        } else if (125 == requestCode) {
            PermissionRequester permissionHelper = getPermissionHelper();
            permissionHelper.recordResults(permissions, grantResults);
            // Both read and write storage are required. A denial discards the captured image
            // address so a later save does not reuse it.
            if (permissionHelper.hasWriteStoragePermission() && permissionHelper.hasReadStoragePermission()) {
                saveImage(this);
            } else {
                pendingImageUrl = null; // 清空缓存
                ToastUtil.show(getContext(), "请打开读写权限");
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPause() {
        // Stay time since the last resume is reported under the host intent's "pagemonitorclose"
        // extra.
        StatisticUtil.sendTimeTrack(getActivity().getIntent().getStringExtra("pagemonitorclose"), System.currentTimeMillis() - pageStartTime);
        if (jsBridge != null) {
            jsBridge.onWebViewPause();
        }

        shakeDetector.stop();
        webView.onPause();
        super.onPause();
    }

    /**
     * Returns true when the back press is consumed. In landscape the bridge rotates back to
     * portrait. An open comment input is dismissed. Otherwise the WebView goes back in history. It
     * returns false when detached, on the blank error page, or with no history, leaving the host
     * to handle it.
     */
    public boolean handleBackPressed() {
        if(!isAdded()) {
            return false;
        }
        if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            if (jsBridge != null) {
                jsBridge.rotate(jsBridge.VERTICAL_FLAG);
            }
            return true;
        }

        if(bridgeHelper != null && bridgeHelper.isShowing()) {
            bridgeHelper.dismiss();
            return true;
        }

        // On the blank error page, back leaves the screen instead of returning to the failed page.
        if(isAboutBlank()) {
            return false;
        }

        if(webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return false;
    }

    private boolean isAboutBlank() {
        return webView != null && "about:blank".equals(webView.getUrl());
    }

    @Override
    public void pauseContent() {
        super.pauseContent();
    }

    @Override
    public void onDestroy() {
        // Receiver and location are released first. JavaScript is disabled and history cleared
        // before the WebView is destroyed, so no script runs during teardown.
        unregisterRechargeReceiver();
        if (locationHelper != null) {
            locationHelper.stopLocation();
        }

        // 通知JsBridge页面销毁
        if (jsBridge != null) {
            jsBridge.onWebViewDestroy();
        }
        if (webView != null) {
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.removeAllViews();
            webView.destroy();
        }

        super.onDestroy();
    }

    /**
     * 解除广播
     */
    private void unregisterRechargeReceiver() {
        // Unregisters only when a receiver was created; the field is not reset afterwards.
        if (rechargeReceiver != null) {
            getActivity().unregisterReceiver(rechargeReceiver);
        }
    }

    /**
     * 通过WebView注入脚本停止页面内的音频视频
     */
    private void stopAllVideos() {
        // The stop script is injected only while attached and when a WebView exists.
        if (!isAdded()) {
            return;
        }
        if (webView != null) {
            webView.loadUrl("javascript:stopAllVideos()");
        }
    }

    @Override
    public void onHotZoneChanged(int hotZoneStart, int hotZoneEnd, int hotZoneTotal) {
        this.hotZoneStart = hotZoneStart;
        this.hotZoneEnd = hotZoneEnd;
        this.hotZoneTotal = hotZoneTotal;
    }

    /**
     * Values below 100 keep the bar visible. At 100 the bar hides, and the load time since the
     * last resume is sent once under the "pagemonitoropen" extra.
     */
    private void updateProgress(int progress) {
        if(!isAdded()) {
            return;
        }
        if (progress < 100) {
            progressBar.setVisibility(View.VISIBLE);
        }
        progressBar.setProgress(progress);

        if (progress == 100) {
            progressBar.setVisibility(View.GONE);
            // 上报统计，加载完成
            if (!pageLoadReported) {
                StatisticUtil.sendTimeTrack(getActivity().getIntent().getStringExtra("pagemonitoropen"), System.currentTimeMillis() - pageStartTime);
                pageLoadReported = true;
            }
        }
    }

    /**
     * 页面滑动属性设置，不需要回弹效果
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // 如果热区信息值不为负数情况下进行逻辑处理
            if (hotZoneStart < 0 || hotZoneEnd <= 0) {
                return false;
            }
            float ev = event.getRawY();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                Rect rectf = new Rect();
                webView.getGlobalVisibleRect(rectf);
                // 整个控件的热区长度
                int totalArea = rectf.bottom - rectf.top;

                // The page's hot zone is scaled to screen coordinates, multiplying before dividing
                // to keep integer precision. For example, a view from 200 to 1200 (total 1000)
                // with a zone of 100 to 300 out of 2000 gives 250 to 350. A touch-down at raw Y
                // 300 then falls inside.
                int startArea = rectf.top + (hotZoneStart * totalArea) / hotZoneTotal;
                int endArea = rectf.top + (hotZoneEnd * totalArea) / hotZoneTotal;

                if (startArea < ev && ev < endArea) {
                    webView.requestDisallowInterceptTouchEvent(true);
                } else {
                    webView.requestDisallowInterceptTouchEvent(false);
                }
            }
            // Returns false so the WebView still handles every touch itself.
            return false;
        }
    };


    /**
     * 设置文件回调
     */
    private void setFileCallback(ValueCallback<Uri[]> filesCallback, boolean videoCapture) {
        // 保存结果
        this.filesCallback = filesCallback;
        // Stores the array callback and media type, then shows the camera-or-album chooser.
        this.videoCapture = videoCapture;
        // 弹出选择弹层
        showChooserDialog();
    }

    /**
     * 默认样式的上传文件
     */
    private void setUploadCallback(ValueCallback<Uri> fileCallback, boolean videoCapture) {
        // 保存结果
        this.fileCallback = fileCallback;
        // Unlike setFileCallback, this shows no chooser dialog; it only stores the callback and
        // media type.
        this.videoCapture = videoCapture;
    }

    /**
     * 弹层选择方式选择
     */
    private void showChooserDialog() {
        // Cancelling the sheet answers the pending callback with null. Camera goes through the
        // permission check, and album opens LocalAlbum.
        new IfengActionSheetDialog(getContext()).build()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setOnCancelListener(new IfengActionSheetDialog.OnSheetCancelListener() {
                    @Override
                    public void onCancel() {
                        // 取消回调
                        cancelFileChooser();
                    }
                })
                .addSheetItem("相机", IfengActionSheetDialog.SheetItemColor.Gray, new IfengActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onItemClick(int which) {
                        takePhotoWithPermission();
                    }
                })
                .addSheetItem("相册", IfengActionSheetDialog.SheetItemColor.Gray, new IfengActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onItemClick(int which) {
                        openAlbum();
                    }
                })
                .build()
                .show();
    }

    /**
     * 取消本次的文件选择
     */
    private void cancelFileChooser() {
        // 取消选择时回调空
        if (fileCallback != null) {
            // The single callback is tried before the array one here, while the result handlers
            // try the array one first. Both are cleared either way.
            fileCallback.onReceiveValue(null);
        } else if (filesCallback != null) {
            filesCallback.onReceiveValue(null);
        }
        fileCallback = null;
        filesCallback = null;
        videoCapture = false;
    }


    /**
     * 相机权限检测
     */
    private void takePhotoWithPermission() {
        // When every permission is reported granted, the camera opens at once. Otherwise the
        // pending chooser is cancelled here, and the answer to request 124 is handled later in
        // onRequestPermissionsResult.
        PermissionRequester permissionHelper = getPermissionHelper();
        boolean allGranted = permissionHelper.requestPermissionsWithOptions(124, true, 2,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA});
        if (allGranted) {
            launchCamera();
        } else {
            // 取消选择
            cancelFileChooser();
        }
    }

    /**
     * 保存图片权限检测
     */
    private void saveImageWithPermission() {
        PermissionRequester permissionHelper = getPermissionHelper();
        boolean allGranted = permissionHelper.requestPermissionsWithOptions(125, true, 2,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
        if (allGranted) {
            saveImage(this);
        }
    }

    /**
     * 保存图片
     */
    protected void saveImage(FunctionActivity.ImageSaveListener dispatchListener) {
        // The address is read into a local first, because pendingImageUrl is cleared at the end
        // whatever happens.
        String url = pendingImageUrl;
        if(AppLogger2.devMode) {
            AppLogger2.debug(this, "downLoadImage:(" + url);
        }

        if (DeviceUtils2.isExternalStorageWritable()) {
            if (!TextUtils.isEmpty(url)) {
                new SaveImageTask(getContext(), dispatchListener, url).execute(new String[]{url});
            } else {
                LoginPrompter.getInstance(getContext()).showToast(getResources().getString(R.string.save_fail));
            }
        } else {
            ToastUtil.show(getContext(), getResources().getString(R.string.have_no_sd));
        }
        pendingImageUrl = null;
    }

    /**
     * 获取PermissionHelper 处理权限问题, 这样便于外部处理.
     */
    public PermissionRequester getPermissionHelper() {
        // Created once and reused, so the results recorded in onRequestPermissionsResult go to the
        // same helper that made the request.
        if (permissionHelper == null) {
            permissionHelper = new PermissionRequester(getActivity());
        }
        return permissionHelper;
    }

    /**
     * 启动相机
     */
    private void launchCamera() {
        try {
            // On Android N and later, the file Uri is swapped for a FileProvider Uri under the
            // package name plus ".file_provider". If no app can handle the intent, or any step
            // throws, the pending chooser is cancelled.
            String action = videoCapture ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE;
            Intent intent = new Intent(action);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            File file = createCaptureFile();

            if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                Uri uri = Uri.fromFile(file);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    uri = FileProvider.getUriForFile(getContext(), IfengNewsApp.getInstance().getPackageName() + ".file_provider", file);
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent, 4119);
            } else {
                cancelFileChooser();
            }
        } catch (Exception e) {
            e.printStackTrace();
            cancelFileChooser();
        }
    }

    // 在外部存储根目录创建相机拍摄文件
    private File createCaptureFile() {
        // The file is named with the current time in milliseconds plus ".mp4" or ".jpg". photoPath
        // is recorded before the camera starts so handleCameraResult can find the file.
        File dir = Environment.getExternalStorageDirectory();
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File file = new File(dir, System.currentTimeMillis() + (videoCapture ? ".mp4" : ".jpg"));
        photoPath = file.getAbsolutePath();
        return file;
    }

    /**
     * 打开相册并跳转
     */
    private void openAlbum() {
        // Tab 2 is used for video and tab 1 otherwise. The 4120 result is handled by
        // handleAlbumResult.
        int foucsTab = videoCapture ? 2 : 1;
        LocalAlbum.start(getActivity(), foucsTab, 4120);
    }

    /**
     * 处理加载进度、标题与文件选择
     */
    class ChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Every progress change goes to updateProgress, which drives the bar and the load-time
            // report.
            updateProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Skips empty titles and titles that appear inside the current address, so the top bar
            // is not set to a bare address.
            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(view.getUrl()) && !view.getUrl().contains(title)) {
                setTopBarTitle(title);
            }
        }

        /**
         * These openFileChooser forms are not overrides; they only store the single-Uri callback
         * and show no chooser dialog.
         */
        public void openFileChooser(ValueCallback<Uri> uploadFile, String accept) {
            boolean video = !TextUtils.isEmpty(accept) && accept.contains("video");
            WebFragment.this.setUploadCallback(uploadFile, video);
        }

        public void openFileChooser(ValueCallback<Uri> uploadFile, String accept, String capture) {
            boolean video = !TextUtils.isEmpty(accept) && accept.contains("video");
            WebFragment.this.setUploadCallback(uploadFile, video);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Only the first accept type is checked: it selects video when it contains "video",
            // and image otherwise.
            String[] acceptTypes = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? fileChooserParams.getAcceptTypes() : null;
            boolean video = (acceptTypes != null) && acceptTypes.length > 0 && acceptTypes[0].contains("video");
            WebFragment.this.setFileCallback(filePathCallback, video);
            // Returning true takes ownership of the callback. It must later be answered by a
            // result handler or by cancelFileChooser.
            return true;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            if (callback != null && getActivity() != null) {
                // The location dialog is shown only when there is a callback and an attached
                // activity; the base method is called in both cases.
                DialogUtil.showLocationDialog(getActivity(), origin, callback);
            }
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    /**
     * 支持网页属性拦截设置
     */
    @NBSInstrumented
    class WebClient extends NBSWebViewClient {

        // 已添加Thumb的Url比较. 如果相同只加载一次
        protected boolean thumbLoaded = false;

        /**
         * 只加载一次Thumb即可.
         */
        private void loadThumbOnce(WebView webView, String url) {
            // Runs once per WebClient instance, so only the first finished page sends its
            // thumbnail. It uses the fragment's WebView rather than the parameter.
            if (!thumbLoaded) {
                thumbLoaded = true;
                WebFragment.this.webView.loadUrl(shareThumbScript);
                WebFragment.this.webView.loadUrl("javascript:ifeng.setThumbal(shareThumb)");
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The host hears about the finished page before the thumbnail script runs and the
            // close button is updated.
            super.onPageFinished(view, url);
            if (webViewListener != null) {
                webViewListener.onPageLoaded(view, url);
            }
            loadThumbOnce(view, url);

            updateBackButton();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Handling order: the host listener first, then tel: links (dialed when resolvable,
            // otherwise passed to the default), .mp4 and .3gp addresses (opened in
            // PlayVideoActivity), then non-network schemes. Non-network schemes are sent to
            // ACTION_VIEW and consumed even when no app can open them. Network addresses stay in
            // the WebView.
            if (TextUtils.isEmpty(url)) {
                return super.shouldOverrideUrlLoading(view, url);
            }
            if (webViewListener != null && webViewListener.shouldOverrideUrl(view, url)) {
                return true;
            }
            // 网页上的电话连接
            if (url.startsWith("tel:")) {
                final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                if (NumberFormatUtil.canResolve(intent)) {
                    startActivity(intent);
                    return true;
                }
                // 网页的拦截
            } else if(url.endsWith(".mp4") || url.endsWith(".3gp")){//播放视频
                Intent intent = new Intent(getContext(), PlayVideoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_NO_ANIMATION);
                Bundle bundle = new Bundle();
                bundle.putString("path", url);
                intent.putExtras(bundle);
                startActivity(intent);
                return true;
            } else if (!URLUtil.isNetworkUrl(url)){
                // 其它无法识别的Url交给其它的Action处理
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Only main-frame failures show the retry view; failed subresources leave the page as
            // it is.
            if (request.isForMainFrame()) {
                showLoadError();
                if(webViewListener != null) {
                    webViewListener.onPageLoaded(view, view.getUrl());
                }
            }
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // On Lollipop and later, the request-based callback above handles errors, so this
            // legacy one returns to avoid showing the error twice.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return;
            }
            showLoadError();
            if(webViewListener != null) {
                webViewListener.onPageLoaded(view, view.getUrl());
            }
        }

        /**
         * Every certificate error cancels the load; there is no prompt and no way to proceed.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书错误时不继续加载
            handler.cancel();
        }
    }
}
