/*
 * Shows a channel's web page in a WebView inside a loading/error wrapper, and lets the page's
 * JavaScript open native screens. onCreate builds the view tree once. onCreateView configures the
 * WebView, attaches the bridge, sets the session cookie, loads the channel URL and registers a
 * payment-result receiver. The nested client turns page events into loading, content or error
 * states. Bridge callbacks reach dispatch, dispatchWithParams and setHeaderHeight, and the stored
 * header height steers the touch listener. onResume and onPause forward to the WebView, and
 * onDestroy releases the bridge, the WebView and the receiver.
 */
package com.tortemex.news2.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.tortemex.news2.IfengLoadableFragment;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.advertise.MallDetailActivity;
import com.tortemex.news2.advertise.JsBridge;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.tortemex.news2.zhizhi.ZhiZhiPurchasedDetailActivity;
import com.tortemex.news2.zhizhi.ZhiZhiDetailActivity;
import com.tortemex.news2.zhizhi.video.ZhiZhiVideoDetailActivity;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;
import com.umeng.hybrid.UMHBAnalyticsSDK;

import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.Map;

import unnamed.DialogUtil;
import unnamed.DeepLinkRouter;
import unnamed.IntentRouter;
import unnamed.LoadableView;
import unnamed.NetworkUtils;
import unnamed.RetryListener;
import unnamed.RequestManager;
import unnamed.UserAccountStore;

