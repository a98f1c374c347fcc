/*
 * Shows the match data web page for the match id passed in the launching intent. onCreate reads
 * the id, builds the view tree, formats the id into a configured address and loads it into a
 * WebView wrapped in a LoadableViewWrapper. The WebView client switches the wrapper between its
 * loading state and its content.
 */
package com.tortemex.news2.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.LoadableViewWrapper;

import unnamed.AppConfig;

/**
 * 比赛数据页
 */
public class SportDataActivity extends AppBaseActivity {

	private LinearLayout container;
	private WebView webView;
	private WebSettings webSettings;
	private LoadableViewWrapper loadableView;
	/**
	 * Set when the first page finishes and never reset, so later navigations inside the same
	 * WebView keep showing content.
	 */
	private boolean pageLoaded = false;
	private String matchId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		matchId = getIntent().getStringExtra("matchid");
		// Must run before loadUrl, because the WebView is only created inside initViews.
		initViews();
		String url = String.format(AppConfig.matchDataUrl, matchId);
		webView.loadUrl(url);
	}

	private void initViews() {
		container = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.sport_data_layout, null);

		webView = new WebView(this);
		webView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		loadableView = new LoadableViewWrapper(this, webView);
		container.addView(loadableView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// 只在首次加载时显示加载状态
				if (!pageLoaded) {
					loadableView.showLoading();
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				pageLoaded = true;
				loadableView.showContent();
			}
		});

		setContentView(container);
	}

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish so this exit animation replaces the default one.
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}
}
