/*
 * Base screen for showing a web page in a WebView. initExtras reads the title, content, article
 * type, location and parameter flags and the channel, then builds url from the "URL" extra. It
 * hands that url to the ad manager in the general flavor and adds the common parameters when both
 * flags allow. onCreate records how the page was opened from the intent action, and
 * configureWebView prepares a WebView supplied by a subclass. Sharing runs through doShare, which
 * opens the share dialog on the UI thread; setShareInfo and shareWebPage store and reuse what the
 * page reported. PageWebViewClient tracks pageLoaded and errorOccurred, which shouldGoBackNatively
 * reads.
 */
package com.tortemex.news2.advertise;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.tortemex.flaover.FlavorsField;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.activity.AppBaseActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.ShareBean;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.ShareDialogWithAds;
import unnamed.ShareMessageHandler;
import unnamed.UrlBuilder;
import unnamed.UrlEncoder;

public class  BaseWebActivity extends AppBaseActivity {

	/**
	 * 加载网页的地址
	 */
	protected String url;
	
	/**
	 * Set by PageWebViewClient when a load fails; shouldGoBackNatively and isErrorOccurred read
	 * it.
	 */
	protected boolean errorOccurred = false;

	protected String title;

	protected String documentId;

	protected String content;

	/**
	 * initExtras replaces this default with the extra or with true, so it is false only when the
	 * intent asks for that.
	 */
	protected boolean useParameter = false;

	protected boolean useAdParameter = true;

	// 文档的类型
	protected String articleType;

	/**
	 * Set true in onResume and not cleared by this class.
	 */
	protected boolean resumed = false;

	/**
	 * Set on the first finished load and not cleared by this class, so later loads skip the
	 * thumbnail script.
	 */
	protected boolean pageLoaded = false;

	protected Channel channel;

	protected ShareBean shareBean;

	protected boolean geoEnabled = false;

	/** How the page was opened: 1 from the app, 2 from a push, 4 from a link, 5 from the widget. */
	protected int launchType = 1;

	/**
	 * False whenever launchType is not 1.
	 */
	protected boolean openedFromApp = true;

	protected final Context context = this;

	/** What the page gave for sharing when it gave no share bean: summary and picture. */
	protected String shareContent;

	protected String shareThumbnail;

	/** Passed on to the comments page the web page opens. */
	protected String commentExtra;

	/** Whether the page may share its live broadcast (shareLivePage). */
	protected boolean livePageEnabled = true;

	/** Set when the next back press only closes this page. */
	protected boolean finishOnBackPressed = false;

