/*
 * Runs the news search screen. It has a text box that offers delayed keyword suggestions in a
 * list, and a WebView that loads the search home page and the result pages. Typing posts a
 * suggestion request after 500 ms, and the parsed keywords fill the list. Submitting a word saves
 * it to history and loads the result page, or opens a media or theme screen for those suggestion
 * types. The page's script calls a bridge object for device and user data, subscriptions,
 * navigation and statistics, and most of those calls reach the views through the message handler.
 * Shown pages are kept on a stack of URL and keyword pairs that the back key replays, and a flag
 * stops the replayed pages from being pushed again.
 */
package com.tortemex.news2.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.advertise.MallDetailActivity;
import com.tortemex.news2.advertise.BaseWebActivity;
import com.tortemex.news2.bean.DeviceInfo;
import com.tortemex.news2.bean.SearchKeyWord;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.usercenter.bean.UserInfo;
import com.tortemex.news2.util.ChannelUtils;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.IfengBottom;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import unnamed.DialogUtil;
import unnamed.SearchHistoryDao;
import unnamed.ChannelNames;
import unnamed.ActivityLauncher;
import unnamed.DeepLinkRouter;
import unnamed.UrlBuilder;
import unnamed.KeywordHighlighter;
import unnamed.AppBadgeManager;
import unnamed.UserAccountStore;
import unnamed.UrlEncodeUtil;
import unnamed.NetworkUtils;
import unnamed.ToastHelper;
import unnamed.ImageRequest;
import unnamed.RequestCallback;
import com.google.gson.Gson;
import unnamed.AppConfig;
import unnamed.ApiUrls;
import unnamed.SearchRecommendAdapter;

/**
 * 搜索新闻Activity
 */
