/*
 * Renders the article body of a document detail page inside a WebView row and keeps that WebView
 * for later calls from the host. renderConvertView binds a fresh holder, colours and configures
 * the WebView, and builds the JavaScript bridge. It then loads either the bundled HTML template
 * with the bridge objects or the document's recovery URL without them, requests a survey ad, and
 * shows either a topic banner image or a top banner ad. Before loading, links in the body HTML are
 * rewritten with Jsoup to the client's internal scheme. The public WebView helpers (destroy,
 * scroll, clear, media, full-screen and back press) act on the holder's WebView and do nothing, or
 * return false, before the first render.
 */
package unnamed;

import android.graphics.drawable.BitmapDrawable;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tortemex.flaover.font.FontSize;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.DocUnit;
import com.tortemex.news2.bean.SurveyList;
import com.tortemex.news2.bean.VideoBody;
import com.tortemex.news2.bean.VideoRelation;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.AdClickExposure;
import com.tortemex.news2.bean.statistics.RelativeVideoExposure;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.doc_detail.DetailJsInterface;
import com.tortemex.news2.plutus.core.Constants;
import com.tortemex.news2.plutus.core.model.bean.AdMaterial;
import com.tortemex.news2.plutus.core.model.bean.PlutusBean;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.IfengWebView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.jaltavia.view.RecyclingImageView;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class DocDetailItem extends AdapterItem<DocUnit> {

	/**
	 * Handler supplied by the host and possibly null; it is passed to the bridge and to the
	 * WebViewClient, and receives what code 1 once loading has been issued.
	 */
	private Handler handler;
	private Activity activity;
	/**
	 * Rebuilt on each render; exposed to page scripts under the name "ifeng" when the bundled
	 * template is used.
	 */
	private DetailJsInterface jsInterface;
	/**
	 * Holder of the most recently rendered view; null until renderConvertView runs, and every
	 * public WebView helper checks it.
	 */
	private DocDetailHolder holder;
	private DocDetailState detailState;

	/**
	 * This form leaves activity, handler and state null; renderConvertView reads colours through
	 * activity, so rendering needs the four-argument constructor.
	 */
	public DocDetailItem(DocUnit item) {
		super(item);
	}
	
	public DocDetailItem(DocUnit item, Activity activity, Handler handler, DocDetailState detailState) {
		this(item);
		this.handler = handler;
		this.activity = activity;
		this.detailState = detailState;
	}

	@Override
	public int getResource() {
		return R.layout.doc_detail_item_view;
	}

	@Override
	public int getItemViewType() {
		return 56;
	}

	@Override
	public boolean isEnabled() {
		return false;
	}

	@Override
	public void renderConvertView(Context context, View convertView,
			int position, String catId) {
		 // A new holder is bound on every render instead of reusing the view tag, so the holder
		 // field always points at the latest rendered view.
		 holder = new DocDetailHolder();
		 holder.bindViews(convertView);
		// Without a body nothing is configured, but the holder field still refers to this view.
		if (getData() == null || getData().getBody() == null || holder == null) {
			return;
		}
		// ===更新状态
		holder.webView.setBackgroundColor(activity.getResources().getColor(
				AppConfig.isNightMode ? R.color.medium_gray_night : R.color.ivory2));
		setupWebView(holder.webView);
		// ===更新文档js method
		 jsInterface = new DetailJsInterface(
				activity, getData(), detailState != null ? detailState.getXToken() : "",
				holder.webView, handler);
		 jsInterface.setPageMessage(detailState);
		// ===文档内容
		loadDocument();
		// ===文档测验广告和banner
		loadSurveyAd(holder.webView);

		// A topic banner image path takes priority; only without one is the top banner ad read
		// from the body's ad data, and any exception there (such as missing ad data) leaves
		// bannerBean null, which hides the banner.
		if (!TextUtils.isEmpty(getData().getBody().getTopicDocAd())) {
			loadTopicBanner(activity,
					getData().getBody().getTopicDocAd(),
					holder.topBannerImage);
		} else {
			ChannelItemBean bannerBean = null;
			try {
				bannerBean = getData().getBody().getAdData()
						.getTopBannerAdData();
			} catch (Exception e) {
				e.printStackTrace();
			}
			bindBannerAd(activity, bannerBean, holder);
		}
		// ===相关推荐视频
		bindRecommendVideos(holder.webView);
		holder.webView.setLoadSuccessful(true);
	}

	/**
	 * Enables JavaScript and DOM storage, turns off zoom and the app cache, and uses a
	 * single-column layout; remote contents debugging is switched on only for the test server on
	 * KitKat or later, where that API exists.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebView(IfengWebView docDetailWeb) {
		WebChromeClient wvcc = new WebChromeClient();
		WebViewClient wvc = new WebViewClient();
		docDetailWeb.getSettings().setAppCacheEnabled(false);
		docDetailWeb.getSettings().setSupportZoom(false);
		docDetailWeb.getSettings().setJavaScriptEnabled(true);
		docDetailWeb.getSettings().setPluginState(WebSettings.PluginState.ON);
		docDetailWeb.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		docDetailWeb.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		docDetailWeb.getSettings().setDomStorageEnabled(true);
		docDetailWeb.getSettings().setSupportMultipleWindows(false);
		docDetailWeb.getSettings().setBuiltInZoomControls(false);
		docDetailWeb.setHorizontalScrollBarEnabled(false);
		docDetailWeb.setVerticalScrollBarEnabled(true);
		docDetailWeb.setWebChromeClient(wvcc);
		if (AppConfig.isTestServer && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)) {// debug h5
			WebView.setWebContentsDebuggingEnabled(true);
		}
	}

	/**
	 * 加载文档内容
	 */
	public void loadDocument() {
		// Needs a rendered holder and a bridge, so calling it before renderConvertView does
		// nothing.
		if ((holder != null) && (holder.webView != null) && (getData() != null)
				&& (jsInterface != null)) {
			loadContent(holder.webView, getData(), jsInterface);
		}
	}

	/**
	 * A document with a recovery URL is loaded directly from that URL with both bridge objects
	 * removed and the scale detector cleared; otherwise the night or day template asset is loaded
	 * with the bridge as "ifeng" and the body as "datas". The WebViewClient, the font size and the
	 * handler message are applied after loadUrl has been issued.
	 */
	private void loadContent(IfengWebView dw, DocUnit unit,
			DetailJsInterface dji) {
		// 调整文中a标签的标签地址链接
		unit = replaceDocLinks(unit);

		dw.setmUnit(unit);
		if (dw != null) {
			dw.setDocumentId(detailState.getDocumentId());
			dw.setSimId(detailState.getSimId());
			dw.setPageRef(detailState.getPageRef());
			String url = unit.getMeta().getRecoveryurl();
			if (TextUtils.isEmpty(url)) {
				dw.setFocusable(true);
			} else {
				dw.setScaleDetector(null);
			}
			if (TextUtils.isEmpty(url)) {
				// Interfaces are registered before loadUrl because the WebView exposes them to the
				// page that loads next.
				dw.addJavascriptInterface(dji, "ifeng");
				if (unit.getBody() != null) {
					dw.addJavascriptInterface(unit.getBody(), "datas");
				}
			} else {
				dw.removeJavascriptInterface("ifeng");
				dw.removeJavascriptInterface("datas");
			}
			
			if (TextUtils.isEmpty(url)) {
				dw.loadUrl(AppConfig.isNightMode ? 
						"file:///android_asset/detail_page_night.html"
							: "file:///android_asset/detail_page.html");
			} else {
				dw.loadUrl(url);
			}

			dw.setWebViewClient(new DocDetailWebViewClient(activity,
					getData(), this.handler));
			applyFontSize(dw, dw.getPreferenceFontSize());
			dw.setVerticalScrollBarEnabled(false);
			if (handler != null) {
				// Sends what code 1 to the host handler after the load has been issued.
				handler.sendEmptyMessage(1);
			}
		}
	}

	/**
	 * Rewrites anchor hrefs in the body HTML to <scheme>://<type>/<id>?opentype=out and writes the
	 * result back into the body; the unit is changed in place and also returned. For example a
	 * link of type doc with href ending in ?aid=123 becomes <scheme>://doc/123?opentype=out.
	 */
	private DocUnit replaceDocLinks(DocUnit unit) {
		// 将正文中的链接替换为客户端内部协议
		Document doc = Jsoup.parse(unit.getBody().getText());
		for (Iterator iterator = doc.select("a[href]").iterator(); iterator.hasNext();) {
			Element link = (Element) iterator.next();
			if (link == null) {
				continue;
			}
			String type = link.attr("type");
			// Links with no type or with type "web" keep their href.
			if (TextUtils.isEmpty(type) || "web".equals(type)) {
				// 不处理
			} else {
				String uri = link.attr("href");
				// Empty hrefs and hrefs already in the internal scheme are skipped, so running the
				// rewrite twice leaves links unchanged.
				if (TextUtils.isEmpty(uri)
						|| uri.contains("comifengnewsclientgold")) {
					// 跳过
					continue;
				}
				// Any parse or encoding failure leaves that link unchanged and moves on to the
				// next one.
				try {
					String targetId = "";
					// For these three types the whole href, URL-encoded, becomes the id; other
					// types take the first non-empty query parameter among aid, mt and liveId, so
					// a URL ending in ?mt=5 gives id 5.
					if ("topic2".equals(type) || "text_live".equals(type)
							|| "sports_live".equals(type)) {
						targetId = URLEncoder.encode(uri);
					} else {
						targetId = Uri.parse(uri).getQueryParameter("aid");
						if (TextUtils.isEmpty(targetId)) {
							targetId = Uri.parse(uri).getQueryParameter("mt");
						}
						if (TextUtils.isEmpty(targetId)) {
							targetId = Uri.parse(uri).getQueryParameter("liveId");
						}
					}

					// When no id is found the link keeps its original href.
					if (TextUtils.isEmpty(targetId)) {
						// 跳过
						continue;
					}
					String deepLink = "comifengnewsclientgold://" + type + "/"
							+ targetId + "?opentype=out";
					link.attr("href", deepLink);

					AppLogger2.debug("sTag", deepLink);
				} catch (Exception e) {
				}
			}
		}
		// Jsoup wraps the fragment in html, head and body elements; storing only the body's inner
		// HTML strips that wrapper again.
		unit.getBody().setText(doc.body().html());
		return unit;
	}

	public DetailJsInterface getJsInterface() {
		return jsInterface;
	}

	/**
	 * 设置字号
	 * 
	 * @param size
	 */
	public void applyFontSize(IfengWebView webView, FontSize size) {
		// Maps small, mid and big to SMALLER, NORMAL and LARGER, uses NORMAL for any other value,
		// and then records the chosen size on the WebView.
		switch (size) {
		case small:
			webView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
			break;
		case mid:
			webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
			break;
		case big:
			webView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
			break;
		default:
			webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
			break;
		}
		webView.setFontSize(size);
	}

	/**
	 * Shows the banner at full screen width with a height of width divided by 6.4, e.g. 1080 px
	 * wide gives 168 px after truncation, and sets a default image before the loader fetches the
	 * real one. An empty path leaves the view's visibility unchanged.
	 */
	public void loadTopicBanner(Context context, String imagePath,
			RecyclingImageView topicBannerImageView) {
		if (!TextUtils.isEmpty(imagePath)) {
			topicBannerImageView.setVisibility(View.VISIBLE);
			int screenWidth = DeviceUtils2
					.getScreenWidth(context);

			topicBannerImageView
					.setLayoutParams(new RelativeLayout.LayoutParams(
							screenWidth,
							(int) (screenWidth / 6.4f)));
			ChannelItemBinder
					.loadDefaultImage(topicBannerImageView);
			IfengNewsApp.getImageLoader()
					.loadImage(new ImageRequest(imagePath,
							topicBannerImageView, Bitmap.class,
							258, context));

		}
	}

	/**
	 * The banner is hidden for a null bean, for an error ad, or when the close button was pressed
	 * earlier on the same day of the year, which is kept in preferences; closing on day 45 stores
	 * 45, and the banner stays hidden while DAY_OF_YEAR is 45. The default 0 never matches a real
	 * day of the year, which starts at 1, so the banner shows until it is first closed.
	 */
	public void bindBannerAd(final Context context,
			final ChannelItemBean bannerAdBean, final DocDetailHolder holder) {
		if (bannerAdBean == null) {
			holder.bannerLayout.setVisibility(View.GONE);
		} else {
			Calendar calendar = Calendar.getInstance();
			int current_day = calendar.get(Calendar.DAY_OF_YEAR);// 获取当前年的天数
			int saved_day = AppPrefs.getInt(context,
					"key_detail_banner_advert_close", 0);
			if (bannerAdBean != null && !bannerAdBean.isErrorAd()
					&& current_day != saved_day) {
				final String imagePath = bannerAdBean.getThumbnail();

				holder.bannerLayout.setVisibility(View.VISIBLE);
				holder.topBannerImage.setVisibility(View.VISIBLE);
				holder.closeButton.setVisibility(View.VISIBLE);
				int screenWidth = DeviceUtils2
						.getScreenWidth(context);
				holder.topBannerImage
						.setLayoutParams(new RelativeLayout.LayoutParams(
								screenWidth,
								(int) (screenWidth / 6.4f)));
				ChannelItemBinder.loadDefaultImage(holder.topBannerImage);
				IfengNewsApp.getImageLoader().loadImage(
						new ImageRequest(imagePath,
								holder.topBannerImage, Bitmap.class,
								258, context));

			} else {
				holder.bannerLayout.setVisibility(View.GONE);
			}

			// The click and close listeners are attached whether or not the banner ends up
			// visible.
			holder.topBannerImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					// Marks the link as an ad before routing it, then fires the async click URLs
					// and a click exposure carrying the page's document id.
					Extension extension = bannerAdBean.getLink();
					extension.setADType(true);
					DeepLinkRouter.startExtension(context,
							extension);
					ChannelItemBinder.downloadUrlsInBackground(bannerAdBean.getAsync_click());
					// 广告点击曝光统计
					AdClickExposure.newAdClickExposure()
							.addDocID(bannerAdBean.getAdId())
							.addPosition(bannerAdBean.getPid())
							.addChannelStatistic(detailState.getDocumentId())
							.start();
					NBSActionInstrumentation.onClickEventExit();
				}
			});

			holder.closeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					// Hides the banner and stores today's day of the year, which keeps it hidden
					// on later renders that day.
					holder.bannerLayout.setVisibility(View.GONE);

					Calendar calendar = Calendar.getInstance();
					int current_day = calendar.get(Calendar.DAY_OF_YEAR);// 获取当前年的天数
					AppPrefs.putInt(context,
							"key_detail_banner_advert_close", current_day);
					NBSActionInstrumentation.onClickEventExit();
				}
			});


		}
	}
	
	/**
	 * Maps each video's guid to its related videos and hands the map to the WebView; the map is
	 * empty when there are no videos, and a repeated guid keeps the later relation list. The
	 * listener reports recommendation exposures and replays using identifiers from the shared
	 * state.
	 */
	private void bindRecommendVideos(IfengWebView dw) {
		if (dw != null) {
			HashMap<String, ArrayList<VideoRelation>> videoMap = new HashMap<String, ArrayList<VideoRelation>>();
			ArrayList<VideoBody> videos = getData().getBody().getVideos();
			if (videos != null && !videos.isEmpty()) {
				for (VideoBody videoBody : videos) {
					if (videoBody != null) {
						videoMap.put(videoBody.getGuid(), videoBody.getRelation());
					}
				}
			}
			dw.setVideoRecommendData(videoMap);
			dw.setOnVideoRecommendListener(new IfengWebView.VideoRecommendListener() {
				@Override
				public void onRecommendShown(String documentId, int position) {
					RelativeVideoExposure.newRelativeVideoExposure()
					.addDocID(documentId)
					.addPosition(String.valueOf(position))
					.addRefvid(detailState.getRefVid())
					.addChannelStatistic(getData().getDocumentIdfromMeta())
					.addRecomToken(detailState.getRecomToken())
					.addXtoken(detailState.getXToken())
					.addSimid(detailState.getSimId())
					.start();
				}
				
				@Override
				public void onReplay() {
					new ActionStatistic.Builder()
					.addType(StatisticUtil.StatisticRecordAction.repeat)
					.addId(detailState.getRefVid())
					.addPty(StatisticUtil.StatisticPageType.article.toString())
					.addSrc(detailState.getDocumentId())
					.addRecomToken(detailState.getRecomToken())
					.addXToken(detailState.getXToken())
					.addSimId(detailState.getSimId())
					.builder()
					.runStatistics();
				}
			});
		}
	}
	
	/**
	 * Detaches the WebView from its parent, then stops it, disables JavaScript, clears history,
	 * loads a blank page and destroys it; the holder keeps its reference to the destroyed view
	 * afterwards.
	 */
	public void destroyWebView() {
		if ((holder != null) && (holder.webView != null)) {
			ViewParent parent = holder.webView.getParent();
			if (parent != null) {
				((ViewGroup)parent).removeView(holder.webView);
			}
			holder.webView.stopLoading();
			holder.webView.getSettings().setJavaScriptEnabled(false);
			holder.webView.clearHistory();
			holder.webView.loadUrl("about:blank");
			holder.webView.removeAllViews();
			holder.webView.destroy();
		}
	}
	
	public void scrollToTop() {
		if ((holder != null) && (holder.webView != null)) {
			holder.webView.onScroll(0);
		}
	}
	
	public void clearContent() {
		if ((holder != null) && (holder.webView != null)) {
			holder.webView.clear();
		}
	}
	
	public void pauseMedia() {
		if ((holder != null) && (holder.webView != null)) {
			holder.webView.pause();
		}
	}
	
	public void resumeMedia() {
		if ((holder != null) && (holder.webView != null)) {
			holder.webView.start();
		}
	}
	
	public boolean isMediaPlaying() {
		return ((holder != null) && (holder.webView != null)) ? holder.webView.isPlaying() : false;
	}
	
	public boolean isFullScreen() {
		return ((holder != null) && (holder.webView != null)) ? holder.webView.isFullScreen() : false;
	}
	
	/**
	 * Returns what the WebView's backPress reports, or false before any render, so the caller can
	 * fall back to its own handling.
	 */
	public boolean onBackPressed() {
		return ((holder != null) && (holder.webView != null)) ? holder.webView.backPress() : false;
	}
	
	public void stopAudio() {
		if ((holder != null) && (holder.webView != null)) {
			holder.webView.stopAudio();
		}
	}
	
	/**
	 * Only documents with a non-empty survey list request an ad. The first material of the first
	 * returned ad is stored in the shared state, its pv URLs are submitted, and its image is
	 * loaded into an unattached ImageView used only as a load target. The loaded bitmap is
	 * re-encoded as base64 and passed to the page, while a failed load, a placeholder or a request
	 * error hides the survey ad in the page.
	 */
	private void loadSurveyAd(final IfengWebView webView) {
		List<SurveyList> surveylist = getData().getBody().getSurveylist();
		if (surveylist == null || surveylist.size() <= 0) {
			return;
		}
		AdvertManager.Callback2<ArrayList<PlutusBean>> callback = new AdvertManager.Callback2<ArrayList<PlutusBean>>() {
			@Override
			public void onSuccess(ArrayList<PlutusBean> ads) {
				// An empty result or a list without materials leaves the page untouched, as
				// onEmpty does.
				if ((ads != null) && ads.size() > 0) {
					PlutusBean plutusBean = ads.get(0);
					if (plutusBean != null) {
						ArrayList<AdMaterial> adMaterials = plutusBean.getAdMaterials();
						if ((adMaterials != null) && (adMaterials.size() != 0)) {
							AdMaterial surveyAd = adMaterials.get(0);
							if (surveyAd != null) {
								AdMaterial adMaterial = adMaterials.get(0);
								detailState.setAdMaterial(adMaterial);
								if (adMaterial != null) {
									StatisticUtil.submitDefault(adMaterial.getAdId(),
											adMaterial.getPid(),adMaterial.getAdAction().getPvurl());
								}
								IfengNewsApp
										.getImageLoader()
										.loadImage(new ImageRequest(surveyAd
												.getImageURL(),
												new ImageView(activity),
												Bitmap.class,
												258, activity),
												new ImageLoader2.DisplayCallback() {
													@Override
													public void showFailed(ImageView view) {
														setSurveyAd2(webView, null);
													}

													@Override
													public void showPlaceholder(ImageView view) {
														setSurveyAd2(webView, null);
													}

													@Override
													public void showResource(ImageView view,
															Drawable drawable,
															Context context) {
														// 将drawable转换成bitmap，然后再转换成base64格式的字符串
														if ((drawable != null) && (drawable instanceof BitmapDrawable)) {
															// PNG ignores the quality value, so the bitmap is
															// stored losslessly; NO_WRAP keeps the base64 on one
															// line so it fits inside the single-quoted script
															// string. A failure here is only logged and the page
															// is not called.
															try {
																ByteArrayOutputStream baos = new ByteArrayOutputStream();
																Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
																bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
																String base64 = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
																setSurveyAd2(webView, base64);
															} catch (Exception e) {
																e.printStackTrace();
															}
														}
													}
												});
							}
						}
					}
				}
			}

			@Override
			public void onError(Constants.ERROR error) {
				// 调用js方法，隐藏测验广告
				setSurveyAd2(webView, null);
			}

			@Override
			public void onEmpty() {

			}
		};
		// Requests the carousel slot at a fixed position id.
		Map<String, String> params = new HashMap<String, String>();
		params.put("select", "adCarousel");
		params.put("position", "10015305");
		AdvertManager.request(params, callback);
	}

	/**
	 * 通过js方法，将测验广告的图片(base64格式的字符串)设置上去 当base64的字符串为null，则隐藏测验广告
	 * 
	 * @param webView
	 * @param base64Str
	 */
	private void setSurveyAd2(final IfengWebView webView,
			final String base64Str) {
		// Does nothing before a render. The delayed call runs 400 ms later on the looper of the
		// thread that calls this method, while the hide call is issued at once.
		if (holder != null) {
			if (TextUtils.isEmpty(base64Str)) {
				webView.loadUrl("javascript:setSurveyAd('')");
			} else {
				// 延时设置测验广告
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						webView.loadUrl("javascript:setSurveyAd('data:image/jpeg;base64,"
								+ base64Str.trim() + "')");
					}
				}, 400);
			}
		}
	}

	public IfengWebView getWebView() {
		return holder != null ? holder.webView : null;
	}

	/**
	 * Looks up the four views of the detail layout; a new instance is created on every render.
	 */
	class DocDetailHolder {

		IfengWebView webView;
		RecyclingImageView topBannerImage;
		RelativeLayout bannerLayout;
		ImageView closeButton;

		private DocDetailHolder() {}

		public void bindViews(View view) {
			topBannerImage = (RecyclingImageView) view.findViewById(R.id.img_topic_banner_ads);
			webView = (IfengWebView) view.findViewById(R.id.doc_detail_web);
			closeButton = (ImageView) view.findViewById(R.id.banner_close_btn);
			bannerLayout = (RelativeLayout) view.findViewById(R.id.banner_layout);
		}
	}
}