	@Override
	public void initExtras() {
		super.initExtras();

		// These casts throw if an extra holds a non-String, and they sit outside the try below.
		this.title = (String) this.getIntentExtra("title");
		this.content = (String) this.getIntentExtra("content");
		this.articleType = (String) this.getIntentExtra("extra.com.ifeng.news2.article_type");
		Object enabledObj = this.getIntentExtra("GEO_ENABLED");
		// An absent GEO_ENABLED extra means false.
		this.geoEnabled = enabledObj == null ? false : (Boolean) enabledObj;
		// A null or non-Boolean value makes the cast or the unboxing throw, and then both flags
		// fall back to true.
		try {
			useParameter = (Boolean) this.getIntentExtra("USE_PARAMETER", true);
			useAdParameter = (Boolean) this.getIntentExtra("USE_AD_PARAMETER", true);
		} catch (Exception e) {
			useParameter = true;
			useAdParameter = true;
		}
		channel = this.getIntent().getParcelableExtra("extra.com.ifeng.news2.channel");
		// Runs after the flags are read because it checks both of them.
		loadUrlFromIntent();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any other action, including none, keeps launchType 1 and openedFromApp true.
		if ("action.com.ifeng.news2.push".equals(getIntent().getAction())) {
			this.launchType = 2;
			openedFromApp = false;
		} else if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
			launchType = 4;
			openedFromApp = false;
		} else if ("action.com.ifeng.news2.widget".equals(getIntent().getAction())) {
			launchType = 5;
			openedFromApp = false;
		}
	}

	private void loadUrlFromIntent() {
		String action = this.getIntent().getAction();
		url = (String) this.getIntentExtra("URL");

		// Only the general flavor hands the url to the ad manager.
		if (FlavorsField.isGeneralChannel(AppConfig.environmentName)) {
			IfengNewsApp.getInstance().getAdManager()
					.processUrl(url);
		}

		// For example, USE_PARAMETER false leaves the url exactly as the extra gave it.
		if (useAdParameter && useParameter) {
			url = UrlEncoder.appendParams(url);
		}
	}

	protected void configureWebView(WebView webView) {
		WebSettings settings = webView.getSettings();
		configureWebSettings(settings);
		webView.setScrollbarFadingEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		// Mixed content mode exists from Lollipop on; compatibility mode lets an https page load
		// some http resources.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(
					WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
	}

	protected void configureWebSettings(WebSettings settings) {
		settings.setAppCacheEnabled(true);
		settings.setAllowFileAccess(true);
		// File pages may not read other files or other origins; these setters exist only from
		// Jelly Bean on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			settings.setAllowFileAccessFromFileURLs(false);
			settings.setAllowUniversalAccessFromFileURLs(false);
		}
		settings.setAppCachePath(getApplicationContext().getCacheDir()
				.getAbsolutePath());
		settings.setSupportZoom(false);
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(false);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		// Database and DOM storage are turned on only together with geolocation. If the database
		// directory cannot be obtained, geolocation stays on without a path.
		if (this.geoEnabled) {
			settings.setDatabaseEnabled(true);
			settings.setGeolocationEnabled(true);
			try {
				settings.setGeolocationDatabasePath(getApplicationContext()
						.getDir("database", Context.MODE_PRIVATE).getPath());
			} catch (Exception e) {
			}
			settings.setDomStorageEnabled(true);
		}
	}

	// 供子类实现的JS回调，默认不做任何处理
	public abstract class BaseAbstractJsInterface {

		protected BaseAbstractJsInterface() {
		}

		public void dispatch(String newsType, String docUrl, String aid,
				String isFullScreen, String replyInfo) {
		}

		public void redirect2Comments(
				final String type, final String comments_url,
				final String title,
				final String thumbnail, final String simid) {
		}

		public void back2Application() {
		}

		public void shareLivePage(String thumb, String simid, String title,
				String url, String desc, String shareTitle) {
		}

		public void shareLivePageDelay(String thumb, String simid,
				String title, String url, String desc) {
		}

		public void showNotify(String title, String rollingUrl,
				String thumbnail, String desc, String id, String cmt_id_simId, boolean top) {

		}
		
		// 页面加载完成
		public void loadSucceed() {}

		public void getAllSubscription(String headUrl) {
		}

		public void openPhotoPannel(String url) {
		}

		public void postJPG(String id, String comment_id, String simId,
				String name, String url, String desc) {
		}
	}

	// 调用doShare的任务
	public class ShareTask implements Runnable {

		/**
		 * Captured at construction and handed unchanged to doShare.
		 */
		String title, content, imageUrl, url, description;

		public ShareTask(String title, String content, String url,
				String imageUrl, String description) {
			this.content = content;
			this.title = title;
			this.imageUrl = imageUrl;
			this.url = url;
			this.description = description;
		}

		@Override
		public void run() {
			// doShare switches to the UI thread itself, so the task may run on any thread.
			doShare(title, content, url, imageUrl, description);
		}

	}

	// 分享直播页的任务
	public class ShareLivePageTask implements Runnable {

		String type, title, content, thumbnail, aid;

		public ShareLivePageTask(String type, String title, String content,
				String thumbnail, String aid) {
			this.type = type;
			this.title = title;
			this.content = content;
			this.thumbnail = thumbnail;
			this.aid = aid;
		}

		@Override
		public void run() {
			// Reads the activity's url field when run, so a url stored by setShareInfo in the
			// meantime is the one shared. content serves as both the summary and the description.
			doShare(title, content, url, thumbnail, content);
		}
	}

	/**
	 * 页面分享接口，供js调用
	 * @param title 标题
	 * @param content 内容
	 * @param url 页面地址
	 * @param imageUrl 图片的预览地址
	 * @param description 描述
	 */
	@JavascriptInterface
	public void doShare(final String title, final String content,
			final String url, final String imageUrl, final String description) {
		// Script calls arrive on a WebView background thread, and the dialog must be built on the
		// UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// No image gives a null list rather than an empty one.
				ArrayList<String> thumbnails = null;
				if (!TextUtils.isEmpty(imageUrl)) {
					thumbnails = new ArrayList<String>();
					thumbnails.add(imageUrl);
				}
				// The null is the default tag id; shareArticle passes its own value in this
				// position.
				ShareDialogWithAds dialogWithAds = new ShareDialogWithAds(
						BaseWebActivity.this, new ShareMessageHandler(
								BaseWebActivity.this), title, content, url,
						thumbnails, description, StatisticUtil.StatisticPageType.web,
						BaseShareUtil.ArticleType.web, null, channel);
				dialogWithAds.showDialog(BaseWebActivity.this);
			}
		});
	}

	public void shareArticle(final String title, final String content,
			final String url, final String imageUrl, final String description,
			final StatisticUtil.TagId defaultId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ArrayList<String> thumbnails = null;
				if (!TextUtils.isEmpty(imageUrl)) {
					thumbnails = new ArrayList<String>();
					thumbnails.add(imageUrl);
				}
				ShareDialogWithAds dialogWithAds = new ShareDialogWithAds(
						BaseWebActivity.this, new ShareMessageHandler(
								BaseWebActivity.this), title, content, url,
						thumbnails, description, StatisticUtil.StatisticPageType.web,
						BaseShareUtil.ArticleType.web, defaultId, channel);
				dialogWithAds.showDialog(BaseWebActivity.this);
			}
		});
	}

	protected String transformUrl(String url) {
		return UrlBuilder.build(url);
	}

	/** The url with the app's common parameters, added once. */
	protected String addUrlParams(String url) {
		return UrlEncoder.appendParams(url);
	}

	/**
	 * Shares the page shown in the web view: its url (or the one the page gave), its title (or the
	 * one the page was opened with), and the summary and picture the page gave.
	 */
	public void shareWebPage(WebView webView) {
		// For example, with url empty and a null webView, shareUrl is null and the title falls
		// back to the title field.
		String shareUrl = !TextUtils.isEmpty(url) ? url : webView == null ? null : webView.getUrl();
		String shareTitle = webView != null && !TextUtils.isEmpty(webView.getTitle()) ? webView.getTitle() : title;
		// The stored summary doubles as the description.
		doShare(shareTitle, shareContent, shareUrl, shareThumbnail, shareContent);
	}

	/** Opens the share dialog for the given url, title, summary, picture and description. */
	public void showShareDialog(String shareUrl, String shareTitle, String shareContent, String thumbnail,
			String description) {
		doShare(shareTitle, shareContent, shareUrl, thumbnail, description);
	}

	/** Keeps what the page gave for sharing, for the next share of this page. */
	public void setShareInfo(String shareUrl, String shareTitle, String shareContent, String thumbnail,
			String description) {
		// An empty url or title keeps the old value, so the page cannot blank it.
		if (!TextUtils.isEmpty(shareUrl)) {
			this.url = shareUrl;
		}
		if (!TextUtils.isEmpty(shareTitle)) {
			this.title = shareTitle;
		}
		// For example, an empty summary with description "abc" stores "abc". The thumbnail is
		// stored even when empty.
		this.shareContent = !TextUtils.isEmpty(shareContent) ? shareContent : description;
		this.shareThumbnail = thumbnail;
	}

	/**
	 * Whether back is handled by the app rather than asked of the page: when the page failed or
	 * has not finished loading, it cannot answer.
	 */
	protected boolean shouldGoBackNatively() {
		// For example, a page still loading gives true, and a page loaded without error gives
		// false.
		return errorOccurred || !pageLoaded;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("刷新");
		return true;
	}

	public void setErrorOccurred(boolean error) {
		this.errorOccurred = error;
	}
	
	protected boolean isErrorOccurred() {
		return this.errorOccurred;
	}
	
	/**
	 * Each loadUrl runs one statement, and the last passes the collected values to the script
	 * object named ifeng, which must be exposed to the page. Only the thumbnail lookup tolerates a
	 * missing element; a missing title, description or url element leaves its variable undefined.
	 */
	protected void injectShareScript(WebView webView) {
		webView.loadUrl("javascript:var shareTitle=document.getElementById('ifeng_share_title').innerText");
		webView.loadUrl("javascript:var shareDesc=document.getElementById('ifeng_share_description').innerText");
		webView.loadUrl("javascript:var shareUrl=document.getElementById('ifeng_share_url').innerText");
		webView.loadUrl("javascript:var shareThumb=document.getElementById('ifeng_share_thumbnail')?document.getElementById('ifeng_share_thumbnail').innerText:''");
		webView.loadUrl("javascript:var defaultTitle=document.title");
		webView.loadUrl("javascript:ifeng.setValues(shareUrl, shareDesc, shareTitle,shareThumb,defaultTitle)");
	}

	/**
	 * Reports only the thumbnail, through ifeng.setThumbal.
	 */
	private void injectThumbScript(WebView webView) {
		webView.loadUrl("javascript:var shareThumb=document.getElementById('ifeng_share_thumbnail')?document.getElementById('ifeng_share_thumbnail').innerText:''");
		webView.loadUrl("javascript:ifeng.setThumbal(shareThumb)");
	}

	@Override
	protected void onResume() {
		this.resumed = true;
		super.onResume();
	}

	// /////////////////////////////////////////////////////////////
	// 页面行为 WebViewClient
	// /////////////////////////////////////////////////////////////

	@NBSInstrumented
	public abstract class PageWebViewClient extends NBSWebViewClient {

		@Override
		public void onPageStarted(WebView webview, String url,Bitmap favicon) {
			super.onPageStarted(webview, url, favicon);
			// Dropping the bean at each page start stops one page's share data from being used for
			// the next page.
			shareBean = null;
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Only the first finished load injects the thumbnail script.
			if (!pageLoaded) {
				pageLoaded = true;
				injectThumbScript(view);
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// The flag is set before the superclass handles the error, and this client never
			// clears it.
			BaseWebActivity.this.setErrorOccurred(true);
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	/**
	 * The object kept in the app's disk cache under key; null when there is none.
	 */
	public Object getCachedObject(String key) {
		return IfengNewsApp.getInstance().getDataManager().getCacheManager().get(key);
	}
	
	
}
