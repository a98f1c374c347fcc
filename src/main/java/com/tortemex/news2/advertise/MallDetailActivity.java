/*
 * Shows shop and mall web pages in a WebView and lets those pages drive native features through
 * several JavaScript bridge objects: sharing, login, payment, alarms, file upload and shake. A
 * static stack shared by every instance of this activity lets a page close itself, close every
 * instance above the root, or close them all. Page loads go through loadPage and loadPageWithAuth,
 * which append guid and token query parameters when needed. PageWebViewClient turns special URLs
 * into new instances, activity results, logins, shares or stack pops. Native results go back to
 * the page by loading javascript: URLs that call functions such as athene.complete, and uiHandler
 * moves loading, retry and reload changes onto the main thread.
 */
package com.tortemex.news2.advertise;

import unnamed.DeviceUtils2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.CommentsActivity;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.bean.AdSubscriptionBean;
import com.tortemex.news2.bean.DeviceInfo;
import com.tortemex.news2.bean.ShareBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.photo_text_live.entity.PhotoTextUploadTaskBean;
import com.tortemex.news2.service.DownLoadAppService;
import com.tortemex.news2.usercenter.activity.AccountLoginActivity;
import com.tortemex.news2.usercenter.bean.UserInfo;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.UploadManager;
import com.tortemex.news2.widget.IfengBottom;
import com.tortemex.news2.widget.IfengTop;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import unnamed.AvatarPicker;
import unnamed.ByteUtils;
import unnamed.ThirdPartyLoginManager;
import unnamed.AdSubscriptionManager;
import unnamed.DocIdChecker;
import unnamed.DialogUtil;
import unnamed.ActivityLauncher;
import unnamed.DeepLinkRouter;
import unnamed.UrlBuilder;
import unnamed.ReadTimingBridge;
import unnamed.ShakeDetector;
import unnamed.UserAccountStore;
import unnamed.NetworkUtils;
import unnamed.AppLogger2;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import unnamed.AppConfig;

/**
 * 商城详情页
 */
public class MallDetailActivity extends BaseWebActivity implements AvatarPicker.PickerCallback, ShakeDetector.OnShakeListener {

    /**
     * Root view inflated from ad_view. LinkOpener and goBackOrFinish swap web views in and out of
     * it.
     */
    private ViewGroup container = null;
    /**
     * Stack-like list of web views. Index 0 is the layout's web view. Each "web" dispatch appends
     * a new one and makes it current, and goBackOrFinish removes the last one when it has no
     * history left.
     */
    private ArrayList<WebView> webViews = null;
    /**
     * The layout's web view. Many callbacks below load their JavaScript into this view rather than
     * into the current entry of webViews.
     */
    private WebView webView = null;
    private View loadingView = null;
    private RelativeLayout webViewWrapper;

    /**
     * Message codes handled by uiHandler. They are sent from page callbacks, click handlers and
     * the bridge.
     */
    private static final int FLAG_LOADING_COMPLETE = 0;
    private static final int FLAG_LOADING_FAILED = 1;
    private static final int FLAG_RENLOADING = 2;
    private static final int FLAG_TIME_OUT = 3;

    /**
     * Stays -1 until onCreate sets it to 0. Any webViews.get(getCurrentWebViewIndex()) made before
     * that point would throw.
     */
    private int currentWebViewIndex = -1;

    /**
     * Filled from UserAccountStore on the first authenticated load. After that, both values are
     * reused as long as neither is empty.
     */
    private String guid;
    private String token;
    private String coin = "0"; // 页面传入的积分值，变化时重新加载页面

    /**
     * Set by openPhotoPannel. onImagePicked and onPickFailed send it back through athene.complete
     * and then reset it to null.
     */
    private String callbackId;
    /**
     * Set by ThirdJsinterface.login. When the login activity (request 101) returns without being
     * cancelled, this string runs as JavaScript instead of the page reloading with credentials.
     */
    private String loginCallback;
    private AvatarPicker photoPanel;

    protected String currentUrl;
    /**
     * Created on the first file-chooser request and reused after that. onActivityResult passes
     * request 102 results to it.
     */
    private UploadHandler uploadHandler;
    private ProgressBar progressBar;
    /**
     * FLAG extra from the starting intent. The value "from_shop" makes links load in place and
     * changes how back presses are handled.
     */
    private String flag;
    private IfengBottom bottomBar;
    private View retryView;
    private BroadcastReceiver rechargeReceiver = null;
    private View shareButton;
    private ImageView closeButton;