public class SearchNewsActivity
        extends BaseWebActivity
        implements View.OnClickListener,
        View.OnTouchListener,
        SearchRecommendAdapter.SubscriptionItemClickListener {

    private EditText searchEdit;
    private View shareButton;
    private ImageView closeButton;
    private View loadingView;

    private RelativeLayout retryWrapper;
    private RelativeLayout webviewWrapper;

    private WebView webView;
    private ProgressBar progressBar;
    private IfengBottom bottomBar;
    /**
     * Used only to delay suggestion requests; requestRecommendations and the IME search action
     * clear it, which cancels a request still waiting to run.
     */
    private Handler handler = new Handler();

    /**
     * Current keyword. It starts as the "hot_text" extra, search() replaces it with the cleaned
     * word, and the clear button sets it to null. Statistics and getFirstHotWord read it.
     */
    private String searchKey;

    /**
     * Page reference from the launching intent. recordSearchPage uses it as the ref of the first
     * result page of a direct search.
     */
    private String refSource;

    private String channelName;

    /**
     * Search history entries fetched with limit 5. They are reloaded after each search and each
     * deletion, and read by getSearchKeys for the page.
     */
    private List<SearchKeyWord> hotKeyWords;


    private ListView recommendList;
    private SearchRecommendAdapter recommendAdapter;

    /**
     * Always the search page id; recordSearchPage sets it to the same value again and uses the old
     * value as the ref.
     */
    private String pageId;

    // 是否直接跳转搜索详情
    private boolean directSearch = false;
    // 是否由详情页关键词进入
    private boolean detailKey = false;

    private InputMethodManager inputMethodManager;
    private LinearLayout topLayout;
    /**
     * Child 1 is shown while the box is empty and child 0 otherwise, switched in onTextChanged;
     * search() forces child 1 after it sets the text.
     */
    private ViewSwitcher actionSwitcher;
    // 是否是返回跳转页面(点击返回会自动跳转上个或上上个记录的页面)
    private boolean isBackNavigating = false;
    // 本次搜索的统计类型
    private int searchType = 1;

    // 存储访问数据栈
    private Stack<PageRecord> history = new Stack<>();

    // 下一次文本变化是否跳过推荐请求
    private boolean skipNextTextSearch;

    // 搜索页是否存活，频道订阅回调只在此期间更新界面
    public static boolean isActive = false;

    /**
     * Does nothing when the query is null, empty or shorter than two characters; for example "a"
     * opens nothing and "ab" opens the channel search. The transition is applied only when the
     * context is an Activity, because overridePendingTransition belongs to Activity.
     */
    public static void startSearchChannel(Context context, String query, String ref, String id) {
        if (!TextUtils.isEmpty(query) && (query.length() >= 2)) {
            Intent intent = new Intent(context, SearchChannelActivity.class);
            intent.putExtra("query", query);
            intent.putExtra("ifeng.page.attribute.ref", ref);
            intent.putExtra("ifeng.page.attribute.tag", id);
            context.startActivity(intent);
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.in_from_right,
                        R.anim.out_to_left);
            }
        }
    }

    /**
     * Same as startDirectSearch plus the "detail_key" flag. That flag makes startSearchFlow set
     * search type 3, a type that recordSearchResult passes over.
     */
    public static void startDetailSearch(Context context, String hotKey, String ref) {
        if (!TextUtils.isEmpty(hotKey)) {
            Intent intent = new Intent(context, SearchNewsActivity.class);
            intent.putExtra("direct_search", true);
            intent.putExtra("detail_key", true);
            intent.putExtra("hot_text", hotKey);
            intent.putExtra("ifeng.page.attribute.ref", ref);
            context.startActivity(intent);
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.search_in_anim,
                        R.anim.search_anim);
            }
        }
    }

    /**
     * The "direct_search" flag makes onCreate skip the page view statistic and search hotKey at
     * once instead of loading the search home page; an empty hotKey starts nothing.
     */
    public static void startDirectSearch(Context context, String hotKey, String ref) {
        if (!TextUtils.isEmpty(hotKey)) {
            Intent intent = new Intent(context, SearchNewsActivity.class);
            intent.putExtra("direct_search", true);
            intent.putExtra("hot_text", hotKey);
            intent.putExtra("ifeng.page.attribute.ref", ref);
            context.startActivity(intent);
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.search_in_anim,
                        R.anim.search_anim);
            }
        }
    }

    /**
     * Searches the keyword at once, as a tapped label does; ref is the page the label sits on.
     * xToken is the recommendation token of that page, which the search page does not use.
     */
    public static void startSearch(Context context, String keyword, String ref, String xToken) {
        startDirectSearch(context, keyword, ref);
    }

    /**
     * A null or empty name or description is sent as "", so the detail screen always gets non-null
     * strings for them; the id and ref are passed as given.
     */
    public static void startSubscriptionDetail(Context context, String id, String name,
                                               String desc, String ref) {
        Intent intent = new Intent(context, SubscriptionDetailNewActivity.class);
        intent.putExtra("ifeng.we.media.cid", id);
        intent.putExtra("ifeng.we.media.name", (TextUtils.isEmpty(name)) ? "" : name);
        intent.putExtra("ifeng.we.media.desc", (TextUtils.isEmpty(desc)) ? "" : desc);
        intent.putExtra("ifeng.page.attribute.ref", ref);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.search_in_anim,
                    R.anim.search_anim);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. Extras must be read before the page statistic, which needs
        // directSearch and refSource, and before the views, which prefill the box from searchKey.
        // The flow starts only after the WebView is configured.
        super.onCreate(savedInstanceState);
        // Set true here and false in onDestroy, so other code can tell whether the search page is
        // alive.
        isActive = true;
        setContentView(R.layout.news_search_test_layout);

        readIntentExtras();

        recordPageStatistic();

        initViews();

        startSearchFlow();

        loadHotKeys();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        refSource = intent.getStringExtra("ifeng.page.attribute.ref");
        searchKey = intent.getStringExtra("hot_text");
        directSearch = intent.getBooleanExtra("direct_search", false);
        detailKey = intent.getBooleanExtra("detail_key", false);
        channelName = intent.getStringExtra("name_channel");

        // The page id is fixed to the search page id whatever the intent carries.
        pageId = StatisticUtil.SpecialPageId.srh.toString();
    }

    private void recordPageStatistic() {
        // Only non-direct entries count a search page view here; a direct search counts its result
        // page in recordSearchPage, with refSource as the ref.
        if (!directSearch) {
            new PageStatistic.Builder()
                    .addID(pageId)
                    .addRef(refSource)
                    .addType(StatisticUtil.StatisticPageType.other)
                    .builder()
                    .runStatistics();
            IfengNewsApp.getInstance().getDataCache()
                    .sendChannelShow(StatisticUtil.SpecialPageId.srh.toString());
        }
    }

    public void initSearchViews() {

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        searchEdit = (EditText) findViewById(R.id.search_edit);
        searchEdit.setSingleLine(true);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        final ImageView clearButton = (ImageView) findViewById(R.id.clear_action);
        actionSwitcher = (ViewSwitcher) findViewById(R.id.vs_action_swich);


        // A prefilled keyword is fully selected, so the first key typed replaces it, and the clear
        // button is shown for it.
        if (!TextUtils.isEmpty(searchKey)) {
            searchEdit.setText(searchKey);
            searchEdit.selectAll();
            clearButton.setVisibility(View.VISIBLE);
        }

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action submits. Pending suggestion requests are dropped
                // first, so a late suggestion list cannot cover the result page. Returning false
                // leaves the editor's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    setSearchType(1);
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    }
                    search(searchEdit.getText().toString(), "searchHot", null);
                }
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Each text change syncs three things: the clear button is visible only for
                // non-empty text, the suggestion list hides on empty text, and the action switcher
                // shows child 1 for empty text and child 0 otherwise.
                boolean isEmpty = TextUtils.isEmpty(s);
                int visibility = (isEmpty) ? View.INVISIBLE : View.VISIBLE;
                if (clearButton.getVisibility() != visibility) {
                    clearButton.setVisibility(visibility);
                }
                if (isEmpty) {
                    recommendList.setVisibility(View.GONE);
                }

                int swichChild = (isEmpty) ? 1 : 0;
                if (swichChild != actionSwitcher.getDisplayedChild()) {
                    actionSwitcher.setDisplayedChild(swichChild);
                }
                // 当点击返回或者选取推荐搜索记录的时候不需要再次搜索
                if (!isBackNavigating) {
                    // 如果是从推荐列表跳转的搜索结果不需要重新搜索
                    if (!skipNextTextSearch) {
                        // Reached only for user typing; text set while going back or by search()
                        // is passed over through the two flags above.
                        String key = s.toString();
                        requestRecommendations(key);
                    } else {
                        // The skip flag covers exactly one text change, the one caused by search()
                        // setting the box text, so later typing requests suggestions again.
                        skipNextTextSearch = false;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The text back button closes the screen, the search action submits the box text, and the
        // back buttons run onBackPressed, all through onClick.
        findViewById(R.id.tx_back_search).setOnClickListener(this);
        findViewById(R.id.tv_search_action).setOnClickListener(this);
        findViewById(R.id.back).setVisibility(View.VISIBLE);
        findViewById(R.id.back).setOnClickListener(this);
        clearButton.setOnClickListener(this);
    }

    public void initViews() {

        // The search views must exist first, because the WebView callbacks and the flow started
        // later read searchEdit and actionSwitcher.
        initSearchViews();
        recommendList = (ListView) findViewById(R.id.lv_recommend_search_list);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        webviewWrapper = (RelativeLayout) findViewById(R.id.webview_wrapper);
        topLayout = (LinearLayout) findViewById(R.id.top_layout);

        retryWrapper = (RelativeLayout) findViewById(R.id.news_search_retry_wrapper);
        // The retry view starts visible; checkNetwork in startSearchFlow hides it when the network
        // is up.
        retryWrapper.setVisibility(View.VISIBLE);
        retryWrapper.setOnClickListener(this);

        webView = (WebView) findViewById(R.id.web_view);
        loadingView = findViewById(R.id.loading);
        // A clickable loading overlay takes the touches, so the WebView beneath cannot be tapped
        // while a page loads.
        loadingView.setClickable(true);

        bottomBar = (IfengBottom) findViewById(R.id.ifeng_bottom);
        closeButton = (ImageView) findViewById(R.id.close);

        bottomBar.setVisibility(View.GONE);
        // The bottom bar's back button goes to the same R.id.back case as the top one, although
        // the bar itself is hidden.
        bottomBar.findViewById(R.id.back).setOnClickListener(this);
        shareButton = findViewById(R.id.share);
        shareButton.setVisibility(View.GONE);
        findViewById(R.id.refresh).setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // Settings, the script bridge and the clients are installed before the cache and back list
        // are cleared and before any URL is loaded.
        configureWebView(webView);
        webView.clearCache(true);
        webView.clearHistory();
        // The touch listener hides the keyboard whenever the page is touched.
        webView.setOnTouchListener(this);
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void configureWebView(WebView webView) {
        // The base class settings come first; the lines below then override mixed content, text
        // zoom and the clients.
        super.configureWebView(webView);

        //开启混合模式 解决https链接 http资源请求问题
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        //禁止字体大小跟随系统设置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            webView.getSettings().setTextZoom(100);
        }

        // Page scripts reach the SearchInterface object under the name "grounds"; only its
        // @JavascriptInterface methods are callable.
        webView.addJavascriptInterface(new SearchInterface(), "grounds");
        webView.setWebChromeClient(new WebChromeClientCompat());
        webView.setWebViewClient(new SearchWebViewClient());
    }

    /**
     * Shows the progress bar while progress is below 100 and hides it at 100. For example, 40
     * makes the bar visible at 40, and 100 sets the value and then hides the bar.
     */
    class WebChromeClientCompat extends WebChromeClient {
        private WebChromeClientCompat() {
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            if (progress < 100) {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
            progressBar.setProgress(progress);
            if (progress == 100) {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       GeolocationPermissions.Callback callback) {
            if (callback != null) {
                // The callback goes to the location dialog, which answers the prompt; the default
                // handler is called afterwards either way.
                DialogUtil.showLocationDialog(SearchNewsActivity.this, origin, callback);
            }
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    class SearchWebViewClient extends WebViewClient {
        private SearchWebViewClient() {
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Message 3 shows the loading overlay while the page loads.
            uiHandler.sendEmptyMessage(3);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Message 0 hides the loading overlay and the progress bar.
            uiHandler.sendEmptyMessage(0);
            // The first finished page after a back press is the restored one. It resets the flag
            // and is not pushed, because the stack already held it before the pop. Any other
            // finished page is pushed with the current box text.
            if (isBackNavigating) {
                // 返回跳转完成后重置标志
                isBackNavigating = !isBackNavigating;
            } else if (!isBackNavigating) {
                pushHistory(new PageRecord(url, searchEdit.getText().toString()));
            }
        }


        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // The page is stopped and blanked, message 1 shows the retry view, and a failed result
            // is recorded for the current keyword under the current search type.
            super.onReceivedError(view, errorCode, description, failingUrl);
            view.stopLoading();
            view.clearView();
            uiHandler.sendEmptyMessage(1);
            recordSearchResult(false, searchKey);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A "tel:" link opens the dialer when an app can handle it. Otherwise the link
            // continues through the checks below, where it matches no case and goes to the default
            // handling.
            boolean res = true;
            if (!TextUtils.isEmpty(url) && url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                if (unnamed.DeviceInfo.isIntentAvailable(intent)) {
                    startActivity(intent);
                    return res;
                }
            }
            // ifengvideoplayer 链接直接拦截
            if (TextUtils.isEmpty(url) || !url.toLowerCase().startsWith("ifengvideoplayer")) {
                // Links with the video player scheme skip this block and return true, so nothing
                // loads. Network URLs open in the separate detail screen instead of this WebView,
                // and the true result stops the WebView from loading them.
                if (URLUtil.isNetworkUrl(url)) {
                    try {
                        openAdDetail(url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (!TextUtils.isEmpty(url)
                        && (url.endsWith(".mp4") || url.endsWith(".3gp"))) {
                    // Non-network links ending in .mp4 or .3gp open the video player. It is
                    // started from the application context, which needs the new task flag.
                    Intent intent = new Intent(getApplicationContext(), PlayVideoActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    Bundle b = new Bundle();
                    b.putString("path", url);
                    intent.putExtras(b);
                    getApplicationContext().startActivity(intent);
                } else {
                    // All other schemes take the default WebViewClient result.
                    res = super.shouldOverrideUrlLoading(view, url);
                }
            }
            return res;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling means a page with a certificate error is not loaded.
            handler.cancel();
        }
    }

    private void loadUrl(final String url) {
        // Posted to the WebView's queue, so it runs on the UI thread even when a bridge method
        // calls it from another thread.
        webView.post(new Runnable() {
            @Override
            public void run() {
                String[] temp;
                // 将当前页面及其关键词压入历史栈
                if (!TextUtils.isEmpty(webView.getUrl())) {
                    // Before navigating, the shown page is pushed with the keyword taken from its
                    // "word=" value. For example, "...?word=a%20b" gives "a b" after URL decoding.
                    // A URL without "word=" uses the box text, and a decode failure keeps the raw
                    // text.
                    temp = webView.getUrl().split("word=");
                    String key = searchEdit.getText().toString();
                    if (temp != null && temp.length >= 2) {
                        key = temp[1];
                        if (key.contains("%")) {
                            try {
                                key = URLDecoder.decode(key, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                key = temp[1];
                            }
                        }
                    }
                    pushHistory(new PageRecord(webView.getUrl(), key));
                }
                // Script URLs from runJavascript come through here as well, so running a script
                // also pushes the shown page, if pushHistory accepts it.
                webView.loadUrl(url);
            }
        });
    }

    // 只记录 http/https 页面
    private void pushHistory(PageRecord record) {
        // Records with an http or https URL are pushed only when the stack is empty or its top
        // differs from the WebView's current URL. For example, with top A and A shown the push is
        // skipped; with B shown the record is pushed.
        if (record.url.startsWith("http://") || record.url.startsWith("https://")) {
            if (history.isEmpty()) {
                history.push(record);
            } else {
                // 如果当前显示的地址跟栈顶地址不同 压栈
                if (!history.isEmpty() && !history.peek().matchesUrl(webView.getUrl())) {
                    history.push(record);
                }
            }
        }
    }

    /**
     * One stack entry: the page URL and the box text to restore when the back key returns to that
     * page.
     */
    class PageRecord {
        public String url;
        public String keyword;

        PageRecord(String routeUrl, String keyword) {
            this.url = routeUrl;
            this.keyword = keyword;
        }

        public boolean matchesUrl(String url) {
            // False when either URL is null or empty, so an unknown current URL never matches the
            // top of the stack.
            return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(this.url) && this.url.equals(url);
        }
    }

    private void openAdDetail(String url) {
        // Opens the URL in the detail screen with both parameter flags off. Its ref is "srh_"
        // followed by the UTF-8-encoded box text, and if encoding fails the ref extra is left out.
        Intent i = new Intent();
        i.setAction("action.com.ifeng.news2.from_search");
        try {
            i.putExtra("ifeng.page.attribute.ref", StatisticUtil.SpecialPageId.srh.toString()
                    + "_" + UrlEncodeUtil.encodeUtf8(searchEdit.getText().toString()));
        } catch (UnsupportedEncodingException ignored) {
        }
        i.putExtra("USE_PARAMETER", false);
        i.putExtra("USE_AD_PARAMETER", false);
        i.setClass(this, MallDetailActivity.class);
        i.putExtra("URL", url);
        startActivity(i);
    }

    private void toggleFollow(final String id, final String ref) {
        if (!TextUtils.isEmpty(id)) {
            // The followed state is read before the request. Success reports the flipped state to
            // the page and failure reports the old one: for example, an unfollowed id reports
            // "subscribed" on success and "unSubscribed" on failure.
            final boolean isFollowed = AppBadgeManager.isFollowed(id);
            AppBadgeManager.FollowCallback followCallback = new AppBadgeManager.FollowCallback() {
                @Override
                public void loadComplete() {
                    callMediaCallback(id, isFollowed ? "unSubscribed" : "subscribed");
                }

                @Override
                public void loadFail() {
                    callMediaCallback(id, isFollowed ? "subscribed" : "unSubscribed");
                }
            };
            if (!isFollowed) {
                AppBadgeManager.follow(id, false, ref, followCallback);
            } else {
                AppBadgeManager.unfollow(id, false, ref, followCallback);
            }
        }
        // This toast is shown on every call, even with an empty id, and before the follow result
        // arrives.
        ToastHelper.getInstance(this).show(R.drawable.toast_slice_right,
                R.string.h5_follow_title, R.string.h5_follow_message);
    }

    private void subscribeChannel(final String id, final String ref) {

        // The id is uppercased, with null becoming "". Every outcome except onIdle tells the page
        // the resulting state through channelCallback. The ref passed in is the type string from
        // subscribe().
        ChannelUtils.loadProvinceAndSubscribe(this, TextUtils.isEmpty(id) ? "" : id.toUpperCase(), new ChannelUtils.ChannelCallback() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onAdded() {
                Toast.makeText(SearchNewsActivity.this, String.format(getString(R.string.search_channel_added),
                        TextUtils.isEmpty(id) ? "" : id.toUpperCase()), Toast.LENGTH_SHORT)
                        .show();
                // Records a channel subscribe action whose flag depends on whether ChannelNames
                // treats the id as a search channel.
                boolean fromAddButton = ChannelNames.isSearchChannel(id);
                StatisticUtil.recordChannelAction(StatisticUtil.StatisticRecordAction.chsub, id, fromAddButton, "search", ref);

                callChannelCallback(id, "subscribed");
            }

            @Override
            public void onLimitReached() {
                Toast.makeText(SearchNewsActivity.this, getResources().getString(R.string.subscribe_add_fail),
                        Toast.LENGTH_SHORT).show();

                callChannelCallback(id, "unSubscribed");
            }

            @Override
            public void onRemoved() {
                callChannelCallback(id, "unSubscribed");
            }

            @Override
            public void onFailed() {
                Toast.makeText(SearchNewsActivity.this, R.string.subscribe_os_fail, Toast.LENGTH_SHORT)
                        .show();
                callChannelCallback(id, "unSubscribed");
            }
        });
    }

    /**
     * 通知H5频道订阅状态
     *
     * @param id
     * @param action subscribed/unSubscribed
     */
    private void callChannelCallback(String id, String action) {
        // The id and action are placed in double quotes inside a javascript: URL, for example
        // javascript:channelCallback("ABC","subscribed").
        runJavascript("javascript:channelCallback(\"" + id + "\",\"" + action + "\")");
    }

    /**
     * 通知H5自媒体关注状态
     *
     * @param id
     * @param action subscribed/unSubscribed
     */
    private void callMediaCallback(String id, String action) {
        runJavascript("javascript:mediaCallback(\"" + id + "\",\"" + action + "\")");
    }

    private void checkSubState() {
        // Asks the page to query its subscription states again through isSubscribe.
        runJavascript("javascript:checkSubState()");
    }

    private void runJavascript(String loadUrl) {
        // Message 5 reaches loadUrl on the handler's thread, whatever thread the subscription
        // callback ran on.
        Message msg = Message.obtain();
        msg.what = 5;
        msg.obj = loadUrl;
        uiHandler.sendMessage(msg);
    }

    private void recordMoreStatistic() {
        new ActionStatistic.Builder()
                .addType(StatisticUtil.StatisticRecordAction.srhmo)
                .builder()
                .runStatistics();
    }


    /**
     * Page scripts call these methods off the UI thread. Most view work is therefore handed over
     * through runOnUiThread, uiHandler or loadUrl's post.
     */
    public class SearchInterface {
        @JavascriptInterface
        public DeviceInfo getDeviceInfo() {
            DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.setAv(UrlBuilder.getVersion());
            deviceInfo.setDf(UrlBuilder.getDf());
            deviceInfo.setGv(UrlBuilder.getVersion(SearchNewsActivity.this));
            deviceInfo.setProid(UrlBuilder.getProductId());
            deviceInfo.setPublishid(AppConfig.environmentName);
            deviceInfo.setScreen(UrlBuilder.getScreen(SearchNewsActivity.this));
            // The uid and the device id are both set to the same device id value.
            deviceInfo.setUid(unnamed.DeviceInfo.getDeviceId(SearchNewsActivity.this));
            deviceInfo.setDeviceId(unnamed.DeviceInfo.getDeviceId(SearchNewsActivity.this));
            deviceInfo.setOs(UrlBuilder.getOs());
            deviceInfo.setVt(UrlBuilder.getVt());
            return deviceInfo;
        }

        @JavascriptInterface
        public UserInfo getUserInfo() {
            UserInfo userInfo = new UserInfo();
            // 只有用户登录的时候才返回用户信息
            if (UserAccountStore.getInstance().isLoggedIn()) {
                userInfo.setGuid(UserAccountStore.getInstance().getString("uid"));
                userInfo.setToken(UserAccountStore.getInstance().getString("token"));
                userInfo.setDeviceId(unnamed.DeviceInfo.getDeviceId(SearchNewsActivity.this));
                userInfo.setOs(UrlBuilder.getOs());
            }
            return userInfo;
        }


        @JavascriptInterface
        public void searchAnotherKey(String key, boolean limit) {
            // A keyword picked on the page counts as hot search (type 2). Message 4 then runs
            // search() with type "searchHot" on the handler's thread.
            setSearchType(2);
            Message msg = Message.obtain();
            msg.what = 4;
            msg.obj = key;
            uiHandler.sendMessage(msg);
        }

        /**
         * js 调用
         */
        @JavascriptInterface
        public void expose(String exposeListJson) {
            IfengNewsApp.getInstance().getDataCache().sendNormalExposure(exposeListJson);
        }

        // 页面曝光
        @JavascriptInterface
        public void exposure(String pageId, String version, String uid,
                             String sid, String slideshowid) {
            // Nothing is recorded without a page id. The five parts are joined with colons:
            // "p1","v2","u","s","x" gives "p1:v2:u:s:x".
            if (!TextUtils.isEmpty(pageId)) {
                IfengNewsApp.getInstance().getDataCache().recordExposure(pageId,
                        StatisticUtil.SpecialPageId.srh.toString(),
                        TextUtils.join(":", new String[]{pageId, version, uid, sid, slideshowid}));
            }
        }


        @JavascriptInterface
        public void dataComplete(String flag) {
            // The page reports that its data has loaded. Pages restored by the back key record no
            // statistics. A "yes" flag records a page view and a successful result, and any other
            // flag records a failure.
            uiHandler.sendEmptyMessage(0);
            if (!isBackNavigating) {
                if (TextUtils.equals("yes", flag)) {
                    recordSearchPage();
                    recordSearchResult(true, searchKey);
                } else {
                    recordSearchResult(false, searchKey);
                }
            }
            if (directSearch) {
                // Cleared after the first result. From then on recordSearchPage uses pageId as the
                // ref, getFirstHotWord reads the cache, and finish() takes its non-direct branch.
                directSearch = false;
            }
            if (webView.getVisibility() == View.GONE || webView.getVisibility() == View.INVISIBLE) {
                webView.setVisibility(View.VISIBLE);
            }
        }

        @JavascriptInterface
        public String getShowMode() {
            return (AppConfig.isNightMode) ? "night" : "day";
        }

        @JavascriptInterface
        public String getSearchKeys() {
            // Builds a JSON-style array of the history keys: ["a","b"] for two entries and "[]"
            // for none.
            StringBuilder sb = new StringBuilder();
            sb.append("[");
            for (int i = 0; i < hotKeyWords.size(); i++) {
                sb.append("\"" + hotKeyWords.get(i).getSearchKey() + "\"");
                if (i != hotKeyWords.size() - 1) {
                    sb.append(",");
                }
            }
            sb.append("]");
            return sb.toString();
        }

        @JavascriptInterface
        public void deleteSearchKeys(String key) {
            if (!TextUtils.isEmpty(key)) {
                // The special value clears the whole history; any other key deletes that one word.
                // The list is reloaded either way so getSearchKeys stays current.
                if ("clear-all-hotkeys".equals(key)) {
                    SearchHistoryDao.getInstance().clearHistory();
                } else {
                    SearchHistoryDao.getInstance().deleteKeyWord(key);
                }
                hotKeyWords = SearchHistoryDao.getInstance().getHistory(5);
            }
        }

        @JavascriptInterface
        public String isSubscribe(String id, String type) {
            if ("channel".equals(type)) {
                // Channels are looked up by id. Themes are looked up as the id between '#' signs,
                // so "42" is checked as "#42#". Any other type is "subscribed" only when the user
                // is logged in and follows the id.
                return (AppConfig.subscriptionBean.isOrderChannel(id)) ?
                        "subscribed" : "unSubscribed";
            } else if ("theme".equals(type)) {
                return (AppConfig.subscriptionBean.isOrderChannel("#" + id + "#")) ? "subscribed" : "unSubscribed";
            } else {
                return (UserAccountStore.getInstance().isLoggedIn()) ?
                        (AppBadgeManager.isFollowed(id)) ?
                                "subscribed" : "unSubscribed" : "unSubscribed";
            }
        }

        @JavascriptInterface
        public void subscribe(final String id, final String type) {

            // Posted to the UI thread. Channel and theme both subscribe a channel, and any other
            // type toggles a follow. The type is passed on as the statistics ref.
            SearchNewsActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    if ("channel".equals(type)) {
                        subscribeChannel(id, type);
                    } else if ("theme".equals(type)) {
                        subscribeChannel(id, type);
                    } else {
                        toggleFollow(id, type);
                    }
                }
            });
        }

        @JavascriptInterface
        public void goToSearchMore(String url, String keyWord) {
            if (!URLUtil.isNetworkUrl(url)) {
                return;
            }
            String temp = url + "?word=" + keyWord;
            loadUrl(temp);
        }

        @JavascriptInterface
        public void goToChannel(String query) {
            recordMoreStatistic();
            Intent intent = new Intent(SearchNewsActivity.this, SearchChannelActivity.class);
            intent.putExtra("query", query);
            intent.putExtra("title", query);
            try {
                // Here the ref is "srh" directly followed by the encoded query, without the "_"
                // used by the other refs; it falls back to "srh" if encoding fails.
                intent.putExtra("ifeng.page.attribute.ref", StatisticUtil.SpecialPageId.srh.toString() + UrlEncodeUtil.encodeUtf8(query));
            } catch (UnsupportedEncodingException e) {
                intent.putExtra("ifeng.page.attribute.ref", StatisticUtil.SpecialPageId.srh.toString());
            }
            intent.putExtra("ifeng.page.attribute.tag", StatisticUtil.TagId.t10.toString());
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }

        @JavascriptInterface
        public void pageStat(String json) {
            // H5 page statistics are sent only once a keyword exists; JSON that fails to parse is
            // caught and printed.
            if (!TextUtils.isEmpty(json) && !TextUtils.isEmpty(searchKey)) {
                try {
                    new Gson().fromJson(json, PageStatistic.class).runH5Statistics();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @JavascriptInterface
        public void actionStat(String json) {
            if (!TextUtils.isEmpty(json)) {
                try {
                    new Gson().fromJson(json, ActionStatistic.class).runH5Statistics();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * 打开搜索详情页
         *
         * @param title
         * @param pageType
         */
        @JavascriptInterface
        public void goToMore(String title, int pageType) {
            // Page types 1 and 4 skip the "more" statistic, and type 1 also sets the new-subscribe
            // flag for the detail screen.
            if (1 != pageType && 4 != pageType) {
                recordMoreStatistic();
            }
            Intent intent = new Intent(SearchNewsActivity.this, SearchDetailActivity.class);
            intent.putExtra("search_type", pageType);
            intent.putExtra("query", title);
            intent.putExtra("title", title);
            if (pageType == 1) {
                intent.putExtra("search_new_subscribe", true);
            }
            try {
                intent.putExtra("ifeng.page.attribute.ref", StatisticUtil.SpecialPageId.srh.toString() + "_" + UrlEncodeUtil.encodeUtf8(searchEdit.getText().toString()));
            } catch (UnsupportedEncodingException e) {
                intent.putExtra("ifeng.page.attribute.ref", StatisticUtil.SpecialPageId.srh.toString());
            }
            intent.putExtra("ifeng.page.attribute.tag", StatisticUtil.TagId.t10.toString());
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }

        @JavascriptInterface
        public void goToMedia(final String name, final String desc, final String cid, final String type) {
            // The media screen is opened on the UI thread, with a ref made from "srh_" and the
            // encoded box text.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        SubscriptionDetailNewActivity.launch(SearchNewsActivity.this, type, name, desc,
                                cid, StatisticUtil.SpecialPageId.srh.toString() + "_" + UrlEncodeUtil.encodeUtf8(searchEdit.getText().toString()));
                    } catch (UnsupportedEncodingException e) {
                        SubscriptionDetailNewActivity.launch(SearchNewsActivity.this, type, name, desc,
                                cid, StatisticUtil.SpecialPageId.srh.toString());
                    }
                }
            });
        }

        /**
         * 新闻跳转处理, type 为 web 时用网页打开
         * @param ext
         */
        @JavascriptInterface
        public void goToNews(String ext) {
            // The argument is parsed as a URI. With type=web its "id" parameter is opened as a URL
            // in the detail screen. Other types go to the deep link router, with the picture-tab
            // ref for "slide" or "slides" and the search ref otherwise.
            Uri uri = Uri.parse(ext);
            String type = uri.getQueryParameter("type");
            if ("web".equals(type)) {
                String url = uri.getQueryParameter("id");
                openAdDetail(url);
            } else {
                String referId = StatisticUtil.SpecialPageId.srh.toString();
                if ("slide".equals(type) || "slides".equals(type)) {
                    referId = StatisticUtil.SpecialPageId.srhtab_pic.toString();
                }
                DeepLinkRouter.openDeepLink(SearchNewsActivity.this, uri, referId);
            }
        }

        @JavascriptInterface
        public void dispatch(final String cmd, final String id, String name, String desc, String pos) {
            // Acts only on the "personalPage" command with a non-empty id, opening that user's
            // page on the UI thread; other commands do nothing.
            if (!TextUtils.isEmpty(cmd) && !TextUtils.isEmpty(id)) {
                if ("personalPage".equals(cmd)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UserMainActivity.startUserMain(SearchNewsActivity.this, id, pageId);
                        }
                    });

                }
            }
        }

        /**
         * @param action
         * @param uid
         */
        @JavascriptInterface
        public void sendStatistic(String action, String uid) {
            // The statistic always carries the uid and the current keyword. It gets the exlink
            // type only when action equals that name.
            ActionStatistic.Builder builder = new ActionStatistic.Builder();
            builder.addId(uid).addSw(searchKey);
            if (TextUtils.equals(action, StatisticUtil.StatisticRecordAction.exlink.toString())) {
                builder.addType(StatisticUtil.StatisticRecordAction.exlink);
            }
            builder.builder().runStatistics();
        }

        /**
         * 返回第一个热词
         *
         * @return
         */
        @JavascriptInterface
        public String firstHotWord() {
            return getFirstHotWord();
        }
    }

    /**
     * Handles the parsed suggestions of one request and shows them in the list.
     */
    class SearchRequestListener
            implements RequestCallback<List<SearchKeyWord>> {

        @Override
        public void onLoadFinish(ImageRequest<?, ?, List<SearchKeyWord>> request) {
            List<SearchKeyWord> datas = request.getResult();
            // Items are rewritten only when the request reports state 513. "vampRec" becomes
            // "vampireHot" with the media name as keyword. "theme" keeps its type and uses the
            // search key as keyword. "keywordRec" and all other types become "searchHot".
            if (datas != null && !datas.isEmpty() && request.getState() == 513) {
                Iterator<SearchKeyWord> iterator = datas.iterator();
                Uri uri = Uri.parse(request.getUrl().toString());
                String param = uri.getQueryParameter("key");
                String key = "";
                if (!TextUtils.isEmpty(param)) {
                    // The request's own "key" parameter is highlighted, and that form replaces the
                    // plain word inside each item's search key to give its display text.
                    key = KeywordHighlighter.highlight(param);
                }
                while (iterator.hasNext()) {
                    SearchKeyWord element = iterator.next();
                    String type = element.getType();
                    if ("vampRec".equals(type)) {
                        element.setType("vampireHot");
                        element.setKeyWord(element.getWeMediaName());
                    } else if ("keywordRec".equals(type)) {
                        element.setType("searchHot");
                    } else if ("theme".equals(type)) {
                        element.setType("theme");
                        element.setKeyWord(element.getSearchKey());
                    } else {
                        element.setType("searchHot");
                    }
                    // Form 3 is later mapped to search type 2 by onItemClick, so a picked
                    // suggestion is counted as a hot search.
                    element.setSearchForm(3);
                    if (!TextUtils.isEmpty(param) && !TextUtils.isEmpty(element.getSearchKey())) {
                        element.setShowContent(element.getSearchKey().replaceAll(param, key));
                    }
                }
            }
            if (datas == null || datas.isEmpty()) {
                // An empty list is turned into a null result, so onLoadSuccess receives null
                // rather than an empty list.
                request.setResult(null);
            }
        }

        @Override
        public void onLoadSuccess(ImageRequest<?, ?, List<SearchKeyWord>> request) {
            if (!SearchNewsActivity.this.isFinishing()) {
                List<SearchKeyWord> data = request.getResult();
                // A new adapter is built for every response and the list is shown; nothing is done
                // once the screen is finishing.
                recommendAdapter = new SearchRecommendAdapter(SearchNewsActivity.this);
                recommendAdapter.setData(data);
                recommendAdapter.setItemClickListener(SearchNewsActivity.this);
                recommendList.setAdapter(recommendAdapter);
                showRecommendList();
            }
        }

        @Override
        public void onLoadFail(ImageRequest<?, ?, List<SearchKeyWord>> request) {
            if (!SearchNewsActivity.this.isFinishing()) {
                showRetryView();
            }
        }
    }

    /**
     * Message codes: 0 hides the loading overlay and progress bar, 3 shows the overlay, 1 shows
     * the retry view, 2 reloads when online, 4 searches the keyword in obj, and 5 loads the URL in
     * obj.
     */
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    loadingView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    break;
                case 3:
                    loadingView.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    showRetryView();
                    break;
                case 2:
                    // When offline, message 2 does nothing, so the current view stays.
                    if (NetworkUtils.isNetworkConnected()) {
                        loadingView.setVisibility(View.VISIBLE);
                        webView.reload();
                    }
                    break;
                case 4:
                    search((String) msg.obj, "searchHot", null);
                    break;
                case 5:
                    String javascript = (String) msg.obj;
                    loadUrl(javascript);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The four view states below decide which of the top layout, loading overlay, retry view and
     * suggestion list are shown.
     */
    private void showResultView() {
        topLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        retryWrapper.setVisibility(View.GONE);
    }

    private void showLoadingView() {
        loadingView.setVisibility(View.VISIBLE);
        topLayout.setVisibility(View.VISIBLE);
        retryWrapper.setVisibility(View.GONE);
        recommendList.setVisibility(View.GONE);
    }

    private void showRetryView() {
        retryWrapper.setVisibility(View.VISIBLE);
        recommendList.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        topLayout.setVisibility(View.GONE);
    }

    private void showRecommendList() {
        // The retry view becomes INVISIBLE rather than GONE here, so it keeps its place in the
        // layout while the list is shown.
        retryWrapper.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.GONE);
        topLayout.setVisibility(View.GONE);
        recommendList.setVisibility(View.VISIBLE);
    }

    private void setSearchType(int type) {
        searchType = type;
    }

    /**
     * 加载最近的搜索关键词
     */
    private void loadHotKeys() {
        // Reads the saved search history with limit 5 into hotKeyWords.
        hotKeyWords = SearchHistoryDao.getInstance().getHistory(5);
    }

    private void startSearchFlow() {
        // 清除历史栈记录
        while (history != null && !history.isEmpty()) {
            history.pop();
        }
        // When offline, checkNetwork shows the toast and the retry view, and nothing is loaded.
        if (checkNetwork()) {
            isBackNavigating = false;
            if (directSearch) {
                // A direct entry counts as hot search (type 2), or as type 3 when it came from a
                // detail page keyword, and searches the word at once.
                setSearchType(2);
                if (detailKey) {
                    setSearchType(3);
                }
                search(searchKey, "searchHot", null);
            } else {
                // 弹出软键盘
                this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                actionSwitcher.setDisplayedChild(1);
                // Without a keyword the keyboard is shown, the switcher is set to child 1, and the
                // search home page is loaded.
                loadUrl(AppConfig.searchHomeUrl);
            }
        }
    }

    private boolean checkNetwork() {
        // Returns false when offline, after showing the error toast and the retry view; when
        // online it returns true and shows the result view.
        boolean result = true;
        if (!NetworkUtils.isNetworkConnected()) {
            result = false;
            ToastHelper.getInstance(this).show(R.drawable.toast_slice_wrong,
                    R.string.network_err_title, R.string.network_err_message);
            showRetryView();
        } else {
            showResultView();
        }
        return result;
    }

    private void requestRecommendations(final String key) {
        // Empty text or a word that StringUtil does not accept sends nothing, and any waiting
        // request is kept.
        if (TextUtils.isEmpty(key) || !StringUtil.isValuedSearchWord(key)) {
            return;
        }
        // Debounce: each change cancels the waiting request. For example, typing "a", "ab" and
        // "abc" less than 500 ms apart sends only "abc", 500 ms after the last key.
        handler.removeCallbacksAndMessages(null);
        // 延迟请求，避免输入时频繁请求
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                topLayout.setVisibility(View.GONE);
                recommendList.setVisibility(View.GONE);
                String url = null;
                try {
                    // The keyword is URL-encoded into the hot word template. If that fails, url
                    // stays null and no request is sent.
                    url = UrlBuilder.build(String.format(AppConfig.hotWordText, URLEncoder.encode(key, "UTF-8")));
                } catch (Exception ex) {
                    // url 为空时不发起请求
                }
                if (!TextUtils.isEmpty(url)) {
                    ImageRequest request = new ImageRequest<>(
                            url,
                            searchCallback,
                            List.class,
                            ApiUrls.searchKeyWordListParser(),
                            false,
                            258);
                    IfengNewsApp.getHttpManager().addRequest(request);
                }
            }
        }, 500);
    }

    private void search(String key, String type, String id) {
        // Nothing happens for an empty key or type. When offline the retry view is shown and
        // nothing is saved.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(type)) {
            return;
        }
        if (!NetworkUtils.isNetworkConnected()) {
            ToastHelper.getInstance(this).show(R.drawable.toast_slice_wrong, R.string.network_err_title, R.string.network_err_message);
            showRetryView();
        } else {
            // Blank characters are removed before validation. The box, history and statistics use
            // this cleaned word.
            searchKey = StringUtil.clearBlankCharacterFrom(key);
            if (!StringUtil.isValuedSearchWord(searchKey)) {
                showMessage((Object) getString(R.string.invalued_input_search_key));
            } else {
                // The word is saved before branching, so media and theme picks also enter the
                // history.
                SearchHistoryDao.getInstance().saveKeyWord(searchKey, type, id);
                // A media suggestion with an id opens the media page, and a theme suggestion adds
                // the theme channel. Only the plain case loads a result page.
                if ("vampireHot".equals(type) && !TextUtils.isEmpty(id)) {
                    SubscriptionDetailNewActivity.launch(this, "weMedia", id, searchKey, "", pageId);
                } else if (TextUtils.equals("theme", type)) {
                    ChannelUtils.addThemeChannel(this, key, id);
                } else {
                    // 设置文本时不再请求推荐
                    skipNextTextSearch = true;
                    // The flag set just above makes the one text change from this setText skip the
                    // suggestion request.
                    searchEdit.setText(searchKey);
                    actionSwitcher.setDisplayedChild(1);
                    showLoadingView();
                    inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // Clears only the WebView's own back list; the page stack used by the back key
                    // is kept.
                    webView.clearHistory();
                    loadUrl(AppConfig.searchResultUrl + key);
                }
                // Reloads the history so the page's history list shows the new word.
                loadHotKeys();
            }
        }
    }

    private void recordSearchPage() {
        // The ref is the old pageId, or refSource on the first result of a direct search. The id
        // is "srh_" plus the keyword, UTF-8-encoded: "news" gives "srh_news".
        String preId = pageId;
        if (directSearch) {
            preId = refSource;
        }
        pageId = StatisticUtil.SpecialPageId.srh.toString();
        String referId = "";
        try {
            referId = UrlEncodeUtil.encodeUtf8(pageId + "_" + searchKey);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        new PageStatistic.Builder()
                .addID(referId)
                .addRef(preId)
                .addType(StatisticUtil.StatisticPageType.other)
                .builder()
                .runStatistics();
    }

    private void recordSearchResult(boolean result, String key) {
        // Keywords longer than 40 characters are cut to their first 40.
        if (!TextUtils.isEmpty(key) && key.length() > 40) {
            key = key.substring(0, 40);
        }
        // Type 1 records a typed search and type 2 a hot search; type 3 and any other value record
        // nothing.
        switch (searchType) {
            case 1:
                new ActionStatistic.Builder()
                        .addType(StatisticUtil.StatisticRecordAction.search)
                        .addSw(key)
                        .addYn((result) ? "yes" : "no")
                        .builder()
                        .runStatistics();
                break;
            case 2:
                new ActionStatistic.Builder()
                        .addType(StatisticUtil.StatisticRecordAction.hotsearch)
                        .addSw(key)
                        .addYn((result) ? "yes" : "no")
                        .builder()
                        .runStatistics();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        // The global page id and type are set before the base onResume runs.
        StatisticUtil.currentPageId = pageId;
        StatisticUtil.currentPageType = StatisticUtil.StatisticPageType.other.toString();
        super.onResume();
        // Subscriptions may change while other screens are open, so the visible page is asked to
        // check its states again.
        if (webView != null && webView.getVisibility() == View.VISIBLE) {
            checkSubState();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.web_view:
                // Touching the page hides the keyboard. Returning false lets the WebView still
                // handle the touch.
                inputMethodManager.hideSoftInputFromWindow(
                        searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onItemClick(SearchKeyWord item) {
        if (item != null && !TextUtils.isEmpty(item.getSearchKey())) {
            // Form 2 counts as a typed search (type 1) and any other form as a hot search (type
            // 2). A theme passes its theme id, and other types pass the media id.
            if (item.getSearchForm() == 2) {
                setSearchType(1);
            } else {
                setSearchType(2);
            }
            if (TextUtils.equals("theme", item.getType())) {
                search(item.getSearchKey(), item.getType(), item.getThemeId());
            } else {
                search(item.getSearchKey(), item.getType(), item.getWeMediaId());
            }
        }
    }

    @Override
    public void onSubscribeClick(SearchKeyWord item) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.tx_back_search:
                finish();
                break;
            case R.id.tv_search_action:
                setSearchType(1);
                search((searchEdit.getText() != null) ? searchEdit.getText().toString() : null, "searchHot", null);
                break;
            case R.id.clear_action:
                // Clearing resets searchKey and the text. The empty text then hides the suggestion
                // list and sends no request.
                searchKey = null;
                searchEdit.setText("");
                showResultView();
                break;
            case R.id.retry:
                uiHandler.sendEmptyMessage(2);
                break;
            case R.id.news_search_retry_wrapper:
                // Retry runs only when online: the WebView reloads if it can go back, and
                // otherwise the search home page is loaded.
                if (checkNetwork()) {
                    if (webView.canGoBack()) {
                        webView.reload();
                    } else {
                        loadUrl(AppConfig.searchHomeUrl);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // An open suggestion list is closed first. An empty stack closes the screen. Otherwise the
        // back flag is set, so the restored page is not pushed again and its box text requests no
        // suggestions.
        if (recommendList.getVisibility() == View.VISIBLE) {
            recommendList.setVisibility(View.GONE);
            showResultView();
        } else if (history != null && history.size() == 0) {
            finish();
        } else if (history != null && history.size() > 0) {
            isBackNavigating = true;
            if (!history.isEmpty()) {
                // 如果当前显示的地址与栈顶的相同 执行两次出栈操作
                if (history.peek().matchesUrl(webView.getUrl())) {
                    history.pop();

                    if (history.isEmpty()) {
                        finish();
                        return;
                    }
                }

                PageRecord node = history.pop();
                if (node != null && !TextUtils.isEmpty(node.url)) {
                    webView.loadUrl(node.url);
                }
                if (node != null && node.keyword != null) {
                    searchEdit.setText(node.keyword);
                }
            }
        }
    }

    @Override
    public void finish() {
        // Both branches hide the keyboard and use the same exit animation; only the non-direct
        // branch sets the global flag for a return from search. directSearch is cleared after the
        // first result, so a direct search that showed results takes the non-direct branch.
        if (directSearch) {
            inputMethodManager.hideSoftInputFromWindow(
                    searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            super.finish();
            overridePendingTransition(R.anim.search_anim, R.anim.search_out_anim);
        } else {
            inputMethodManager.hideSoftInputFromWindow(
                    searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            StatisticUtil.backFromSearch = true;
            super.finish();
            overridePendingTransition(R.anim.search_anim, R.anim.search_out_anim);
        }
    }

    /**
     * Shared callback for every suggestion request sent by requestRecommendations.
     */
    private RequestCallback<List<SearchKeyWord>> searchCallback
            = new SearchRequestListener();

    @Override
    public void onDestroy() {
        isActive = false;
        if (webView != null) {
            // The WebView is detached from its wrapper before it is destroyed, and pending
            // uiHandler messages are dropped so none of them touch it afterwards.
            webviewWrapper.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        // The saved history is trimmed with limit 5 as the screen closes.
        SearchHistoryDao.getInstance().trimHistory(5);
        super.onDestroy();
    }

    // 直接搜索时返回搜索词，否则返回缓存热词列表中的第一个
    private String getFirstHotWord() {
        String firstHotWord = "";
        if (directSearch && !TextUtils.isEmpty(searchKey)) {
            firstHotWord = searchKey;
        } else {
            // The cached list is cast to ArrayList; a missing or empty list leaves the result as
            // "".
            List<SearchKeyWord> list = (ArrayList<SearchKeyWord>) getCachedObject("com.tortemex.hot.word.list");
            if (list != null && list.size() > 0) {
                firstHotWord = list.get(0).getSearchKey();
            }
        }
        return firstHotWord;
    }
}