@NBSInstrumented
public class SaleFragment extends IfengLoadableFragment<String>
        implements JsBridge.DispatchListener, JsBridge.H5ViewPageHeightListener {
    /**
     * Built once in onCreate and returned from each onCreateView, so the same instance can still
     * be attached to an earlier container.
     */
    private LoadableViewWrapper loadableView2;
    /**
     * 子页面webview
     */
    private WebView webView;

    /**
     * JS调用
     */
    private JsBridge jsBridge;

    /**
     * 分区头部高度 用来判定webview是否消费事件
     */
    private int headerHeight;

    /**
     * Read from the fragment arguments in onCreateView; supplies the URL to load, the cookie
     * target and the ref id for album screens.
     */
    private Channel channel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent because the wrapper below, not this layout, becomes the
        // fragment's view.
        View rootView = View.inflate(getActivity(), R.layout.sale_layout, null);
        webView = (WebView) rootView.findViewById(R.id.webview);
        loadableView2 = new LoadableViewWrapper(getActivity(), rootView, 1);

        loadableView2.setOnRetryListener(new RetryListener() {

            @Override
            public void onRetry(View v) {
                // A retry only reloads when connected; offline the error view stays until the next
                // tap.
                if (NetworkUtils.isNetworkConnected()) {
                    loadableView2.showLoading();
                    webView.reload();
                }
            }
        });
        // Below Lollipop the WebView is forced onto a hardware layer; onCreateView repeats this
        // step.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        // The touchListener field is initialised during construction, before onCreate runs, so it
        // is non-null here.
        webView.setOnTouchListener(touchListener);
    }

    @Override
    public void onResume() {
        // 重新开始时触发webview的resume
        resumeWebView();
        // The WebView resumes before the base fragment does; onPause below pauses it first,
        // mirroring this order.
        super.onResume();
    }

    @Override
    public void onPause() {
        // 程序暂停
        pauseWebView();
        super.onPause();
    }

    /**
     * 页面暂停时同时将webview也暂停
     **/
    private void pauseWebView() {
        try {
            if (webView != null) {
                // Above API 10 the public method is called directly; on older levels it is looked
                // up and invoked reflectively. Any exception is printed and swallowed so the
                // fragment lifecycle continues.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                    webView.onPause();
                } else {
                    Method m = webView.getClass().getMethod("onPause");
                    m.invoke(webView, (Object[]) null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 页面重新开始时将webview也重新开始
     **/
    private void resumeWebView() {
        try {
            if (webView != null) {
                // Same version split as pauseWebView; a failed reflective lookup only prints a
                // stack trace.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                    webView.onResume();
                } else {
                    Method m = webView.getClass().getMethod("onResume");
                    m.invoke(webView, (Object[]) null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The wrapper is reused across view recreation, so it must leave its old parent first or
        // adding it to the new container throws IllegalStateException.
        if (loadableView2.getParent() != null) {
            ((ViewGroup) loadableView2.getParent()).removeView(loadableView2);
        }
        Bundle bundle = getArguments();
        // Requires arguments carrying the channel under this key; a missing bundle or channel
        // fails here or at channel.getApi() below.
        channel = (Channel) bundle.get("extra.com.ifeng.news2.channel");
        SaleWebViewClient webViewClient = new SaleWebViewClient();
        if (!(webView instanceof WebView)) {
            webView.setWebViewClient(webViewClient);
        } else {
            // Registers the client through the instrumentation helper so page loads are tracked as
            // well as handled by SaleWebViewClient.
            NBSWebLoadInstrument.setWebViewClient(webView, webViewClient);
        }
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setBuiltInZoomControls(false);//可以禁止网页通过外部缩放控件来进行缩放
        webView.getSettings().setSupportZoom(false);//可以禁止网页通过双击屏幕或者手势来进行缩放
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDatabaseEnabled(true);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets an HTTPS page load some HTTP sub-resources on Lollipop and later.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setGeolocationEnabled(true);
        try {
            // The geolocation database lives in the app-private "database" directory; if this
            // lookup fails, the exception is ignored and the page loads without a stored path.
            String dir = getActivity().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
            // 设置定位的数据库路径
            webView.getSettings().setGeolocationDatabasePath(dir);
        } catch (Exception e) {
        }
        // 设置WebView的DOM存储启用
        webView.getSettings().setDomStorageEnabled(true);
        // The bridge reports back to this fragment for navigation, header height and permission
        // requests; the same object is exposed to JavaScript under two names, so scripts using
        // either name reach it.
        jsBridge = new JsBridge(getActivity(), channel, webView);
        // The Handler binds to the thread running onCreateView, the main thread, so the bridge can
        // post UI work to it.
        jsBridge.setOutHandler(new Handler());
        jsBridge.setDispatchListener(this);
        jsBridge.setDispatchH5ViewPageHeightListener(this);
        jsBridge.setPermissionObject(this);
        webView.addJavascriptInterface(jsBridge, "ground");
        webView.addJavascriptInterface(jsBridge, "grounds");

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // origin 网站的不安全域名 callback 同意或者拒绝
                if (callback != null && getActivity() != null) {
                    // A dialog built by DialogUtil receives the callback and answers grant or deny
                    // for the origin; with no activity attached, the prompt is passed straight to
                    // the base class.
                    DialogUtil.showLocationDialog(getActivity(), origin, callback);
                }
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        // cookie统一传入token
        UserAccountStore.getInstance().getString("uid");
        String token = UserAccountStore.getInstance().getString("token");
        // The cookie is set only when a token exists and the channel URL is non-empty and contains
        // the configured host string; for example token "abc" yields cookie "sid=abc" for that
        // URL.
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(channel.getApi()) && channel.getApi().contains("news.example")) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);

            cookieManager.setCookie(channel.getApi(), "sid=" + token);
            // Lollipop and later persist with flush(); older levels start and run
            // CookieSyncManager. Both happen before loadUrl so the first request can carry the
            // cookie.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.flush();
            } else {
                // 同步
                CookieSyncManager syncManager = CookieSyncManager.createInstance(getActivity());
                syncManager.startSync();
                syncManager.sync();
            }
        }
        webView.loadUrl(channel.getApi());
        // Registered after each load; registerRechargeReceiver first unregisters any earlier
        // receiver, so repeated onCreateView calls leave exactly one.
        registerRechargeReceiver();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        loadableView2.setLayoutParams(layoutParams);
        return loadableView2;
    }

    @NBSInstrumented
    public class SaleWebViewClient extends NBSWebViewClient {
        /**
         * Starts true so a finish arriving before any start shows content.
         */
        private boolean loadSucceeded = true;

        @Override
        public void onPageFinished(WebView view, String url) {

            if (!loadSucceeded) {
                loadableView2.showError();
                view.stopLoading();
            } else {
                loadableView2.showContent();
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            loadSucceeded = false;
            loadableView2.showLoading();
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            // Any resource load counts as success, including one that arrives after an error.
            loadSucceeded = true;
            super.onLoadResource(view, url);
        }

        // 当加载错误的时候
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Stopping and clearing keeps the WebView's own error page from showing beneath the
            // wrapper's error view.
            view.stopLoading();
            view.clearView();
            loadSucceeded = false;
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            try {
                // Decoding happens first so the analytics SDK receives the readable URL; a
                // malformed escape throws, is logged, and the URL then goes through the hit-test
                // branch.
                String decode = URLDecoder.decode(url, "UTF-8");

                // 友盟统计的url不在此处理
                boolean isUMeng = false;
                // URLs with these analytics, share and push prefixes return false so the WebView
                // handles them itself; only the analytics prefix is also passed to the SDK.
                if (url.startsWith("umanalytics")) {
                    UMHBAnalyticsSDK.getInstance(getActivity()).execute(decode, view);
                    isUMeng = true;
                } else if (url.startsWith("umshare")) {
                    isUMeng = true;
                } else if (url.startsWith("umpush")) {
                    isUMeng = true;
                }

                if (isUMeng) {
                    return false;
                }

            } catch (Exception e) {
                Log.e("tag", "isUMeng Data  exception=" + e);
                e.printStackTrace();
            }

            // The hit test reflects the last touched element; UNKNOWN_TYPE means no element was
            // hit, as with script or redirect navigation. Those URLs return false and load in
            // place, while any other hit type opens the URL in MallDetailActivity and returns
            // true.
            WebView.HitTestResult hitTest = view.getHitTestResult();
            boolean isReturn = false;
            if (hitTest != null) {
                int hitType = hitTest.getType();

                if (hitType != WebView.HitTestResult.UNKNOWN_TYPE) {
                    Intent intent = new Intent(getActivity(), MallDetailActivity.class);
                    intent.putExtra("URL", url);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    isReturn = true;
                }
            }
            return isReturn;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

            // Every certificate error cancels that load; the page is never shown over a failed TLS
            // check.
            handler.cancel();
        }
    }

    /**
     * Registers on the application context, so the receiver must be unregistered there, as
     * onDestroy does.
     */
    private void registerRechargeReceiver() {
        if (rechargeReceiver != null) {
            getActivity().getApplicationContext().unregisterReceiver(rechargeReceiver);
        }
        rechargeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                // A recharge broadcast passes true to the bridge only when pay_result equals
                // "success"; a missing or different value passes false.
                if (!TextUtils.isEmpty(intent.getAction()) && "com.tortemex.news2.ACTION_IFENG_RECHARGE".equals(intent.getAction())) {
                    String payResult = intent.getStringExtra("pay_result");
                    boolean isSuccess = "success".equals(payResult);
                    jsBridge.setWxPayCallback(isSuccess);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter("com.tortemex.news2.ACTION_IFENG_RECHARGE");
        getActivity().getApplicationContext().registerReceiver(rechargeReceiver, intentFilter);
    }

    /**
     * Stays null until the first registerRechargeReceiver call; onDestroy checks for this.
     */
    private BroadcastReceiver rechargeReceiver = null;

    @Override
    public void dispatch(String type, String url, String aid, String count, final String guid) {

        // Type "web" opens the URL in MallDetailActivity; any other type is wrapped in an
        // Extension and handed to DeepLinkRouter with this channel.
        if ("web".equals(type)) {
            Intent intent = new Intent(getActivity(), MallDetailActivity.class);
            intent.putExtra("URL", url);
            getActivity().startActivity(intent);
        } else {
            final Extension extension = new Extension();
            extension.setType(type);
            extension.setUrl(url);
            extension.setGuid(guid);
            DeepLinkRouter.startExtension(getActivity(), extension, 1, channel);
        }
    }

    /**
     * Returns false, so the WebView still processes every event; the listener only decides, on
     * ACTION_DOWN, whether ancestors may intercept the gesture.
     */
    final private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            float screenY = event.getRawY();
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                int[] location = new int[2];
                webView.getLocationInWindow(location);
                if (headerHeight > 0) {
                    // With the WebView top at 200 and a header height of 300, a touch at Y 350
                    // falls in the 200–500 band, so parents are told not to intercept; a touch at
                    // 600 lets them intercept again. The check is skipped while headerHeight is 0.
                    if (screenY > location[1] && screenY < location[1] + headerHeight) {
                        webView.requestDisallowInterceptTouchEvent(true);
                    } else {
                        webView.requestDisallowInterceptTouchEvent(false);
                    }
                }
                break;
            }
            default:
                break;
            }
            return false;

        }
    };

    /**
     * 设置头部下拉高度
     */
    @Override
    public void setHeaderHeight(int height) {
        // Called through the bridge's height listener; a value of 0 or less disables the header
        // check in touchListener.
        headerHeight = height;
    }

    @Override
    public void dispatchWithParams(Map<String, String> map) {
        // Ignores calls after the fragment has detached or with a null or empty map.
        if (SaleFragment.this.getActivity() == null || map == null || (map != null && map.isEmpty())) {
            return;
        }
        final String url = map.get("url");
        final String type = map.get("type");
        final String programId = map.get("programid");
        final String position = map.get("position");
        final String ref = map.get("ref");

        // The launch is posted to the UI thread so it works whichever thread the bridge calls
        // from.
        SaleFragment.this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ("zzplay".equals(type)) {

                    try {
                        // 进入芝芝电台的直播或者录播
                        Activity ac = SaleFragment.this.getActivity();
                        Intent intent = new Intent(ac, ZhiZhiDetailActivity.class);
                        intent.putExtra("zz.detail.PROGRAM_ID", programId);
                        intent.putExtra("zz.detail.PLAYING_ID", url);
                        intent.putExtra("zz.detail.RESOURCE_ID", url);
                        // The page's position is 1-based: "3" becomes 2, and "0" becomes -1 and is
                        // clamped to 0. A non-numeric value throws inside the try, and no screen
                        // opens.
                        int positionInt = 0;
                        if (!TextUtils.isEmpty(position)) {
                            positionInt = Integer.parseInt(position) - 1;
                        }
                        intent.putExtra("zz.detail.LAST_PAGE_ITEM_POSITION", positionInt >= 0 ? positionInt : 0);
                        intent.putExtra("ifeng.page.attribute.src", url);
                        intent.putExtra("ifeng.page.attribute.ref", ref);
                        intent.putExtra("from", "zzplay_detail_list");
                        ac.startActivity(intent);
                        ac.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    } catch (Exception e) {

                    }

                } else if ("zhizhiAlbum".equals(type)) {
                    // 进入芝芝电台的专辑列表

                    Intent intent = new Intent(SaleFragment.this.getActivity(), ZhiZhiPurchasedDetailActivity.class);
                    // The ref is the channel id, or an empty string when no channel has been read
                    // yet.
                    intent.putExtra("ifeng.page.attribute.ref", channel == null ? "" : channel.getId());
                    intent.putExtra("zz.detail.PROGRAM_ID", url);
                    SaleFragment.this.getActivity().startActivity(intent);
                } else if ("zzvideo".equals(type)) {
                    Intent intent = new Intent(SaleFragment.this.getActivity(), ZhiZhiVideoDetailActivity.class);
                    intent.putExtra("zz.detail.PROGRAM_ID", programId);
                    intent.putExtra("zz.detail.RESOURCE_ID", url);
                    intent.putExtra("ifeng.page.attribute.src", url);
                    intent.putExtra("ifeng.page.attribute.ref", ref);
                    SaleFragment.this.startActivity(intent);
                    SaleFragment.this.getActivity().overridePendingTransition(R.anim.in_from_right,
                            R.anim.out_to_left);
                } else {
                    // Every other type goes to IntentRouter with its URL, type and ref.
                    IntentRouter.newBuilder(SaleFragment.this.getActivity()).setUrlAndType(url, type)
                            .putString("ifeng.page.attribute.ref", ref).start();
                }
            }
        });
    }

    @Override
    public LoadableView getLoadCallback() {
        // The base loadable fragment drives this wrapper's loading, content and error states.
        return loadableView2;
    }

    @Override
    public RequestManager getRequestManager() {
        return IfengNewsApp.getHttpManager();
    }

    @Override
    public Class<String> getItemClass() {
        return null;
    }

    @Override
    public void onVisibilityChanged(boolean visibleToUser) {

    }

    @Override
    public void onDestroy() {
        // The bridge is released before the WebView is destroyed; the WebView's child views are
        // removed first. The receiver is unregistered from the same application context it was
        // registered on.
        if (jsBridge != null) {
            jsBridge.onWebViewDestroy();
        }
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
        if (rechargeReceiver != null) {
            getActivity().getApplicationContext().unregisterReceiver(rechargeReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (jsBridge != null) {
            // Permission results go to the bridge, which made the request through the object given
            // to setPermissionObject.
            jsBridge.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
