/*
 * Shows a car-related web page in a WebView wrapped by a loading view, with back, close and
 * refresh buttons and a hidden share button. The URL comes from the BaseWebActivity base class.
 * After the WebView is configured and loaded, a page statistic is sent if the URL matches one of
 * four AppConfig addresses. Back steps through the WebView history first and closes the page only
 * when there is nothing to go back to.
 */
package com.tortemex.news2.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tortemex.news2.R;
import com.tortemex.news2.advertise.BaseWebActivity;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.LoadableViewWrapper;

import unnamed.AppConfig;
import unnamed.DeviceInfo;

/**
 * 汽车相关网页的展示页面
 * 
 */
public class CarActivity extends BaseWebActivity implements View.OnClickListener {

	private WebView webView;
	private LinearLayout rootLayout;
	private ImageView closeButton;
	private LoadableViewWrapper loadableWrapper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		// The WebView is configured before loadUrl, so the client and the cache clearing are in
		// place for the first load.
		configureWebView(webView);
		webView.loadUrl(url);
		trackStatistics(url);
	}

	private void initViews() {
		rootLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.car_layout, null);
		webView = new WebView(this);
		webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		loadableWrapper = new LoadableViewWrapper(this, webView);
		RelativeLayout wrapper = (RelativeLayout) rootLayout.findViewById(R.id.wrapper);
		wrapper.addView(loadableWrapper, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(rootLayout);
		closeButton = (ImageView) findViewById(R.id.close);
		closeButton.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.refresh).setOnClickListener(this);
		findViewById(R.id.share).setVisibility(View.INVISIBLE);
	}

	@Override
	protected void configureWebView(WebView view) {
		super.configureWebView(view);
		// The override configures the webView field rather than the parameter; in this class both
		// are the same view.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				loadableWrapper.showLoading();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				loadableWrapper.showContent();
				// The close button appears only when the WebView has history to go back through,
				// giving a one-tap exit past it.
				if (CarActivity.this.webView.canGoBack()) {
					closeButton.setVisibility(View.VISIBLE);
				} else {
					closeButton.setVisibility(View.GONE);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// tel: links open the dialer when some app can handle the intent. If none can,
				// returning false lets the WebView handle the URL itself.
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
					if (DeviceInfo.isIntentAvailable(intent)) {
						CarActivity.this.startActivity(intent);
						return true;
					}
				}
				return false;
			}
		});
		webView.setWebChromeClient(new WebChromeClient());
		webView.clearCache(true);
		webView.clearHistory();
	}

	@Override
	public void onBackPressed() {
		goBackOrFinish();
	}

	private void goBackOrFinish() {
		// A visibility of 0 is View.VISIBLE, so history is used only while the WebView is shown.
		// Otherwise the page closes with the reverse slide.
		if (null != webView && 0 == webView.getVisibility() && webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			goBackOrFinish();
			break;

		case R.id.close:
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			break;

		case R.id.refresh:
			if (null != webView && 0 == webView.getVisibility()) {
				webView.reload();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Only the four AppConfig URLs map to a page id, and every report uses the ref auto. Any other
	 * URL, or an empty one, sends nothing.
	 */
	private void trackStatistics(String url) {
		if (!TextUtils.isEmpty(url)) {
			String pageId = null;
			if (url.equals(AppConfig.motosUrl)) {
				pageId = "motos";
			} else if (url.equals(AppConfig.motosHotUrl)) {
				pageId = "motoshot";
			} else if (url.equals(AppConfig.marketPriceUrl)) {
				pageId = "mktprice";
			} else if (url.equals(AppConfig.tmBuyUrl)) {
				pageId = "tmbuy";
			}
			if (!TextUtils.isEmpty(pageId)) {
			    new PageStatistic.Builder()
			    .addID(pageId)
			    .addRef("auto")
			    .addType(StatisticUtil.StatisticPageType.other)
			    .builder()
			    .runStatistics();
			}
		}
	}
}