    /**
     * Created while the activity is constructed, so its messages run on the main thread's looper.
     * That lets bridge methods, which arrive on a background thread, change views safely by
     * posting here.
     */
    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case FLAG_LOADING_COMPLETE:
                loadingView.setVisibility(View.GONE);
                break;
            case FLAG_LOADING_FAILED:
                retryView.setVisibility(View.VISIBLE);
                break;
            // Reloads only when the network is connected. Otherwise the message is dropped and the
            // retry view stays visible.
            case FLAG_RENLOADING:
                if (NetworkUtils.isNetworkConnected()) {
                    loadingView.setVisibility(View.VISIBLE);
                    retryView.setVisibility(View.GONE);
                    setErrorOccurred(false);
                    webViews.get(getCurrentWebViewIndex()).reload();
                }
                break;
            // Sent by DuibaInterface.localRefresh when the coin value changes. It reloads the
            // inherited url with credentials forced on (needToReload true), not the page currently
            // shown.
            case FLAG_TIME_OUT:
                if (isFinishing()) {
                    return;
                }
                if (NetworkUtils.isNetworkConnected()) {
                    setErrorOccurred(false);
                    loadPageWithAuth(webViews.get(getCurrentWebViewIndex()),url,true);
                }
                break;
            default:
                break;
            }
        }
    };
    /**
     * Set by other instances in activityStack (by dbbackrootrefresh on the root, or by
     * markOthersForReload) and read once in onResume, which then clears them.
     */
    protected Boolean needLoadUrl = false;
    protected Boolean needReload = false;
    /**
     * Static, so every instance in the process shares it. onCreate pushes each instance.
     * removeFromStack, finishAboveRoot and finishAllActivities take instances off.
     */
    private static Stack<MallDetailActivity> activityStack;
    /**
     * Used both as the request code for dbnewopen children and as the result code that
     * dbbackrefresh sets. That is why onActivityResult tests resultCode against it before it
     * checks any requestCode.
     */
    private int reopenRequestCode = 100;
    /**
     * Set to true by markDuibaHost once a link's host contains "duiba", and never reset to false.
     * While it is true, links load in place and unforced loads skip the credentials.
     */
    boolean isDuiba = false;
    /**
     * True for 3 seconds after goBackOrFinish calls goBack. During that time, any URL containing
     * "redirect" is swallowed, so a redirect cannot undo the back navigation.
     */
    private boolean isGoingBack = false;
    /**
     * Static, so the suffix is computed from the first web view's default agent and reused by
     * every web view in the process.
     */
    private static String userAgent;

    private boolean showToolbar;
    private ShakeDetector shakeDetector;
    /**
     * Toggled by the shake bridge. onResume restarts the detector and onPause stops it only while
     * this is true.
     */
    private boolean shakeEnabled = false;

    @SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stack is created lazily by the first instance and then shared by all later ones.
        if(activityStack == null){
        	activityStack = new Stack<MallDetailActivity>();
        }
        activityStack.push(MallDetailActivity.this);
        
        // Global flag kept in AppConfig. Nothing in this activity reads it.
        AppConfig.mallPageOpened = true;
        container = (ViewGroup)getLayoutInflater().inflate(R.layout.ad_view, null);
        setContentView(container);
        String title = getIntent().getStringExtra("top_title");
        flag = getIntent().getStringExtra("FLAG");
        String showToolBar = getIntent().getStringExtra("is_show_toolbar");
        // A missing extra shows the toolbar. Any other value goes through Boolean.parseBoolean, so
        // only a case-insensitive "true" keeps it visible.
        if (TextUtils.isEmpty(showToolBar)) {
            showToolbar = true;
        } else {
            showToolbar = Boolean.parseBoolean(showToolBar);
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        IfengTop top = (IfengTop) findViewById(R.id.top);
        // A non-empty title shows the top bar and pushes the page content down by 55 dp to make
        // room for it.
        if (!TextUtils.isEmpty(title)) {
            findViewById(R.id.top_layout).setPadding(0,
                    DeviceUtils2.dpToPx(this, 55.0F), 0, 0);
            top.setVisibility(View.VISIBLE);
            top.setTextContent(title);
        }
        // Starting coin value. localRefresh compares new values against it, so a page reload
        // happens only when the value really changes.
        coin = (String) getIntentExtra("COIN", "0");

        // Runs only below Honeycomb, where the platform-notification methods are looked up by
        // reflection. They are disabled when the device is offline or on a mobile network, and
        // enabled otherwise. A reflection failure is only logged, and only in dev mode.
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                Method enablePlatformNotifications = WebView.class
                        .getDeclaredMethod("enablePlatformNotifications");
                Method disablePlatformNotifications = WebView.class
                        .getDeclaredMethod("disablePlatformNotifications");
                if (!NetworkUtils.isNetworkConnected() || NetworkUtils.isMobileNetwork()) {
                    if (disablePlatformNotifications != null) {
                        disablePlatformNotifications.invoke(WebView.class);
                    }
                } else {
                    if (enablePlatformNotifications != null) {
                        enablePlatformNotifications.invoke(WebView.class);
                    }
                }
            }
        } catch (Exception e) {
            if (AppLogger2.devMode) {
                AppLogger2.debug("NoSuchMethodException",
                        "do not have enablePlatformNotifications and  disablePlatformNotifications methods");
            }
        }
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        webViewWrapper = (RelativeLayout) findViewById(R.id.webview_wrapper);
        this.webView = (WebView) findViewById(R.id.web_view);
        this.webViews = new ArrayList<WebView>();
        retryView = findViewById(R.id.retry);

        // The layout web view becomes entry 0 and the current view. The back and close logic
        // relies on index 0 being this view.
        webViews.add(webView);
        setCurrentWebViewIndex(0);
        loadingView = findViewById(R.id.loading);
        bottomBar = (IfengBottom) findViewById(R.id.ifeng_bottom);
        if (showToolbar) {
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            bottomBar.setVisibility(View.GONE);
        }

        bottomBar.findViewById(R.id.back).setOnClickListener(clickListener);
        retryView.setOnClickListener(clickListener);
        shareButton = findViewById(R.id.share);
        shareButton.setOnClickListener(clickListener);
        findViewById(R.id.refresh).setOnClickListener(clickListener);
        closeButton = (ImageView) findViewById(R.id.close);
        closeButton.setOnClickListener(clickListener);

        // Bridges and clients must be attached before the first load. Cache and history are
        // cleared so the first page starts fresh.
        configureWebView(webView);
        webView.clearCache(true);
        webView.clearHistory();

        // shouldOverrideUrlLoading compares each link against this value to decide whether to
        // reload in place.
        currentUrl = url;
        // When useParameter is set, the start URL first goes through addUrlParams. loadPage then
        // ignores an empty URL.
        loadPage(webView,useParameter?addUrlParams(url):url);
        photoPanel = new AvatarPicker(context);
        photoPanel.setCallback(this);
        sendPageStatistic();
        // Registered here and unregistered in onDestroy, so it lives exactly as long as this
        // instance.
        registerRechargeReceiver();
    }

    private void registerRechargeReceiver() {
        rechargeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (null == intent || TextUtils.isEmpty(intent.getAction())) {
                    return;
                }
                // Only the recharge action is handled, and only when pay_type matches the WeiXin
                // pay type. Other pay types and actions are ignored.
                if ("com.tortemex.news2.ACTION_IFENG_RECHARGE".equals(intent
                        .getAction())) {
                    final String pay_type = intent.getStringExtra("pay_type");
                    final String pay_result = intent.getStringExtra("pay_result");
                    if (StatisticUtil.PayType.WeiXin.toString().equals(pay_type)) {
                        // Loading JavaScript must happen on the main thread, and this step is
                        // skipped once the activity is finishing.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                if (isFinishing()) {
                                    return;
                                }
                                if (webView != null) {
                                    // Any result other than "success", including "cancel" and a
                                    // missing value, records a nowpay statistic.
                                    if (!"success".equals(pay_result)) {
                                        new ActionStatistic.Builder()
                                                .addType(
                                                        StatisticUtil.StatisticRecordAction.nowpay)
                                                .builder().runStatistics();
                                    }
                                    // "cancel" calls backCallback(). Any other result is passed to
                                    // payMentCallback after every character that is not a word
                                    // character or hyphen is stripped out. For example, "success"
                                    // stays as it is, "fa il'" becomes "fail", and a null result
                                    // becomes the text "null".
                                    String function = "cancel".equals(pay_result) ? "javascript:backCallback()"
                                            : String.format(
                                                    "javascript:payMentCallback( '%s' )",
                                                    String.valueOf(pay_result).replaceAll("[^\\w-]", ""));
                                    webView.loadUrl(function);
                                    return;
                                }
                            }
                        });
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter("com.tortemex.news2.ACTION_IFENG_RECHARGE");
        registerReceiver(rechargeReceiver, filter);
    }

    /**
     * Only sets the flag to true, never back to false. A URL that cannot be parsed leaves the host
     * empty, so the flag stays unchanged.
     */
    private void markDuibaHost(String url) {
        String host = "";
        try {
            host = new URL(url).getHost();
        } catch (Exception localException1) {
        }
        if ((!TextUtils.isEmpty(host)) && (host.contains("duiba"))) {
            this.isDuiba = true;
        }
    }

    private void sendPageStatistic() {
        Intent intent = getIntent();
        if (intent != null) {
            // The page.ref extra takes priority. Without it, the page.attribute.ref extra is used
            // instead, and no page statistic is sent at all when the source is myaccount.
            if (getIntent().hasExtra("extra.com.ifeng.news2.page.ref")) {        	
                String id = StatisticUtil.StatisticPageType.scml.toString();
                String refId = getIntent().getStringExtra("extra.com.ifeng.news2.page.ref");
                new PageStatistic.Builder()
                    .addID(id)
                    .addRef(refId)
                    .addType(StatisticUtil.StatisticPageType.set)
                    .builder().runStatistics();
            } else {
            	boolean fromMyAccount = TextUtils.equals(intent.getStringExtra("ifeng.page.attribute.src"), 
            			StatisticUtil.StatisticRecordAction.myaccount.toString());
            	if (!fromMyAccount) {
                    String id = StatisticUtil.StatisticPageType.scml.toString();
                    String refId = intent.getStringExtra("ifeng.page.attribute.ref");
                    new PageStatistic.Builder()
                        .addID(id)
                        .addRef(refId)
                        .addType(StatisticUtil.StatisticPageType.set)
                        .builder().runStatistics();        		
            	}
            }        	
        }
    }

    /**
     * An empty or null URL is ignored here. This is how LinkOpener's empty fallback from the
     * two-argument dispatch ends up loading nothing.
     */
    private void loadPage(WebView view, String url) {
        if (!TextUtils.isEmpty(url)) {
            loadPageWithAuth(view, url, false);
        }
    }
    
    /**
     * A null view means "the current web view". Callers rely on this when they only know the URL.
     */
    private void loadUrlInView(WebView view,String url){
        if (view != null) {
            view.loadUrl(url);
        } else {
            webViews.get(getCurrentWebViewIndex()).loadUrl(url);
        }
    }

    private void loadPageWithAuth(WebView view, String url, boolean needToReload) {
        if (!needToReload && (isDuiba || !UserAccountStore.getInstance().isLoggedIn())) {
            loadUrlInView(view, url);
        } else {
            // The account store is read only while either cached value is empty. Once both are
            // set, they are reused for every later load.
            if (TextUtils.isEmpty(guid) || TextUtils.isEmpty(token)) {
                guid = UserAccountStore.getInstance().getString("uid");
                token = UserAccountStore.getInstance().getString("token");
            }
            StringBuffer buffer = new StringBuffer("");
            buffer.append("guid=" + guid);
            buffer.append("&token=" + token);

            if (url.contains("?")) {
                url = url + "&" + buffer;
            } else {
                url = url + "?" + buffer;
            }
            loadUrlInView(view, url);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A dbbackrefresh child finishes with resultCode 100 and a URL extra, which is loaded into
        // the current view. This check uses data without a null test, so it depends on the child
        // always supplying that extra.
        if (resultCode == reopenRequestCode) {
            String url = data.getStringExtra("URL");
            if (url != null) {
                currentUrl = data.getStringExtra("URL");
                webViews.get(getCurrentWebViewIndex()).loadUrl(currentUrl);
                needLoadUrl = false;
            }
        } else if (requestCode == 101) {
            if (resultCode != RESULT_CANCELED) {
                if (!TextUtils.isEmpty(loginCallback)) {
                    webViews.get(getCurrentWebViewIndex()).loadUrl("javascript:" + loginCallback);
                } else {
                    loadPageWithAuth(null, webViews.get(getCurrentWebViewIndex()).getUrl(), false);
                }
            }
        } else if (requestCode == 103) {
            if (resultCode != RESULT_CANCELED) {
                String url = UrlBuilder.build(AppConfig.duibaLoginUrl);
                String param = "redirect=";
                param = param
                        + URLEncoder.encode(webViews.get(getCurrentWebViewIndex()).getUrl());
                if (url.contains("?")) {
                    url = url + "&" + param;
                } else {
                    url = url + "?" + param;
                }
                loadPageWithAuth(null, url, true);
            }
        } else if (requestCode == 102) {
            // 取消选择时也要回调，否则之后的文件选择不会再打开
            if (uploadHandler != null) {
                uploadHandler.onResult(resultCode, data);
            }
        } else {
            // Every other request code is assumed to belong to the avatar picker.
            photoPanel.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The detector is created once, but the listener is attached again on every start. shakeOn
        // creates the detector without attaching a listener, so it relies on this step.
        if (shakeDetector == null) {
            shakeDetector = new ShakeDetector(this);
        }
        shakeDetector.setOnShakeListener(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {

        // The detector restarts only if the page turned shake on. Pages that never call shakeOn do
        // not use the sensor.
        if (shakeEnabled && shakeDetector != null) {
            shakeDetector.start();
        }
        Intent intent = getIntent();
        String action = intent != null ? intent.getAction() : null;
        // The sports-header action sets the global page id and type for statistics. Any other
        // action clears them.
        if ("com.tortemex.news2.action.from_sports_header".equals(action)) {
            StatisticUtil.currentPageId = StatisticUtil.SpecialPageId.outing.toString();
            StatisticUtil.currentPageType = StatisticUtil.StatisticPageType.other.toString();
        } else {
            StatisticUtil.currentPageId = null;
            StatisticUtil.currentPageType = null;
        }
        super.onResume();
        resumeWebView();
        // needLoadUrl (set by a child's dbbackrootrefresh) reloads the "url" extra, and needReload
        // (set by markOthersForReload) reloads the page. If neither is set, the page's
        // onDBNewOpenBack hook runs, and only if the page defines it.
        if (needLoadUrl) {
            currentUrl = getIntent().getStringExtra("url");
            webView.loadUrl(currentUrl);
            needLoadUrl = false;
        } else if (needReload) {
            webView.reload();
            needReload = false;
        } else {
            // evaluateJavascript exists from KitKat on. Older versions run the same script as a
            // javascript: URL.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript("if(window.onDBNewOpenBack){onDBNewOpenBack()}", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            } else {
                webView.loadUrl("javascript:if(window.onDBNewOpenBack){onDBNewOpenBack()}");
            }
        }
    }
    
    private void resumeWebView(){
        try {
            WebView webView = webViews.get(getCurrentWebViewIndex());
            if (webView != null) {
                // The public onResume exists above API 10. Below that, it is called by reflection,
                // and a failure only prints a stack trace.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                    webView.onResume();
                } else {
                    Method onResume = webView.getClass().getMethod("onResume");
                    onResume.invoke(webView, (Object[]) null);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exposed to pages as "duiba_app" by configureWebView.
     */
    class DuibaInterface {
        private DuibaInterface() {
        }

        @JavascriptInterface
        public void copyCode(String code) {
        }

        /**
         * Opens login with request 103. onActivityResult then sends the page to duibaLoginUrl with
         * a redirect back to the current page.
         */
        @JavascriptInterface
        public void login() {
            Intent localIntent = new Intent(MallDetailActivity.this,
                    AccountLoginActivity.class);
            localIntent.setClass(MallDetailActivity.this, AccountLoginActivity.class);
            localIntent.putExtra("UserCenter", false);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            startActivityForResult(localIntent, 103);
        }

        /**
         * Empty values and values equal to the current coin are ignored. For example, with coin
         * "0", localRefresh("120") stores "120" and posts a reload, and a second
         * localRefresh("120") does nothing. The reload is posted to uiHandler because bridge calls
         * arrive off the main thread.
         */
        @JavascriptInterface
        public void localRefresh(String params) {
            if (TextUtils.isEmpty(params)) {
                return;
            }
            if (coin.equals(params)) {
                return;
            }
            coin = params;
            uiHandler.sendEmptyMessage(FLAG_TIME_OUT);
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver registered in onCreate must be unregistered before the activity goes away.
        if (rechargeReceiver != null) {
            unregisterReceiver(rechargeReceiver);
        }
        // The layout web view is detached from its wrapper and destroyed. Views added by
        // LinkOpener live in container, so they are removed from there and destroyed separately,
        // skipping the layout view.
        if (webView != null) {
            webViewWrapper.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
        }
        for (WebView wv : webViews) {
            if (wv != webView) {
                container.removeView(wv);
                wv.destroy();
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Stops the sensor only if the page turned shake on, matching the start in onResume.
        if (shakeDetector!=null && shakeEnabled) {
            shakeDetector.stop();
        }
        pauseWebView();
        super.onPause();
    }
    
    private void pauseWebView(){
        // Pauses only the current web view. Web views lower in the list were already detached when
        // they were replaced.
        WebView wv = webViews.get(getCurrentWebViewIndex());
        if (wv == null) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                wv.onPause();
            } else {
                Method onPause = wv.getClass().getMethod("onPause");
                onPause.invoke(wv, (Object[]) null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideBottomBar() {
        bottomBar.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Matches the menu item by its title text. The current URL reloads through loadPage, so
        // credentials are added when the rules in loadPageWithAuth apply.
        if (item.getTitle().equals("刷新")) {
            loadPage(null, webViews.get(getCurrentWebViewIndex()).getUrl());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private int getCurrentWebViewIndex() {
        return currentWebViewIndex;
    }

    private void setCurrentWebViewIndex(int currentWebViewIndex) {
        this.currentWebViewIndex = currentWebViewIndex;
    }

    /**
     * Shared by the back, close, retry, share and refresh buttons.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View view) {
            WebView currentWebView = webViews.get(getCurrentWebViewIndex());
            switch (view.getId()) {
            case R.id.back:
                goBackOrFinish();
                break;
            // Close finishes every instance in activityStack, not just this one.
            case R.id.close:
                finishAllActivities();
                break;
            case R.id.retry:
                uiHandler.sendEmptyMessage(FLAG_RENLOADING);
                break;
            // A ShareBean prepared by the page (through shareLivePageDelay or dbshare) takes
            // priority. Otherwise the base class shares the current web view's page.
            case R.id.share:
                if (shareBean != null) {
                    showShareDialog(shareBean.getShareUrl(), shareBean.getTitle(), shareBean
                            .getContent(), shareBean.getThumbnail(), null);
                } else {
                    shareWebPage(currentWebView);
                }
                break;
            case R.id.refresh:
                // Refresh is ignored while the current web view is hidden.
                if (currentWebView != null
                        && currentWebView.getVisibility() == View.VISIBLE) {
                    uiHandler.sendEmptyMessage(FLAG_RENLOADING);
                }
                break;
            default:
                break;
            }
        }
    };

    @Override
    public void configureWebView(WebView view) {
        super.configureWebView(view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // A text zoom of 100 keeps page text from following the system font scale.
            view.getSettings().setTextZoom(100);
        }
        view.addJavascriptInterface(new JsInterface(), "ifeng");
        view.addJavascriptInterface(new ShakeJSInterface(), "shake");
        view.addJavascriptInterface(new ThirdJsinterface(), "ground");
        view.addJavascriptInterface(new SportLiveJsinterface(), "grounds");
        view.addJavascriptInterface(new MallDetailActivity.DuibaInterface(), "duiba_app");
        view.setWebViewClient(new MallDetailActivity.PageWebViewClient());
        view.setDownloadListener(downloadListener);
        view.setWebChromeClient(new MallDetailActivity.WebChromeClientCompat());
    }

    @Override
    public void configureWebSettings(WebSettings settings) {
        super.configureWebSettings(settings);
        settings.setLoadsImagesAutomatically(true);
        settings.setSaveFormData(true);
        settings.setSavePassword(true);
        settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        settings.setSupportZoom(true);
        CookieManager.getInstance().setAcceptCookie(true);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        }
        settings.setSupportMultipleWindows(true);
        // These view settings apply to the layout web view field, whichever view's settings object
        // was passed in.
        webView.setLongClickable(true);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setDrawingCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        // 追加兑吧标识，整个进程只拼接一次
        if (userAgent == null) {
            userAgent = settings.getUserAgentString() + " Duiba/1.0.7";
        }
        settings.setUserAgentString(userAgent);
    }

    /**
     * Exposed as "grounds". It adds sports-live routing and match alarms to the normal dispatch.
     */
    public class SportLiveJsinterface {

        @SuppressLint("NewApi")
		@JavascriptInterface
        public void dispatch(final String type, final String url) {
            // The short form passes empty category, fallback and docId values. For types other
            // than sports_live, an empty category usually makes LinkOpener fall back, and the
            // empty fallback then loads nothing.
            dispatch(type, url, "", "", "");
        }
        
        @SuppressLint("NewApi")
        @JavascriptInterface
        public void dispatch(final String type, final String url, final String category, String fallbackUrl, final String docId){
            // sports_live opens directly from the bridge thread. Every other type goes through
            // LinkOpener on the main thread.
            if (!TextUtils.isEmpty(type) && "sports_live".equals(type)) {
                ActivityLauncher.startSportLive(MallDetailActivity.this, url);
            } else {
                runOnUiThread(new LinkOpener(type, url, fallbackUrl, docId, category));
            }
        }
        
        /**
         * 比赛提醒（设置闹钟）加入比赛ID
         * @param aid
         * @param timeMillis  比赛时间的毫秒数
         * @param title    新闻内容
         */
        @JavascriptInterface
        public boolean setAlarmClock(String aid, long timeMillis, String title) {
        	// Schedules an RTC_WAKEUP broadcast at timeMillis, restricted to this app's package.
        	// The aid goes into the bundle, and ReadTimingBridge records it. The result is false
        	// only when aid is empty.
        	boolean setSuccess = false;
            if (TextUtils.isEmpty(aid)) {
                return false;
            }
            Bundle data = new Bundle();
            data.putCharSequence("title", title);
            data.putString("type", "slv");
            data.putString("aid", aid);
        	
            Intent intent = new Intent("action.com.ifeng.news2.sportslive.message");
            intent.setPackage("com.tortemex.news2");
        	intent.putExtra("extra.com.ifeng.news2.push.bundle", data);
            // The request code is the numeric aid. An aid that is not a number uses 0, so all such
            // alarms share one PendingIntent, and FLAG_CANCEL_CURRENT lets each new one replace
            // the last.
            int reqCode = 0;
			try {
				reqCode = Integer.parseInt(aid);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
            PendingIntent pIntent = PendingIntent.getBroadcast(MallDetailActivity.this, reqCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        	AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        	manager.set(AlarmManager.RTC_WAKEUP, timeMillis, pIntent);
        	
        	//存Id
        	ReadTimingBridge.setTiming(aid);
            setSuccess = true;
            return setSuccess;
        }
        
        /**
         * 取消比赛提醒（取消闹钟）
         * @param aid
         * @return
         */
        @JavascriptInterface
        public boolean cancelAlarmClock(String aid) {
            // Builds the same action, package and request code as setAlarmClock. PendingIntent
            // matching ignores extras, so this finds and cancels the alarm set for that aid.
            // Returns false only for an empty aid.
            boolean isCancel = false;
            if (TextUtils.isEmpty(aid)) {
                return isCancel;
            }
            Bundle data = new Bundle();
            data.putString("aid", aid);
            
            Intent intent = new Intent("action.com.ifeng.news2.sportslive.message");
            intent.setPackage("com.tortemex.news2");
        	intent.putExtra("extra.com.ifeng.news2.push.bundle", data);
            
            int reqCode = 0;
			try {
				reqCode = Integer.parseInt(aid);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			PendingIntent pIntent = PendingIntent.getBroadcast(MallDetailActivity.this, reqCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        	AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        	manager.cancel(pIntent);
        	
        	// 删除此闹钟 id
        	ReadTimingBridge.removeTiming(aid);
        	
            isCancel = true;
            return isCancel;
        }
        
        /**
         * 判断当前闹钟是否设置
         * @param aid 闹钟id
         */
        @JavascriptInterface
        public String isTiming(String aid) {
            // Returns whatever string ReadTimingBridge reports for this aid.
            return ReadTimingBridge.isTiming(aid);
        }
    }

    /**
     * Only http and https downloads whose URL contains ".apk" are handled. They are passed to
     * DownLoadAppService with autoInstall on, and every other download is ignored.
     */
    private DownloadListener downloadListener = new DownloadListener() {
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType,
                long contentLength) {
            if (!URLUtil.isHttpUrl(url) && !URLUtil.isHttpsUrl(url)) {
                return;
            }
            if (url.contains(".apk")) {
                String name = null;
                try {
                    Uri u = Uri.parse(url);
                    // The apkname query parameter names the file. If it is missing, or the URL
                    // cannot be parsed, the name becomes "temp_" plus the current time in
                    // milliseconds.
                    name = u.getQueryParameter("apkname");
                } catch (Exception e) {
                    
                }
                
                if (TextUtils.isEmpty(name)) {
                    name = "temp_" + System.currentTimeMillis();
                }
                Intent intent = new Intent(MallDetailActivity.this, DownLoadAppService.class);
                intent.putExtra("apkName", name);
                intent.putExtra("downloadUrl", url);
                intent.putExtra("autoInstall", true);
                startService(intent);
            }
        }
    };

    /**
     * Exposed as "ifeng". onPageFinished calls its setUserCenterValues and setCloseBtn after every
     * page load.
     */
    public class JsInterface extends BaseWebActivity.BaseAbstractJsInterface {
        
        @Override
        @SuppressLint("NewApi")
        @JavascriptInterface
        public void dispatch(final String type, final String url, final String category, String fallbackUrl, final String docId){
              // Always routes through LinkOpener on the main thread. Unlike grounds.dispatch, it
              // has no sports_live shortcut.
              runOnUiThread(new LinkOpener(type, url, fallbackUrl, docId, category));
        }
        
        @JavascriptInterface
        public void finishActivity() {
            // Takes this instance out of activityStack and finishes it, without the
            // back-navigation checks.
            removeFromStack(MallDetailActivity.this);
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }

        @JavascriptInterface
        public void setThumbal(final String thumbUrl) {
            runOnUiThread(new Runnable() {
                public void run() {
                    String url = thumbUrl;
                    // Empty or "undefined" values fall back to a fixed default image. The result
                    // is written to the global AppConfig.shareImageUrl.
                    if (TextUtils.isEmpty(url) || "undefined".equals(url)) {
                        url = "http://img.news.example/a/2014/0611/defaultNewIcon.png";
                    }
                    AppConfig.shareImageUrl = url;
                }
            });
        }
        
        @SuppressLint("NewApi")
        @JavascriptInterface
        public void setValues(String shareUrl, String shareDesc, String shareTitle,  String shareThumb, String source) {
            String actualShareUrl = shareUrl;
            if (TextUtils.isEmpty(actualShareUrl) || "undefined".equals(actualShareUrl)) {
                actualShareUrl = currentUrl;
            }
            String actualShareTitle = shareTitle;
            if (TextUtils.isEmpty(actualShareTitle) || "undefined".equals(actualShareTitle)) {
                if (!TextUtils.isEmpty(title)) {
                    actualShareTitle = title;
                } else if (TextUtils.isEmpty(source)) {
                    actualShareTitle = "快头条";
                } else {
                    actualShareTitle = source;
                }
            }
            String actualShareDesc = shareDesc;
            if (TextUtils.isEmpty(actualShareDesc) || "undefined".equals(actualShareDesc)) {
                actualShareDesc = "-来自快头条";
            }
            String thumbnail = shareThumb;
            if (TextUtils.isEmpty(thumbnail) || "undefined".equals(thumbnail)) {
                thumbnail = "http://img.news.example/a/2014/0611/defaultNewIcon.png";
            }
            newShare(actualShareUrl,actualShareDesc, actualShareTitle, thumbnail);
        }

        
        @SuppressLint("NewApi")
		@JavascriptInterface
        private void newShare(String shareUrl,  String shareDesc,
            String shareTitle, String shareThumb) {
            // An existing ShareBean is overwritten and shown, with its thumbnail passed as the
            // last argument too. Without one, the base class's shareContent and shareThumbnail
            // fields are set first.
            if (shareBean != null) {
            	shareBean.setContent(shareDesc);
            	shareBean.setShareUrl(shareUrl);
            	shareBean.setTitle(shareTitle);
            	shareBean.setThumbnail(shareThumb);
                showShareDialog(shareBean.getShareUrl(), shareBean.getTitle(),
                		shareBean.getContent(), shareBean.getThumbnail(),
                		shareBean.getThumbnail());
            } else {
                shareContent = shareDesc;
                shareThumbnail = shareThumb;
                showShareDialog(shareUrl, shareTitle, shareContent,shareThumbnail, null);
            }
        }
        
        @JavascriptInterface
        public void setCloseBtn() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The close button is hidden only when this is the only instance and the
                    // current web view has no history. Otherwise there is somewhere to close to,
                    // so it is shown.
                    if (activityStack.size() <= 1 &&
                            !webViews.get(getCurrentWebViewIndex()).canGoBack()) {
                        closeButton.setVisibility(View.GONE);
                    } else {
                        closeButton.setVisibility(View.VISIBLE);
                    }
                }
            });

        }

        @JavascriptInterface
        public void setUserCenterValues(final String shareUrl, final String shareDesc, final String shareTitle, String shareThumb) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The button is shown when url, description and title are all present and none
                    // is "undefined". Otherwise it turns INVISIBLE only if it is not already
                    // visible, so once shown, it stays shown for the page. The thumbnail argument
                    // is not checked.
                    if (!TextUtils.isEmpty(shareUrl) && !TextUtils.isEmpty(shareDesc) && !TextUtils.isEmpty(shareTitle)
                            && !"undefined".equals(shareUrl) && !"undefined".equals(shareDesc)
                            && !"undefined".equals(shareTitle)) {
                        shareButton.setVisibility(View.VISIBLE);
                    } else if (shareButton.getVisibility() != View.VISIBLE) {
                        shareButton.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
        
        @Override
        @SuppressLint("NewApi")
        @JavascriptInterface
        public void back2Application() {
        	// Goes through the same path as the toolbar back button, on the main thread.
        	runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					goBackOrFinish();
					
				}
			});
        }
        
        @Override
        @JavascriptInterface
        public void shareLivePage(String url, String type, String shareTitle,String shareContent,String shareThumb,String aid) {
            // Acts only when the base class's livePageEnabled is set. The url argument is not
            // passed on.
            if (livePageEnabled) {
            	runOnUiThread(new ShareLivePageTask(type, shareTitle, shareContent, shareThumb, aid));	
            }
        }
        
        @Override
        @JavascriptInterface
        public void shareLivePageDelay(final String shareUrl, final String content, final String thumbnail,final String title, final String aid) {
            runOnUiThread(new Runnable() {
                public void run() {
                    // A ShareBean is stored, and the share button shown, only when url, content
                    // and aid are all non-empty. After that, the share button uses this bean
                    // instead of the page URL.
                    if (!TextUtils.isEmpty(shareUrl) && !TextUtils.isEmpty(content) && !TextUtils.isEmpty(aid)) {
                        shareBean = new ShareBean(shareUrl, content, thumbnail, title, aid);
                        shareButton.setVisibility(View.VISIBLE);
                    }
                }
            });

        }
        
        @Override
        @JavascriptInterface
        public void redirect2Comments(final String UrlSrc, final String title, final String guid, final String dkId,
            final String slat) {
            runOnUiThread(new Runnable() {
                public void run() {
                    // UrlSrc is passed both as the comment URL and as the document URL, with the
                    // action set to the article source.
                    CommentsActivity.launch(MallDetailActivity.this, UrlSrc, null, title,
                        UrlSrc, slat, false, false, dkId, guid, null,
                        "action.com.ifeng.news2.from_artical", commentExtra);
                }
            });
        }
        
        @Override
        @SuppressLint("NewApi")
        @JavascriptInterface
        public void showNotify(final String cb, final String subscribeId,final String subscribeName, final String subscribePhotoUrl, final String subscribeShowTime, final String playName,final  boolean subScribe) {
            runOnUiThread(new Runnable() {
                @SuppressLint("SimpleDateFormat")
                public void run() {
                    try {
                        // Returns without calling back when any of the four subscription fields is
                        // empty.
                        if (TextUtils.isEmpty(subscribeId) || TextUtils.isEmpty(subscribeName) || TextUtils.isEmpty(subscribePhotoUrl) || TextUtils.isEmpty(subscribeShowTime)) {
                            // 此条数据消息为空
                            return;
                        }
                        // The show time must match "yyyy-MM-dd HH:mm:ss" in the device's default
                        // time zone. A parse failure lands in the catch block and reports '0' to
                        // cb.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        long notifyShowTime = sdf.parse(subscribeShowTime).getTime();
                        if (subScribe) {
                            AdSubscriptionManager.addSubscription(context, new AdSubscriptionBean(subscribeId, subscribePhotoUrl, subscribeName, playName, notifyShowTime));
                        } else {
                            AdSubscriptionManager.removeSubscription(context, new AdSubscriptionBean(subscribeId, subscribePhotoUrl, subscribeName, playName, notifyShowTime));
                        }
                        // Reports success to the page as athene.complete(cb,'1') after the
                        // subscription is added or removed.
                        webView.loadUrl("javascript:athene.complete('" + cb + "','1')");
                    } catch (Exception e) {
                        e.printStackTrace();
                        webView.loadUrl("javascript:athene.complete('" + cb + "','0')");
                        AppLogger2.debug("sTag", "this msg is error" + subscribeId + " , " + subscribeName + " , " + subscribePhotoUrl + " , " + subscribeShowTime);
                    }
                }
            });
        }
        
        @Override
        @SuppressLint("NewApi")
        @JavascriptInterface
        public void loadSucceed() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideBottomBar();
                }
            });
        }
        
        @Override
        @SuppressLint("NewApi")
		@JavascriptInterface
        public void getAllSubscription(final String cb){
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // An empty subscription list sends an empty string as the third argument.
                    // Otherwise the list is sent as Gson JSON placed inside single quotes.
                    String subscribeString = "";
                    if (AppConfig.adSubscriptions.size() > 0) {
                        Gson serializer = new Gson();
                        subscribeString = serializer.toJson(AppConfig.adSubscriptions);
                    }
                    webView.loadUrl("javascript:athene.complete('" + cb + "','1','" + subscribeString + "')");                
                }
            });
        }
        
        @Override
        @JavascriptInterface
        public void openPhotoPannel(String callbackId) {
            // The callback id is stored before the panel opens. The picker answers later through
            // onImagePicked or onPickFailed, which use and then clear it.
            MallDetailActivity.this.callbackId = callbackId;
            photoPanel.show(context, false);
        }

        @Override
        @SuppressLint("NewApi")
        @JavascriptInterface
        public void postJPG(final String callbackId, String url, String fileppv, String paramName, String parmJson, String sns2) {
            // parmJson must be a flat JSON object. Each value is turned into a string with
            // getAsString. If parsing fails, only the stack trace is printed, and the upload
            // continues with whatever entries were already added.
            Map urlParmMap = new HashMap<>();
            try {
                for (Map.Entry entry : new JsonParser().parse(parmJson).getAsJsonObject().entrySet()) {
                    urlParmMap.put(entry.getKey(), ((JsonElement) entry.getValue()).getAsString());
                }
                
            } catch (Exception e) {
                e.printStackTrace();
            }
            String realUrl = sns2;
            // Only the exact string "true" in sns2 makes the URL go through addUrlParams. Any
            // other value uploads to url unchanged.
            if ("true".equals(realUrl)) {
                realUrl = addUrlParams(url);
            } else {
                realUrl = url;
            }
            new UploadManager.UploadTask<>(urlParmMap, null, new UploadManager.Callback2() {

                @Override
                public void onFailure(Object tag) {
                    notifyError((String) tag);
                }

                @Override
                public void onFailure(Object tag, Map resultMap) {
                    notifyError((String) tag, resultMap);
                }

                @Override
                public void onSuccess(Object tag) {
                    notifySuccess((String) tag);
                }

                @Override
                public void onSuccess(Object tag, Map resultMap) {
                    notifySuccess((String) tag, resultMap);
                }

                // Success sends the tag as the third argument. A failure also calls back with '1'
                // but an empty third argument. The map-based callbacks do nothing.
                public void notifySuccess(String result){
                    webView.loadUrl("javascript:athene.complete('" + callbackId + "','1','" + result + "')");
                }
                
                public void notifyError(String result) {
                    webView.loadUrl("javascript:athene.complete('" + callbackId + "','1','')");
                }

                public void notifySuccess(String tag, Map<String, PhotoTextUploadTaskBean> resultMap) {
                }

                public void notifyError(String tag, Map<String, PhotoTextUploadTaskBean> resultMap) {
                }
            }, fileppv, realUrl, paramName).execute(new String[0]);
        }

        @JavascriptInterface
        public boolean userIsLogin() {
            return UserAccountStore.getInstance().isLoggedIn();
        }

        @JavascriptInterface
        public UserInfo getUserInfo() {
            UserInfo userInfo = new UserInfo();
            // A logged-out user gets an empty UserInfo. Guid, token, device id and OS are filled
            // in only after login.
            if (UserAccountStore.getInstance().isLoggedIn()) {
                userInfo.setGuid(UserAccountStore.getInstance().getString("uid"));
                userInfo.setToken(UserAccountStore.getInstance().getString("token"));
                userInfo.setDeviceId(unnamed.DeviceInfo.getDeviceId(MallDetailActivity.this));
                userInfo.setOs(UrlBuilder.getOs());
            }
            return userInfo;
        }

        @JavascriptInterface
        public void userLogin() {
            // Request 101 does not clear loginCallback. A callback stored earlier by ground.login
            // therefore still runs when this login returns.
            Intent intent = new Intent(MallDetailActivity.this, AccountLoginActivity.class);
            intent.putExtra("UserCenter", false);
            startActivityForResult(intent, 101);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    /**
     * Opens a link that a page dispatched. The "web" type stacks a new in-app web view, and other
     * types try a native route and fall back to a URL.
     */
    class LinkOpener implements Runnable {

        String category;
        String url;
        String type;
        String fallbackUrl;
        String documentId;

        public LinkOpener(String type, String url, String fallbackUrl, String docId, String category) {
            this.type = type;
            this.url = url;
            // A null fallback is replaced by a fixed default address. An empty string is kept, and
            // loadPage ignores it.
            this.fallbackUrl = fallbackUrl != null ? fallbackUrl : "http:\\www.news.example";
            this.documentId = docId;
            this.category = category;
        }

        @Override
        public void run() {
            // The current view is detached and a new one is attached in its place. The index is
            // set to the old size before the add, so it points at the new entry. For example, with
            // one view the index becomes 1.
            if ("web".equals(type)) {
                WebView wv = new WebView(MallDetailActivity.this);
                container.removeView(webViews.get(getCurrentWebViewIndex()));
                container.addView(wv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                setCurrentWebViewIndex(webViews.size());
                webViews.add(wv);
                configureWebView(wv);
                loadPage(wv, url);
            } else if (!TextUtils.isEmpty(url)) {
                boolean result = false;
                Extension extension = new Extension();
                extension.setType(type);
                extension.setUrl(url);
                // The document id passed to the constructor is replaced by the link's aid query
                // parameter, or by the whole URL when there is no aid.
                documentId = Uri.parse(url).getQueryParameter("aid");
                if (TextUtils.isEmpty(documentId)) {
                    documentId = url;
                }
                extension.setDocumentId(documentId);
                extension.setCategory(category);
                // subject and fmProgram need only a URL. Other types also need a non-empty
                // category before DeepLinkRouter is tried.
                if ("subject".equals(type) || "fmProgram".equals(type)) {
                    result = !TextUtils.isEmpty(url) && DeepLinkRouter.startExtension(MallDetailActivity.this, extension);
                } else {
                    result = url != null && !url.equals("") && category != null
                        && !category.equals("") && DeepLinkRouter.startExtension(MallDetailActivity.this, extension);
                }
                // When no route handled the link, the current web view loads the fallback URL
                // instead.
                if (!result) {
                    loadPage(webViews.get(getCurrentWebViewIndex()), fallbackUrl);
                }
            }
        }
    }

    /**
     * Exposed as "ground". It covers payment, dialogs, device info and login with a page callback.
     */
    public class ThirdJsinterface {
        
        @SuppressLint("NewApi")
		void performJSCallBack(String callBack, Object... args) {
            if (isFinishing()) {
                return;
            }
            StringBuilder builder = new StringBuilder();
            String params = "";
            if (args != null && args.length != 0) {
                for (int i = 0; i < args.length; i++) {
                    if (args[i] instanceof String) {
                        builder.append("'" + args[i] + "'").append(",");
                    } else {
                        builder.append(args[i]).append(",");
                    }
                }
                // Removes the trailing comma left by the loop. The builder is then cleared so it
                // can be reused for the final URL.
                params = builder.toString().substring(0, builder.length() - 1);
                builder.delete(0, builder.length());
            }
            builder.append("javascript:").append(callBack + "(").append(params).append(")");
            webView.loadUrl(builder.toString());
        }
        
        
        @JavascriptInterface
        public boolean isWeiXinPaySupported() {
            boolean isSupportWeiXin = false;
            IWXAPI iapi;
            // Returns true only when the application instance exists, an IWXAPI client is created,
            // and the installed client's supported API level meets the threshold.
            if (IfengNewsApp.getInstance() != null) {
                iapi = WXAPIFactory.createWXAPI(IfengNewsApp.getInstance(), "YOUR_WECHAT_APP_ID");
                if ((iapi != null) && (iapi.getWXAppSupportAPI() >= 570425345)) {
                    isSupportWeiXin = true;
                }
            }
            return isSupportWeiXin;
        }
        
        @JavascriptInterface
        public boolean accessWeiXinPayBy(String appid, String partnerid, String prepapyid, String noncestr, String timestamp, String sign, String extInfo) {
            boolean isAccessSuccess = false;
            IWXAPI iapi;
            if (IfengNewsApp.getInstance() != null) {
                // The nowpay statistic is recorded before the request is sent. The return value
                // only says whether sendReq accepted it. Broadcasts that report a WeiXin pay type
                // come back to the page through registerRechargeReceiver.
                new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.nowpay).builder().runStatistics();
                iapi = WXAPIFactory.createWXAPI(IfengNewsApp.getInstance(), "YOUR_WECHAT_APP_ID");
                PayReq req = new PayReq();
                req.appId = appid; // 应用Id
                req.partnerId = partnerid; // 合作者Id
                req.prepayId = prepapyid; // 预支付Id
                req.nonceStr = noncestr; // 随机字符串
                req.timeStamp = timestamp; // 时间戳
                req.sign = sign; // 签名
                req.extData = extInfo; // 扩展字段
                if ((iapi != null) && iapi.sendReq(req)) {
                    isAccessSuccess = true;
                }
            }
            return isAccessSuccess;
        }
        
        @JavascriptInterface
        public void defaultAlert(final String title, final String msg, final String leftButton, final String rightButton, final String callbackId) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // rightButton is passed ahead of leftButton, and the first listener answers
                    // "right" while the second answers "left". Both answers go to callbackId
                    // through performJSCallBack.
                    DialogUtil.showUpdateDialog(MallDetailActivity.this, title, msg, rightButton, leftButton, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            performJSCallBack(callbackId, "right");
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            performJSCallBack(callbackId, "left");
                        }
                    });
                }
            });
        }
        
        @SuppressLint("NewApi")
        @JavascriptInterface
        public void setShareVisibility(final int value) {
        	runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!isFinishing()){
						if (shareButton != null) {
							// Any non-zero value shows the button. Zero makes it INVISIBLE, so it
							// keeps its space in the layout.
							if (value != 0) {
								shareButton.setVisibility(View.VISIBLE);
							} else {
								shareButton.setVisibility(View.INVISIBLE);
							}
						}							
					}
				}
			});
        }
        
        @JavascriptInterface
        public DeviceInfo getDeviceInfo() {
            DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.setAv(UrlBuilder.getVersion());
            deviceInfo.setDf(UrlBuilder.getDf());
            deviceInfo.setGv(UrlBuilder.getVersion(MallDetailActivity.this));
            deviceInfo.setProid(UrlBuilder.getProductId());
            deviceInfo.setPublishid(AppConfig.environmentName);
            deviceInfo.setScreen(UrlBuilder.getScreen(MallDetailActivity.this));
            // Both uid and deviceId carry the device id.
            deviceInfo.setUid(unnamed.DeviceInfo.getDeviceId(MallDetailActivity.this));
            deviceInfo.setDeviceId(unnamed.DeviceInfo.getDeviceId(MallDetailActivity.this));
            deviceInfo.setOs(UrlBuilder.getOs());
            deviceInfo.setVt(UrlBuilder.getVt());
            return deviceInfo;
        }
        
        @JavascriptInterface
        public boolean userIsLogin() {
            return UserAccountStore.getInstance().isLoggedIn();
        }

        @JavascriptInterface
        public UserInfo getUserInfo() {
            UserInfo userInfo = new UserInfo();
            if (UserAccountStore.getInstance().isLoggedIn()) {
                userInfo.setGuid(UserAccountStore.getInstance().getString("uid"));
                userInfo.setToken(UserAccountStore.getInstance().getString("token"));
                userInfo.setDeviceId(unnamed.DeviceInfo.getDeviceId(MallDetailActivity.this));
                userInfo.setOs(UrlBuilder.getOs());
            }
            return userInfo;
        }

        @JavascriptInterface
        public void login(final String callback) {
            // The callback is stored before login starts. onActivityResult runs it as JavaScript
            // once request 101 returns without being cancelled.
            MallDetailActivity.this.loginCallback = callback;
            Intent intent = new Intent(MallDetailActivity.this, AccountLoginActivity.class);
            intent.putExtra("UserCenter", false);
            startActivityForResult(intent, 101);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }
    
    /**
     * Exposed as "shake". It reports version data and controls the shake detector that this
     * activity shares with onStart, onResume and onPause.
     */
    final class ShakeJSInterface {
		PackageInfo packageInfo;
		PackageManager packageManager = getPackageManager();
        
		@JavascriptInterface
		public String getAppVersion() {
			try {
				// The package info is looked up once and cached. A failed lookup returns an empty
				// string, and so does a null versionName.
				if (packageInfo == null) {
					packageInfo = packageManager
							.getPackageInfo(getPackageName(), 0);
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				return "";
			}
			String version = packageInfo.versionName;
			version = version != null ? version : "";
			return version;
		}

		@JavascriptInterface
		public int getAndroidOSVersion() {
			return android.os.Build.VERSION.SDK_INT;
		}
        
        @JavascriptInterface
        public void shakeOn() {
            // Creates the detector if needed, starts it, and sets shakeEnabled so that onResume
            // and onPause manage it from then on. Shake events reach onShake only after onStart
            // has attached the listener.
            if (MallDetailActivity.this.shakeDetector == null) {
                MallDetailActivity.this.shakeDetector = new ShakeDetector(
                		MallDetailActivity.this);
            }
            MallDetailActivity.this.shakeDetector.start();
            shakeEnabled = true;
        }

        @JavascriptInterface
        public void shakeOff() {
            if (MallDetailActivity.this.shakeDetector == null) {
            	// Only the flag is cleared when there is no detector. When there is one, it is
            	// also stopped.
            	shakeEnabled = false;
            } else {
            	shakeEnabled = false;
                MallDetailActivity.this.shakeDetector.stop();
            }
        }
        @JavascriptInterface
        public boolean isSupportShake(){
            // May create the detector just to ask whether the sensor exists. Creating it here does
            // not start it.
            if (MallDetailActivity.this.shakeDetector == null) {
                MallDetailActivity.this.shakeDetector = new ShakeDetector(
                		MallDetailActivity.this);
            }
            return MallDetailActivity.this.shakeDetector.isSensorAvailable();
        }
    }
    
    class PageWebViewClient extends BaseWebActivity.PageWebViewClient {
        private PageWebViewClient() {
            super();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The loading overlay is hidden as soon as a page starts. From then on, the progress
            // bar in WebChromeClientCompat shows progress.
            uiHandler.sendEmptyMessage(FLAG_LOADING_COMPLETE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Copies the page's share elements into global JavaScript variables and hands them to
            // ifeng.setUserCenterValues. Only the thumbnail is guarded against a missing element,
            // and setUserCenterValues also rejects the string "undefined". setCloseBtn then
            // updates the close button.
            view.loadUrl("javascript:var shareTitle=document.getElementById('ifeng_share_title').innerText");
            view.loadUrl("javascript:var shareDesc=document.getElementById('ifeng_share_description').innerText");
            view.loadUrl("javascript:var shareUrl=document.getElementById('ifeng_share_url').innerText");
            view.loadUrl("javascript:var shareThumb=document.getElementById('ifeng_share_thumbnail')?"
                    + "document.getElementById('ifeng_share_thumbnail').innerText:''");
            view.loadUrl("javascript:ifeng.setUserCenterValues(shareUrl, shareDesc, shareTitle,shareThumb)");
            view.loadUrl("javascript:ifeng.setCloseBtn()");
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The failed page is stopped and blanked, and the retry view is shown. Retrying sends
            // FLAG_RENLOADING.
            view.stopLoading();
            view.clearView();
            uiHandler.sendEmptyMessage(FLAG_LOADING_FAILED);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // While a back navigation is settling (isGoingBack), URLs containing "redirect" are
            // swallowed.
            if (isGoingBack  && url.contains("redirect")){
                return true;
            }
            markDuibaHost(url);
            android.net.Uri uri = Uri.parse(url);
            // A link to the URL this instance was opened with reloads in place.
            if (currentUrl.equals(url)) {
                view.loadUrl(url);
            } else if (isDuiba || "from_shop".equals(flag)) {

                // tel: links open the dialer when some app can handle the intent. Otherwise they
                // fall through to the non-network branch below.
                if (url != null && url.startsWith("tel:")) {
                    Intent intent = new Intent("android.intent.action.DIAL",
                            Uri.parse(url));
                    if (unnamed.DeviceInfo.isIntentAvailable(intent)) {
                        startActivity(intent);
                        return true;
                    }
                }
                // Non-network schemes are handed to the system with ACTION_VIEW. When no app
                // handles them, the exception is only printed.
                if (!URLUtil.isNetworkUrl(url)) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(android.content.Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        overridePendingTransition(R.anim.in_from_right,
                                R.anim.out_to_left);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("/client/dbshare".equals(uri.getPath())) {
                    String dbshare = uri.getQueryParameter("content");

                    if (dbshare != null) {
                        // The content must split on "|" into exactly four parts: url, title,
                        // description and thumbnail. Any other count leaves the share bean alone
                        // and only makes sure a hidden button stays INVISIBLE.
                        String[] params = dbshare.split("\\|");
                        if (params.length == 4) {
                            setShareContent(params[0], params[1], params[2],
                                    params[3]);
                            shareButton.setVisibility(View.VISIBLE);
                        } else {
                            if (shareButton.getVisibility() != View.VISIBLE) {
                                shareButton.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                } else if ("/client/dblogin".equals(uri.getPath())) {
                    // Login returns through request 103, which sends the page to duibaLoginUrl
                    // with a redirect back.
                    Intent localIntent = new Intent(MallDetailActivity.this,
                            AccountLoginActivity.class);
                    localIntent.setClass(MallDetailActivity.this, AccountLoginActivity.class);
                    localIntent.putExtra("UserCenter", false);
                    startActivityForResult(localIntent, 103);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                } else if (url.contains("dbnewopen")) {
                    // Opens a child instance for a result, with the keyword replaced by "none" and
                    // FLAG set to from_shop. A later dbbackrefresh in that child sends a URL back
                    // to this instance.
                    Intent localIntent = new Intent();
                    localIntent.setClass(MallDetailActivity.this, MallDetailActivity.this.getClass());
                    localIntent.putExtra("URL", url.replace("dbnewopen",
                            "none"));
                    localIntent.putExtra("USE_PARAMETER", false);
                    localIntent.putExtra("FLAG", "from_shop");
                    startActivityForResult(localIntent, reopenRequestCode);
                    overridePendingTransition(R.anim.in_from_right,
                            R.anim.out_to_left);
                } else if (url.contains("dbbackrefresh")) {
                    String newUrl = url.replace("dbbackrefresh", "none");
                    Intent localIntent = new Intent();
                    localIntent.putExtra("URL", newUrl);
                    // Hands the URL back to the parent under result code 100, then finishes. The
                    // parent's onActivityResult loads it.
                    MallDetailActivity.this.setResult(reopenRequestCode, localIntent);
                    removeFromStack(MallDetailActivity.this);
                } else if (url.contains("dbbackrootrefresh")) {
                    url.replace("dbbackrootrefresh", "none");
                    // A single instance simply finishes. Otherwise the root is marked to reload
                    // its url extra in its next onResume, and every instance above it is finished.
                    if (activityStack.size() == 1) {
                        removeFromStack(MallDetailActivity.this);
                    } else {
                        activityStack.get(0).needLoadUrl = true;
                        finishAboveRoot();
                    }
                } else if (url.contains("dbbackroot")) {
                    url.replace("dbbackroot", "none");
                    if (activityStack.size() == 1) {
                        removeFromStack(MallDetailActivity.this);
                    } else {
                        finishAboveRoot();
                    }
                } else if (url.contains("dbback")) {
                    url.replace("dbback", "none");
                    removeFromStack(MallDetailActivity.this);
                } else if (url.endsWith(".apk") || url.contains(".apk?")) {
                    Intent intent=new Intent("android.intent.action.VIEW",uri);
                    startActivity(intent);
                } else {
                    // An autologin link marks every other instance for reload when there is more
                    // than one, so they pick up the new session in their next onResume.
                    if (url.contains("autologin")) {
                        if (activityStack.size() > 1) {
                            markOthersForReload();
                        }
                    }
                    view.loadUrl(url);
                }
            } else {
                // When neither the duiba flag nor from_shop applies, every other link opens a new
                // instance flagged from_shop, so that instance handles its own links in place.
                Intent localIntent = new Intent(MallDetailActivity.this,
                        MallDetailActivity.class);
                localIntent.putExtra("URL", url);
                localIntent.putExtra("USE_PARAMETER", false);
                localIntent.putExtra("FLAG", "from_shop");
                startActivity(localIntent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        // finishOnBackPressed is a one-shot flag. The first back press after it is set finishes
        // directly and clears it.
        if (finishOnBackPressed) {
            finishOnBackPressed = false;
            removeFromStack(this);
        } else {
            handleBackPress();
        }
    }

    private void handleBackPress() {
        if ("from_shop".equals(flag)) {

            // For from_shop pages opened with the FULL_SCREEN action, back is handed to the page's
            // clientBack() unless a load error occurred. Pages without from_shop finish straight
            // away, with no history navigation.
            if (getIntent().getAction() != null &&
                    getIntent().getAction().equals("FULL_SCREEN")) {
                if (isErrorOccurred()) {
                    goBackOrFinish();

                } else {
                    callClientBack();
                }
            } else {
                goBackOrFinish();
            }
        } else {
            finishWithAnimation();
        }
    }
    
    private void callClientBack() {
        webView.loadUrl("javascript:clientBack()");
    }

    /**
     * Checked in this order: the sport_live action finishes, then the current view goes back in
     * its history, then an added web view is removed, then redirect_home opens the home screen,
     * and finally the activity finishes.
     */
    private void goBackOrFinish() {
        WebView lastWebView = webViews.get(getCurrentWebViewIndex());
        if ("ifeng.news.action.sport_live".equals(getIntent().getAction())) {
            finishWithAnimation();
        } else if (lastWebView != null && lastWebView.getVisibility() == View.VISIBLE &&
                lastWebView.canGoBack()) {
            isGoingBack = true;
            lastWebView.goBack();
            // The flag is cleared 3 seconds later by a handler on the main thread, which is the
            // window during which redirects are ignored.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run(){
                    isGoingBack =false;
                }
            }, 3000);
        } else if (getCurrentWebViewIndex() > 0) {
            // The newest added web view is removed and destroyed, and the previous one becomes
            // current.
            container.removeView(lastWebView);
            lastWebView.destroy();
            webViews.remove(getCurrentWebViewIndex());
            setCurrentWebViewIndex(getCurrentWebViewIndex() - 1);
            // The previous view is re-added only when it has no parent. Adding a view that already
            // has a parent throws.
            if (webViews.get(getCurrentWebViewIndex()).getParent() == null) {
                container.addView(webViews.get(getCurrentWebViewIndex()),
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
        } else if (getIntent() != null && getIntent().getBooleanExtra(
                "extra.com.ifeng.news2.redirect_home", false)) {
            ActivityLauncher.startHome(MallDetailActivity.this);
            finishWithAnimation();
        } else {
            // 联想机型上关闭前先清空 WebView 内容
            if ("LENOVO".equalsIgnoreCase(android.os.Build.MANUFACTURER)) {
                this.webView.loadData("<a></a>", "text/html" ,"utf-8");
                this.webView.clearCache(true);
            }
            finishWithAnimation();
        }
    }

    private void finishWithAnimation() {
        // Home is launched first only when the intent came from an outside action or asked for
        // redirect_home, its scheme is not comifengnews3app, and the main tab is not visible.
        if ((DocIdChecker.isOutsideAction(getIntent().getAction()) ||
                getIntent().getBooleanExtra("extra.com.ifeng.news2.redirect_home", false))
                && !"comifengnews3app".equals(getIntent().getScheme())
                && !IfengTabMainActivity.isVisible) {
            ActivityLauncher.startHome(MallDetailActivity.this);
        }
        removeFromStack(MallDetailActivity.this);
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    protected void setShareContent(String shareUrl, String shareTitle, String shareDesc, String shareThumb) {
        // The local variable named title holds the thumbnail argument, replaced by the default
        // suffix text when it is empty. It fills the ShareBean's thumbnail position, matching the
        // (url, content, thumbnail, title, aid) order used in shareLivePageDelay.
        String title = TextUtils.isEmpty(shareThumb) ? "-来自快头条" : shareThumb;
        shareBean =
                new ShareBean(shareUrl, shareDesc, title, shareTitle, null);
    }
    
    
    @Override
	public void onShake() {
		// Shakes are debounced against the last accepted shake. For example, after one accepted at
		// t, a shake at t+1000 ms is ignored and one at t+3500 ms runs setShakeCallback().
		// lastShakeTime starts at 0, so the first shake always passes.
		currentShakeTime = System.currentTimeMillis();
		long shakeInterval = currentShakeTime - lastShakeTime;
		if (shakeInterval > 3000) {
			if (webView != null) {
				webView.loadUrl("javascript:setShakeCallback()");
			}
			lastShakeTime = currentShakeTime;
		}
	}
	
	private long lastShakeTime = 0;      
	private long currentShakeTime = 0L;

    
    /**
     * Pops count-1 instances, so the bottom one (the root) stays. For example, with three
     * instances, the top two are finished.
     */
    public void finishAboveRoot() {
        int count = activityStack.size();
        for (int i = 0; i < count - 1; i++) {
            activityStack.pop().finish();
        }
    }

    /**
     * Removes this specific instance wherever it sits in the stack, then finishes it.
     */
    public void removeFromStack(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            activity.finish();
        }
    }

    /**
     * Pops and finishes every instance, this one included.
     */
    public void finishAllActivities() {
        int count = activityStack.size();
        for (int i = 0; i < count; i++) {
            activityStack.pop().finish();
        }
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    /**
     * Flags each other instance. Each one reloads its page the next time it resumes.
     */
    public void markOthersForReload() {
        int count = activityStack.size();
        for (int i = 0; i < count; i++) {
            if (activityStack.get(i) != this) {
                activityStack.get(i).needReload = true;
            }
        }
    }
    
    /**
     * Drives the progress bar and file chooser, and shows the location prompt.
     */
    class WebChromeClientCompat extends WebChromeClient {
        private WebChromeClientCompat() {
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar appears while progress is below 100 and hides at exactly 100.
            if (newProgress < 100 && progressBar.getVisibility() == View.GONE) {
                progressBar.setVisibility(View.VISIBLE);
            }
            progressBar.setProgress(newProgress);
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            }
        }

        /**
         * The single-argument form passes a null capture. The two-argument form and an empty
         * capture in the three-argument form both use "filesystem".
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFile(uploadMsg, null, null);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                String acceptType) {
            openFile(uploadMsg, acceptType, "filesystem");
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                String acceptType, String capture) {
            openFile(uploadMsg, acceptType,
                    TextUtils.isEmpty(capture) ? "filesystem" : capture);
        }

        protected void openFile(ValueCallback<Uri> uploadMsg,
                String acceptType, String capture) {
            // One handler is created lazily and reused. It ignores new requests while a previous
            // callback is still waiting.
            if (uploadHandler == null) {
                uploadHandler = new MallDetailActivity.UploadHandler();
            }
            uploadHandler.openFile(uploadMsg, acceptType, capture);
        }
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                GeolocationPermissions.Callback callback) {
            // The location dialog is shown only when there is a callback to answer.
            if (callback != null) {
                DialogUtil.showLocationDialog(MallDetailActivity.this, origin, callback);
            }
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    /**
     * Builds the intent for a page's file-input request and returns the picked or captured file to
     * the WebView callback.
     */
    class UploadHandler {
        public static final String sMediaSourceKey = "capture";
        private static final String sAudioMimeType = "audio/*";
        private static final String sVideoMimeType = "video/*";
        private static final String sImageMimeType = "image/*";
        private static final String sDefaultMimeType = "*/*";

        public static final String sSourceValueCamera = "camera";
        public static final String sSourceValueFileSystem = "filesystem";
        public static final String sSourceValueCamcorder = "camcorder";
        public static final String sSourceValueMicrophone = "microphone";

        private ValueCallback<Uri> mUploadMessage;
        private String mCameraFilePath;

        void onResult(int resultCode, Intent intent) {
            // The data URI is used only for RESULT_OK with an intent. An OK result with no intent
            // means the camera wrote straight to mCameraFilePath, and that file is returned and
            // announced to the media scanner when it exists.
            Uri result = intent == null || resultCode != RESULT_OK ? null
                    : intent.getData();
            if (result == null && intent == null && resultCode == RESULT_OK) {
                File cameraFile = new File(mCameraFilePath);
                if (cameraFile.exists()) {
                    result = Uri.fromFile(cameraFile);
                    sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                }
            }
            // The callback is always answered, even with null, and then cleared. Without this,
            // openFile would ignore every later request.
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }

        void openFile(ValueCallback<Uri> uploadMsg, String acceptType,
                String capture) {
            // Returns early while a previous request is unanswered, so only one chooser is open at
            // a time.
            if (mUploadMessage != null) {
                return;
            }
            this.mUploadMessage = uploadMsg;
            String acceptTypes = acceptType == null ? "" : acceptType;
            String capturing = capture == null ? "" : capture;
            String[] typeArray = acceptTypes.split(";");
            String mimeType = typeArray[0];
            String mediaSource = capturing.length() > 0 ? capturing
                    : sSourceValueFileSystem;

            if (capturing.equals(sSourceValueFileSystem)) {
                for (String type : typeArray) {
                    String[] keyValue = type.split("=");
                    if (keyValue.length == 2 && sMediaSourceKey.equals(keyValue[0])) {
                        mediaSource = keyValue[1];
                    }
                }
            }
            // Cleared before each request. Only paths that build a camera intent set it again, so
            // only those can recover a captured photo.
            mCameraFilePath = null;
            Intent intent = null;
            // For image, video and audio, a matching capture source opens the recorder directly.
            // Any other source opens a chooser that lists the recorder as an initial intent, with
            // GET_CONTENT of that type as the main intent.
            if (mimeType.equals(sImageMimeType)) {
                if (mediaSource.equals(sSourceValueCamera)) {
                    intent = createCameraIntent();
                } else {
                    intent = createChooserIntent(createCameraIntent());
                    intent.putExtra(Intent.EXTRA_INTENT,
                            createOpenableIntent(sImageMimeType));
                }
            } else if (mimeType.equals(sVideoMimeType)) {
                if (mediaSource.equals(sSourceValueCamcorder)) {
                    intent = createCamcorderIntent();
                } else {
                    intent = createChooserIntent(createCamcorderIntent());
                    intent.putExtra(Intent.EXTRA_INTENT,
                            createOpenableIntent(sVideoMimeType));
                }
            } else if (mimeType.equals(sAudioMimeType)) {
                if (mediaSource.equals(sSourceValueMicrophone)) {
                    intent = createSoundRecorderIntent();
                } else {
                    intent = createChooserIntent(createSoundRecorderIntent());
                    intent.putExtra(Intent.EXTRA_INTENT,
                            createOpenableIntent(sAudioMimeType));
                }
            }
            // Unrecognised MIME types fall back to GET_CONTENT for any type. With no accept type
            // and no capture, this is a plain chooser. Otherwise the chooser also lists the
            // camera, camcorder and sound recorder.
            if (intent == null) {
                Intent openableIntent = new Intent(Intent.ACTION_GET_CONTENT);
                openableIntent.setType(sDefaultMimeType);
                openableIntent.addCategory(Intent.CATEGORY_OPENABLE);
                if (TextUtils.isEmpty(acceptTypes)
                        && TextUtils.isEmpty(capture)) {
                    intent = Intent.createChooser(openableIntent, "选择文件");
                } else {
                    intent = createChooserIntent(createCameraIntent(),
                            createCamcorderIntent(), createSoundRecorderIntent());
                    intent.putExtra(Intent.EXTRA_INTENT, openableIntent);
                }
            }

            // Request 102 is routed back to onResult by onActivityResult.
            startActivityForResult(intent, 102);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }

        private Intent createChooserIntent(Intent... intents) {
            // Builds the system chooser. The caller supplies the main intent through EXTRA_INTENT,
            // and these intents are listed as extra options.
            Intent chooser = new Intent(Intent.ACTION_CHOOSER);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
            chooser.putExtra(Intent.EXTRA_TITLE, "选择文件");
            return chooser;
        }

        private Intent createOpenableIntent(String type) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType(type);
            return intent;
        }

        private Intent createCameraIntent() {
            Intent cameraIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            // The photo path is DCIM/browser-photos/<millis>.jpg, and the folder is created if
            // needed. The file URI comes from ByteUtils.getUriForFile, and the flags let the
            // camera app write to it.
            File externalDataDir = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            File cameraDataDir = new File(externalDataDir.getAbsolutePath()
                    + File.separator + "browser-photos");
            cameraDataDir.mkdirs();
            mCameraFilePath = cameraDataDir.getAbsolutePath() + File.separator
                    + System.currentTimeMillis() + ".jpg";
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    ByteUtils.getUriForFile(MallDetailActivity.this, new File(mCameraFilePath)));
            cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return cameraIntent;
        }

        private Intent createCamcorderIntent() {
            return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        }

        private Intent createSoundRecorderIntent() {
            return new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
        }
    }

    @Override
    public void finish() {
        // Every finish, including the ones triggered by finishAboveRoot and finishAllActivities,
        // sets one of three global "back from" statistics flags based on the ref extra, and
        // releases the third-party login manager.
        Intent localIntent = this.getIntent();
        if (localIntent != null) {
            String stringExtra = localIntent.getStringExtra("ifeng.page.attribute.ref");
            if(StatisticUtil.StatisticPageType.yz.toString().equals(stringExtra)){
                StatisticUtil.backFromYz = true;
            }else if(StatisticUtil.StatisticPageType.noid.toString().equals(stringExtra)){
                StatisticUtil.backFromNoid = true;
            }else{
                StatisticUtil.backFromOther = true;
            }
        }
        ThirdPartyLoginManager.getInstance().release();
        super.finish();
    }

	@Override
	public void onPickFailed() {
		// Tells the page the pick ended by sending an empty path, then clears the stored id.
		webView.loadUrl("javascript:athene.complete('" + callbackId + "','1','')");
		callbackId = null;
	}

	@Override
	public void onImagePicked(String grantedPath) {
		// The picked path is placed inside single quotes as the third argument to athene.complete
		// for the stored callback id.
		webView.loadUrl("javascript:athene.complete('" + callbackId + "','1','" + grantedPath + "')");
		callbackId = null;
	}

}
