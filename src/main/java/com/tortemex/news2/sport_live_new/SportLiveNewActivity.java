/*
 * Shows one sports match as a three-page pager (live feed, chat, news) under a header that fills
 * in once the match API returns match info, with a bottom toolbar that can swap into a comment
 * panel for posting chat messages. matchId is resolved first in initViews and then drives every
 * API URL and statistics id. titleBean stays null until the matchinfo request succeeds, and
 * header.isTitleLoaded() gates sharing and commenting because both read it. Video playback goes
 * through a SportVideoManager, created only when the match has a live video URL. The process-wide
 * VideoPlaybackManager is stopped on page changes, and screen-orientation changes are routed to
 * the header or the pager according to layoutMode.
 */
package com.tortemex.news2.sport_live_new;

import unnamed.ShareMessageHandler;

import unnamed.KeyboardUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.AppBaseActivity;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.activity.SportDataActivity;
import com.tortemex.news2.advertise.MallDetailActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.OpenStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.fragment.SportLiveNewsFragment;
import com.tortemex.news2.photo_text_live.view.HeadLayer;
import com.tortemex.news2.photo_text_live.view.LiveAndChatViewPager;
import com.tortemex.news2.service.RedidentPushService;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.sport_live_new.entity.Replyer;
import com.tortemex.news2.sport_live_new.entity.SportLiveNewTitleBean;
import com.tortemex.news2.sport_live_new.view.SportHeader;
import com.tortemex.news2.sport_live_new.view.SportLiveToolView;
import com.tortemex.news2.sport_live_new.view.SupportBannerView;
import com.tortemex.news2.usercenter.activity.AccountLoginActivity;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.UserCreditManager;
import com.tortemex.news2.vote.entity.VoteResult;
import com.tortemex.news2.widget.MyViewPager;
import com.tortemex.news2.widget.TouchEventInterceptRelativeLayout;
import com.tortemex.news2.widget.VideoItemMediaController;
import com.tortemex.news2.widget.videoview.VideoItemView;
import com.jaltavia.view.RecyclingImageView;

import java.net.URLEncoder;
import java.util.ArrayList;

import unnamed.ActivityLauncher;
import unnamed.AppConfig;
import unnamed.AppLogger2;
import unnamed.ResponseParser;
import unnamed.ImageRequest;
import unnamed.DialogUtil;
import unnamed.DocIdChecker;
import unnamed.EventSkinManager;
import unnamed.RequestManager;
import unnamed.ImageLoader;
import unnamed.NetworkUtils;
import unnamed.BaseRequest;
import unnamed.UserAccountStore;
import unnamed.RequestExecutor;
import unnamed.RequestCallback;
import unnamed.ShareDialog;
import unnamed.ShareMessageHandler;
import unnamed.SportVideoManager;
import unnamed.ToastHelper;
import unnamed.UrlBuilder;
import unnamed.ApiUrls;
import unnamed.VideoPlayback;
import unnamed.VideoPlaybackManager;
import unnamed.VoteCallback;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class SportLiveNewActivity extends AppBaseActivity implements VideoPlayback.ShareListener, View.OnClickListener,
		HeadLayer.HeadLayerListener, MyViewPager.OnPageChangeListener, VideoItemView.OnVideoStartListener  {

    /**
     * Holds three pages: index 0 is the live fragment (tag "live"), 1 is chat ("chat") and 2 is
     * news ("news"). getCurrentFragment and the tab handlers rely on this index-to-tag mapping.
     */
    private LiveAndChatViewPager viewPager;

    /**
     * Comes from the last segment of a VIEW intent's data URI, or else from the "matchid" extra.
     * It is appended to every MatchAPI and sendChat URL and forms the statistics id "sportlive_" +
     * matchId.
     */
    public String matchId;
    /**
     * Channel of the news page (SportLiveNewsFragment): the match's own news, keyed by its id.
     */
    public String channelUrl;
    /**
     * Read from the intent in initViews; only the default branch of recordPageStatistic uses it,
     * adding it as "$simid=".
     */
    private String simId;
    /**
     * Set by startComment. When both this and replyToName are non-empty, buildChatUrl adds
     * toid/toname, and submitComment records a reply rather than a follow action. Both keep their
     * values until the next startComment call.
     */
    private String replyToId;
    private String replyToName;
    /**
     * Filled from the thumbnail extra in loadMatchData; when non-empty, the share button passes it
     * as the single share image.
     */
    private String thumbnail;

    /**
     * Null until the matchinfo request succeeds. doShareArticle and buildChatUrl dereference it,
     * which is why the share button and startComment first check header.isTitleLoaded().
     */
    public SportLiveNewTitleBean titleBean;

    /**
     * Looked up only inside initVideoPlayer, so it stays null for matches without a live video
     * URL.
     */
    private RelativeLayout videoWrapper;
    /**
     * Starts hidden, and loadAdvertisement sets it back to INVISIBLE on every failure path. It
     * becomes visible only when a non-null bitmap arrives.
     */
    private RecyclingImageView adImage;

    /**
     * Its visibility is the comment-mode flag: onBackPressed and onKeyUp check it to close the
     * panel instead of leaving the screen.
     */
    private View commentLayout;
    private EditText commentEditText;
    public SportHeader header;
    private SportLiveToolView toolView;
    private View writeCommentView;
    private View shareView;
    private RecyclingImageView cashImage;

    /**
     * Set after one successful vote. From then on, taps on either team's support views only show
     * the already-voted message, for as long as this activity instance lives.
     */
    private boolean hasVoted;
    /**
     * Becomes true only inside finish when it launches the home screen. After that, every later
     * finish call skips its whole body, including super.finish().
     */
    private boolean homeRedirected;
    
    /**
     * Stays null unless initVideoPlayer found a video URL, so the play and minimize paths check it
     * before use.
     */
    public SportVideoManager videoManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so that the inflated layout
        // picks up the day or night styles.
        if (AppConfig.isNightMode) {
            setTheme(R.style.nightTheme);
        } else {
            setTheme(R.style.dayTheme);
        }
        themeMode  = 0;
        super.onCreate(savedInstanceState);
        if (AppLogger2.devMode) {
            logEvents("onCreate");
        }
        setContentView(R.layout.sport_live_new_main);
        // initViews must run before recordPageStatistic, because it sets matchId and simId, which
        // the statistics string is built from.
        initViews();
        recordPageStatistic();
    }

    /**
     * Returns the application-wide HTTP manager. The matchinfo, online, vote-count, vote and
     * share-title requests are all queued here.
     */
    public RequestManager getRequestQueue() {
        return IfengNewsApp.getHttpManager();
    }
    
    public int getCurrentPageIndex() {
        return viewPager.getCurrentItem();
    }

	private void initViews() {
		// For a deep link such as a URI ending in "/123", matchId becomes "123". The launch is
		// also marked as not a normal app start.
		if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
			IfengNewsApp.isNormalLaunch = false;
			matchId = getIntent().getData().getLastPathSegment();
			lastPageType = 4;
		}
		// This fallback runs whenever the URI gave nothing or the action was not VIEW.
		if (TextUtils.isEmpty(matchId)) {
			matchId = getIntent().getStringExtra("matchid");
		}
		// Both push actions mark the app as opened from a push. The long-standing variant also
		// records an open statistic for the match id and restarts RedidentPushService.
		if ("action.com.ifeng.news2.push".equals(getIntent().getAction())) {
			lastPageType = 2;
			IfengNewsApp.isFromPush = true;
			isAppStarted = false;
		} else if ("action.com.ifeng.news2.push.longstand".equals(getIntent().getAction())) {
			OpenStatistic.newOpenStatistic().addID((String) getIntentExtra("matchid")).start();
			lastPageType = 13;
			IfengNewsApp.isFromPush = true;
			isAppStarted = false;
			RedidentPushService.start(this, true);
		}
		// The news page's channel is keyed by the same value as the match id.
		channelUrl = matchId;
		simId = (String) getIntentExtra("extra.item.simid");
		viewPager = (LiveAndChatViewPager) findViewById(R.id.vPager_liveandchat);
		viewPager.setOnPageChangeListener(this);
		// With the adapter's count of 3, a limit of 3 covers every page, so paging between tabs
		// does not tear down the other fragments.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setAdapter(new SportLiveNewAdapter(getSupportFragmentManager()));

		header = (SportHeader) findViewById(R.id.live_head_layout);
		header.setHeadLayerListener(this);
		header.setVideoStartListener(this);
		viewPager.setHeadTopView(header);
		// Swiping is disabled here and again in landscape; page changes come from onTabClick
		// instead.
		viewPager.setTouchable(false);
		adImage = (RecyclingImageView) findViewById(R.id.iv_ad);
		// The header stays hidden until matchinfo succeeds and showHeader reveals it.
		header.setVisibility(View.GONE);

		// The header's listeners are wired above, before the three match requests are queued, so
		// their callbacks find a ready header.
		loadMatchData(matchId);

		commentLayout = findViewById(R.id.photo_and_text_comment_module);
		// The screen opens in toolbar mode; setCommentMode(true) later swaps the toolbar for this
		// panel.
		commentLayout.setVisibility(View.GONE);
		commentEditText = (EditText) findViewById(R.id.detail_comment_editText);
		commentEditText.setHint(getResources().getString(R.string.talk_straight));

		toolView = (SportLiveToolView) findViewById(R.id.bottom_module);
        toolView.setDocumentId(matchId);

		writeCommentView = findViewById(R.id.ifeng_live_bottom_writer_comment);
		writeCommentView.setOnClickListener(this);

		findViewById(R.id.ifeng_live_bottom_back).setOnClickListener(this);
		shareView = findViewById(R.id.ifeng_live_bottom_share);
		shareView.setOnClickListener(this);
		cashImage = (RecyclingImageView) findViewById(R.id.event_share_cash);

		refreshSkin();
		// Re-applies the skin whenever it changes. onDestroy clears this static listener so that
		// it stops pointing at this activity.
		EventSkinManager.setListener(new EventSkinManager.OnSkinChangedListener() {

			@Override
			public void onSkinChanged() {
				refreshSkin();
			}
		});

		View moreImage = findViewById(R.id.ifeng_live_bottom_data);
		moreImage.setVisibility(View.VISIBLE);
		moreImage.setOnClickListener(this);

		findViewById(R.id.detail_close_commment_button).setOnClickListener(this);
		findViewById(R.id.detail_submit_comment_button).setOnClickListener(this);

		// These share shortcuts inside the comment panel are always hidden on this screen.
		findViewById(R.id.share_to_pengyou).setVisibility(View.GONE);
		findViewById(R.id.share_to_weibo).setVisibility(View.GONE);
		findViewById(R.id.share_Prompt).setVisibility(View.GONE);

		// Tapping the input opens comment mode even if it was reached without startComment,
		// leaving the reply target as it was.
		commentEditText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setCommentMode(true);
			}
		});
		commentEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Caps the input at 300 characters. For example, pasting 350 characters deletes
				// positions 300 to 350, leaving 300. The nested callback caused by the delete then
				// sees a length of 300 and does nothing more.
				if (300 < s.length()) {
					s.delete(300, s.length());
				}
			}
		});

		// Leaves comment mode first, which hides the keyboard and panel, before the policy page
		// opens.
		findViewById(R.id.policy_text).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setCommentMode(false);
				ActivityLauncher.startPolicy(hostActivity);
			}
		});
	}

	/**
	 * Applies the skin to the comment hint and to the share button with its reward image; it runs
	 * at startup and on every skin change.
	 */
	private void refreshSkin() {
		EventSkinManager.apply(commentEditText, getResources().getString(R.string.talk_straight), EventSkinManager.TYPE_COMMENT);
		EventSkinManager.apply(shareView, cashImage, EventSkinManager.TYPE_SHARE);
	}

	/**
	 * Finds the live fragment by tag whatever page is current and stops its video.
	 * refreshCurrentFragment does the same only when the live page is the current one.
	 */
	private void refreshLiveFragment() {
		Fragment fragment = getSupportFragmentManager().findFragmentByTag("live");
		if ((fragment != null) && (fragment instanceof SportLiveNewForLiveFragment)) {
			((SportLiveNewForLiveFragment) fragment).stopVideo();
		}
	}

	/**
	 * Builds the banner from the JSON in AppConfig.sportLiveAdJson. Its "imgUrl" is loaded into
	 * adImage, and its "url" is opened in MallDetailActivity on click. An empty config, an empty
	 * imgUrl or any parse exception (such as a missing key) hides the banner.
	 */
	private void loadAdvertisement() {
		if (!TextUtils.isEmpty(AppConfig.sportLiveAdJson)) {
			try {
				if (AppLogger2.devMode) {
					logEvents("loadAdv");
				}
				final JsonObject json = new JsonParser().parse(AppConfig.sportLiveAdJson).getAsJsonObject();
				final String imgUrl = json.get("imgUrl").getAsString();
				if (!TextUtils.isEmpty(imgUrl)) {
					IfengNewsApp.getImageLoader().loadImage(new ImageRequest(imgUrl, adImage, Bitmap.class, 258, this), new ImageLoader.ImageLoadListener() {

						@Override
						public void onLoadStart(ImageView view) {
							// The image is kept invisible while loading and on failure, so no
							// stale or empty banner shows.
							view.setVisibility(View.INVISIBLE);
						}

						@Override
						public void onLoadFailed(ImageView view) {
							view.setVisibility(View.INVISIBLE);

						}

						@Override
						public void onLoadComplete(ImageView view, BitmapDrawable bitmap, Context context) {
							if (bitmap != null) {
								view.setVisibility(View.VISIBLE);
								view.setImageDrawable(bitmap);
								if (AppLogger2.devMode) {
									logEvents("loadAdv", "success", imgUrl);
								}
								// The click target "url" is read from the parsed JSON at click
								// time, not while loading.
								view.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent intent = new Intent(SportLiveNewActivity.this, MallDetailActivity.class);
										intent.putExtra("URL", json.get("url").getAsString());
										startActivity(intent);
										overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
									}
								});

								// The fade-in runs only when the loader supplies a context;
								// otherwise the image simply appears.
								if (context != null) {
									Animation fadeAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
									view.startAnimation(fadeAnimation);
								}
							}
						}
					});
				} else {
					adImage.setVisibility(View.INVISIBLE);
				}
			} catch (Exception e) {
				adImage.setVisibility(View.INVISIBLE);
			}
		} else {
			adImage.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Maps the pager index to the fragment tag used by the adapter. It returns null for an index
	 * outside 0 to 2 or when no fragment with that tag is found.
	 */
	private Fragment getCurrentFragment() {
		Fragment result = null;
		int selectedIndex = viewPager.getCurrentItem();
		if (selectedIndex == 0) {
			result = getSupportFragmentManager().findFragmentByTag("live");
		} else if (selectedIndex == 1) {
			result = getSupportFragmentManager().findFragmentByTag("chat");
		} else if (selectedIndex == 2) {
			result = getSupportFragmentManager().findFragmentByTag("news");
		}
		return result;
	}

	@Override
	protected void onResume() {
		// These are shared static fields, so they describe whichever page resumed last; setting
		// them on every resume restores this match's page id after returning from another screen.
		StatisticUtil.pageId = "sportlive_" + matchId;
		StatisticUtil.currentPageType = StatisticUtil.StatisticPageType.sportslive.toString();
		super.onResume();
	}

	/**
	 * Works on the process-wide playback singleton in the order mark stopped, stop, release. It is
	 * static, and it is called on every page change and before each video click is handled.
	 */
	public static void stopPlayers() {
		VideoPlaybackManager.getInstance().setStopped(true);
		VideoPlaybackManager.getInstance().stop();
		VideoPlaybackManager.getInstance().release();
	}

	/**
	 * The plain share path; voteSupport-style shares call fetchTitleAndShare with isVote true
	 * instead.
	 */
	public void shareArticle(final String title, final String re_title, final ArrayList<String> imgUrl, final BaseShareUtil.ArticleType articleType) {
		fetchTitleAndShare(title, re_title, imgUrl, articleType, false);
	}

	/**
	 * Re-requests matchinfo so that the share text uses the server's current re_title. On success
	 * with a non-empty re_title, that value replaces the title argument; otherwise, or on failure,
	 * the given values are kept. Either way doShareArticle opens the dialog, so sharing never
	 * stalls on the network.
	 */
	public void fetchTitleAndShare(final String title, final String re_title, final ArrayList<String> imgUrl, final BaseShareUtil.ArticleType articleType,
			final boolean isVote) {
		String headUrl = AppConfig.sportLiveApiBase + "MatchAPI.php?matchid=" + matchId;

		String url = headUrl + "&type=matchinfo";

		ImageRequest dataRequest = new ImageRequest(UrlBuilder.build(url), new RequestCallback<SportLiveNewTitleBean>() {

			@Override
			public void onLoadFinish(ImageRequest<?, ?, SportLiveNewTitleBean> request) {

			}

			@Override
			public void onLoadSuccess(ImageRequest<?, ?, SportLiveNewTitleBean> request) {

				// get title from server
				SportLiveNewTitleBean titleBean = request.getResult();
				String realReTitle = title;
				// For example, if the server returns the re_title "Final: A vs B", the dialog
				// title becomes that text, while re_title keeps the caller's value.
				if (titleBean != null && !TextUtils.isEmpty(titleBean.getRe_title())) {
					realReTitle = titleBean.getRe_title();
				}
				doShareArticle(realReTitle, re_title, imgUrl, articleType, isVote);

			}

			@Override
			public void onLoadFail(ImageRequest<?, ?, SportLiveNewTitleBean> request) {
				doShareArticle(title, re_title, imgUrl, articleType, isVote);
			}
		}, SportLiveNewTitleBean.class, ApiUrls.sportLiveNewTitleParser(), 259);
		getRequestQueue().addRequest(dataRequest);
	}

	/**
	 * Both text values fall back to titleBean's title only when both are empty; this dereferences
	 * titleBean, which callers guarantee by checking isTitleLoaded.
	 */
	private void doShareArticle(String title, String re_title, final ArrayList<String> imgUrl, final BaseShareUtil.ArticleType articleType,
			final boolean isVote) {
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(re_title)) {
        	title = titleBean.getTitle();
        	re_title =  titleBean.getTitle();
        }

        if (!TextUtils.isEmpty(re_title)) {
            // Caps the subtitle at 30 characters plus "...": a 45-character re_title becomes its
            // first 30 characters followed by "...", 33 characters in all. An empty value becomes
            // the default share text instead.
            int maxLength = 30;
            if (re_title.length() > maxLength) {
                re_title = re_title.substring(0, maxLength) + "...";
            }
        } else {
        	 re_title = getResources().getString(R.string.share_text_from_default);
        }
		
        // The channel extra may be absent; it is passed to the dialog as is.
        Channel channel = (Channel) getIntent().getParcelableExtra("extra.com.ifeng.news2.channel");
        ShareDialog shareDialog = new ShareDialog(this, new ShareMessageHandler(this), 
        		AppConfig.sportLiveShareUrl
        		+ "?mt=" + matchId,
        		title, re_title, imgUrl, matchId,
        		StatisticUtil.StatisticPageType.sportslive, articleType, null, channel);
        // Marks the dialog as a vote share when it came through fetchTitleAndShare with isVote
        // true.
        shareDialog.setVote(isVote);
        shareDialog.show(this);

    }

	/**
	 * Does nothing before the title has loaded, because buildChatUrl needs titleBean's chat room
	 * id. A null id and name mean a plain comment, while non-null values set up a reply.
	 */
	public void startComment(String replayId, String replayName) {
		if (header.isTitleLoaded()) {
			// The reply target is stored even when the network check below fails and no panel
			// opens.
			this.replyToId = replayId;
			this.replyToName = replayName;
			if (NetworkUtils.isNetworkConnected()) {
				// Resize mode lets the window shrink above the keyboard, so the comment panel
				// stays visible.
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
				if (AppLogger2.devMode) {
					logEvents("writeComment", replayId, replayName);
				}
				setCommentMode(true);
			} else {
				ToastHelper.getInstance(this).show(R.drawable.toast_slice_wrong, R.string.network_err_title, R.string.network_err_message);
			}
		}
	}

	/**
	 * The single switch for comment mode: it swaps the toolbar and the comment panel, shows or
	 * hides the keyboard on the input, and toggles whether the body layout takes touch events. The
	 * back handlers, the close button, the policy link and successful submits all leave through
	 * it.
	 */
	public void setCommentMode(boolean show) {
		if (show) {
			toolView.setVisibility(View.GONE);
			commentLayout.setVisibility(View.VISIBLE);
		} else {
			toolView.setVisibility(View.VISIBLE);
			commentLayout.setVisibility(View.GONE);
		}
		KeyboardUtils.setKeyboardVisible(getApplicationContext(), commentEditText, show);
		((TouchEventInterceptRelativeLayout) findViewById(R.id.liveandchat_body)).setTouchable(show);
	}

	/**
	 * Records one page-view statistic chosen by the intent action, as "key=value" pairs joined by
	 * "$". For a push launch on match 123, the string is
	 * "id=sportlive_123$ref=push$type=sportslive".
	 */
	private void recordPageStatistic() {

		String pageId = "sportlive_" + matchId;

		if ("action.com.ifeng.news2.form_topic2".equals(getIntent().getAction())) {
			// 专题页统计
		    StatisticUtil.recordActionWithContext(getApplicationContext(), StatisticUtil.StatisticRecordAction.page,
                    "id=" + pageId + "$ref=topic_"
                            + getIntent().getStringExtra("extra.com.ifeng.news2.galagery")
                            + "$type="
                            + StatisticUtil.StatisticPageType.sportslive);
        } else if ("action.com.ifeng.news2.push".equals(getIntent().getAction())) {
            // 推送
            StatisticUtil.recordActionWithContext(getApplicationContext(), StatisticUtil.StatisticRecordAction.page,
                    "id=" + pageId + "$ref=push$type="
                            + StatisticUtil.StatisticPageType.sportslive);
        } else if ("action.com.ifeng.news2.push.longstand".equals(getIntent().getAction())) {
            StatisticUtil.recordActionWithContext(getApplicationContext(), StatisticUtil.StatisticRecordAction.page,
                    "id=" + pageId + "$ref=notification$type="
                            + StatisticUtil.StatisticPageType.sportslive);
        } else if (Intent.ACTION_VIEW.equals(getIntent().getAction())
                && getIntent().hasExtra("extra.com.ifeng.news2.page.ref")) {
            StatisticUtil.recordActionWithContext(getApplicationContext(), StatisticUtil.StatisticRecordAction.page,
                    "id=" + pageId + "$ref=" + getIntent().getStringExtra("extra.com.ifeng.news2.page.ref") + "$type="
                            + StatisticUtil.StatisticPageType.sportslive);
        } else if ("com.tortemex.news2.action.from_kx".equals(getIntent().getAction())) {
            StatisticUtil.recordActionWithContext(getApplicationContext(), StatisticUtil.StatisticRecordAction.page,
                    "id=" + pageId + "$ref=sy$type="+ StatisticUtil.StatisticPageType.sportslive + "$tag=t8");
        } else if ("ifeng.news.action.subscription".equals(getIntent().getAction())) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("id=").append(pageId);
            stringBuilder.append("$ref=").append(getIntent().getStringExtra("extra.com.ifeng.news2.page.ref"));
            stringBuilder.append("$type=").append(StatisticUtil.StatisticPageType.sportslive);

            String asrc = getIntent().getStringExtra("ifeng.page.attribute.src");
            stringBuilder.append("$src=").append(asrc);
            StatisticUtil.recordActionWithContext(getApplicationContext(), StatisticUtil.StatisticRecordAction.page, stringBuilder.toString());

        } else if ("action.com.ifeng.news2.from_head_image".equals(getIntent().getAction())) {
            // 头部焦点图页面统计
            String refer = null;
            // The channel id becomes the ref when the parcelable is a Channel, and an empty ref
            // otherwise. reftype and rToken are added only when non-empty.
            Object object = getIntent().getExtras().getParcelable("extra.com.ifeng.news2.channel");
            if (object != null && object instanceof Channel) {
                refer = ((Channel) object).getId();
            }
            String ref_type = getIntent().getStringExtra("extra.com.ifeng.news2.ref_type");
            String token = getIntent().getStringExtra("extra.com.ifeng.news2.recom_Token");

            StringBuilder builder = new StringBuilder();
            builder.append("id=").append(pageId);
            builder.append("$ref=").append(refer == null ? "" : refer);
            builder.append("$type=").append(StatisticUtil.StatisticPageType.sportslive);
            builder.append("$tag=t3");
            if (!TextUtils.isEmpty(ref_type)) {
                builder.append("$reftype=").append(ref_type);
            }

            if (!TextUtils.isEmpty(token)) {
                builder.append("$rToken=").append(token);
            }

            StatisticUtil.recordActionWithContext(getApplicationContext(), StatisticUtil.StatisticRecordAction.page, builder.toString());
        } else if ("action.com.ifeng.news2.from_user_center".equals(getIntent().getAction())) {
            // This branch uses the PageStatistic builder, with the ref derived from the user GUID
            // extra.
            new PageStatistic.Builder().addID(pageId)
                    .addRef(StatisticUtil.getPhPageId(getIntent()
                            .getStringExtra("EXTRA_USER_GUID")))
                    .addType(StatisticUtil.StatisticPageType.sportslive).builder()
                    .runStatistics();
        } else if ("action.com.ifeng.news2.from_search".equals(getIntent().getAction())) {
			// 搜索页来源
			new PageStatistic.Builder().addID(pageId)
					.addRef(getIntent().getStringExtra("extra.com.ifeng.news2.page.ref"))
					.addType(StatisticUtil.StatisticPageType.article).builder()
					.runStatistics();
		} else if ("com.tortemex.intent.URL_SCHEMA".equals(getIntent().getAction())) {
            // Adds the "sw" extra as well, and like the search branch it records the page type as
            // article rather than sportslive.
            new PageStatistic.Builder().addID(pageId)
                    .addRef(getIntent().getStringExtra("extra.com.ifeng.news2.page.ref"))
                    .addSw(getIntent().getStringExtra("sw"))
                    .addType(StatisticUtil.StatisticPageType.article).builder()
                    .runStatistics();
        }else if ("com.tortemex.news2.action.from_sports_header".equals(getIntent().getAction())) {
            //体育公共头部入口
            new PageStatistic.Builder().addID(pageId)
                    .addRef(StatisticUtil.SpecialPageId.outing.toString())
                    .addType(StatisticUtil.StatisticPageType.sportslive).builder()
                    .runStatistics();
        } else {

			// The fallback records a statistic only when a channel extra exists; without one,
			// nothing is recorded for this visit.
			Channel channel = getIntent().getParcelableExtra("extra.com.ifeng.news2.channel");
			if (channel != null) {
				String ref_type = getIntent().getStringExtra("extra.com.ifeng.news2.ref_type");
				String token = getIntent().getStringExtra("extra.com.ifeng.news2.recom_Token");

				StringBuilder builder = new StringBuilder();
				builder.append("id=").append(pageId);
				builder.append("$ref=").append(channel.getId());
				builder.append("$type=").append(StatisticUtil.StatisticPageType.sportslive);
				if (!TextUtils.isEmpty(ref_type)) {
					builder.append("$reftype=").append(ref_type);
				}

				if (!TextUtils.isEmpty(token)) {
					builder.append("$rToken=").append(token);
				}
				if (!TextUtils.isEmpty(simId)) {
					builder.append("$simid=").append(simId);
				}
				StatisticUtil.recordActionWithContext(getApplicationContext(), StatisticUtil.StatisticRecordAction.page, builder.toString());
			}
		}
	}

	/**
	 * Idempotent: later calls find the header already visible and change nothing, so the selection
	 * line is shown once together with it.
	 */
	public void showHeader() {
		if (header.getVisibility() != View.VISIBLE) {
			header.setVisibility(View.VISIBLE);
			findViewById(R.id.iv_selectedLine).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Checks are ordered: network first, then non-blank text, then login. A logged-out user is
	 * sent to the login screen with request code 0x65, and the typed text stays in the field.
	 */
	private void submitComment() {
		if (!NetworkUtils.isNetworkConnected()) {
			ToastHelper.getInstance(hostActivity).show(R.drawable.toast_slice_wrong, R.string.network_err_title, R.string.network_err_message);
		} else if (!hasCommentText()) {
			ToastHelper.getInstance(hostActivity).show(R.drawable.toast_slice_wrong, R.string.toast_edit_empty_title, R.string.toast_edit_empty_content);
		} else if (UserAccountStore.getInstance(this).isLoggedIn()) {
			StatisticUtil.StatisticRecordAction action;
			// Only when both reply fields are non-null does this count as a reply; otherwise it
			// counts as a follow.
			if ((replyToId != null) && (replyToName != null)) {
				action = StatisticUtil.StatisticRecordAction.reply;
			} else {
				action = StatisticUtil.StatisticRecordAction.follow;
			}

			Channel channel = getIntent().getParcelableExtra("extra.com.ifeng.news2.channel");
			String ref = channel != null ? channel.getId() : null;

			new ActionStatistic.Builder().addType(action).addCh(ref).addId("sportlive_" + matchId).builder().runStatistics();

			// The order matters: sendChatMessage reads the input text synchronously while building
			// the URL, so clearing the field first would send empty content. The panel closes
			// right away, without waiting for the response.
			sendChatMessage();
			clearCommentInput();
			closeComment();
		} else {
			Intent intent = new Intent(this, AccountLoginActivity.class);
			intent.setClass(this, AccountLoginActivity.class);
			intent.putExtra("UserCenter", false);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			startActivityForResult(intent, 0x65);
		}
	}

	/**
	 * Wraps the URL from buildChatUrl in a BaseRequest that parses a Replyer and runs it on the
	 * RequestExecutor singleton. On success it toasts, reloads the chat page, adds user credit and
	 * fires the comment event; on failure it only toasts and logs.
	 */
	private void sendChatMessage() {

		final String url = buildChatUrl();
		BaseRequest<Replyer> request = new BaseRequest<Replyer>() {

			@Override
			protected String getUrl() {
				return url;
			}

			@Override
			protected ResponseParser<Replyer> getParser() {
				return ApiUrls.replyerParser();
			}

			@Override
			protected Class<Replyer> getResultClass() {
				return Replyer.class;
			}
		};

		RequestExecutor.getInstance().execute(request, new RequestExecutor.Callback() {

			@Override
			public void onFailure(Object data) {
				onSendFailure((Replyer) data);
			}

			@Override
			public void onSuccess(Object data) {
				onSendSuccess((Replyer) data);
			}

			public void onSendSuccess(Replyer replyer) {
				
				ToastHelper.getInstance(hostActivity).show(R.drawable.toast_slice_right, R.string.toast_publish_success_title,
						R.string.toast_publish_success_content);

				((SportLiveNewForChatFragment) getSupportFragmentManager().findFragmentByTag("chat")).reload(true);

				// replyToId is null for a plain comment and the reply target's id for a reply.
				UserCreditManager.addCredit(hostActivity, UserCreditManager.CreditType.addByVedioComment, replyToId);

				sendCommentEvent();
				if (AppLogger2.devMode) {
					logEvents("success", url);
				}
			}

			public void onSendFailure(Replyer replyer) {
				ToastHelper.getInstance(hostActivity).show(R.drawable.toast_slice_wrong, "发送失败", "请重试");
				if (AppLogger2.devMode) {
					logEvents("fail", url);
				}
			}

		});
	}

	/**
	 * Appends matchid, roomid from titleBean, toid/toname for replies, uid, userimg when the
	 * account has one, uname and content. For example, the content "Go team!" is sent as
	 * "content=Go+team%21". uname falls back to the uid when the account has no nickname.
	 */
	private String buildChatUrl() {
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append(UrlBuilder.build(AppConfig.sportLiveApiBase + "sendChat?matchid=" + matchId));
		urlBuffer.append("&roomid=" + titleBean.getChatRoomId());
		String uid = UserAccountStore.getInstance(hostActivity).getString("uid");
		if (!TextUtils.isEmpty(replyToId) && !TextUtils.isEmpty(replyToName)) {
			urlBuffer.append("&toid=" + replyToId);
			// The single-argument URLEncoder.encode uses the platform default charset.
			urlBuffer.append("&toname=" + URLEncoder.encode(replyToName));
		}
		urlBuffer.append("&uid=" + uid);
		String uName = UserAccountStore.getInstance(hostActivity).getString("nickname");
		if (TextUtils.isEmpty(uName)) {
			uName = uid;
		}
		
		String img = UserAccountStore.getInstance(hostActivity).getString("thumbnails");
		if(!TextUtils.isEmpty(img)){
            urlBuffer.append("&userimg=" + URLEncoder.encode(img));
        }
		
		urlBuffer.append("&uname=" + URLEncoder.encode(uName));

		urlBuffer.append("&content=" + URLEncoder.encode(commentEditText.getText().toString()));
		return urlBuffer.toString();
	}

	/**
	 * Blank input counts as empty: "   " trims to "" and returns false.
	 */
	private boolean hasCommentText() {
		String text = commentEditText.getText().toString().trim();
		return !TextUtils.isEmpty(text);
	}

	/**
	 * The name used by the close button and after sending; it only leaves comment mode.
	 */
	private void closeComment() {
		setCommentMode(false);
	}

	private void clearCommentInput() {
		commentEditText.setText("");
	}

	/**
	 * Before closing, sets one of StatisticUtil's static back flags according to how the page was
	 * opened. It launches home when the launch action is an outside one or the redirect_home extra
	 * is true and the tab main screen is not visible. The homeRedirected guard makes any finish
	 * call after such a redirect a no-op.
	 */
	@Override
	public void finish() {
		if (!homeRedirected) {
			String from = getIntent().getStringExtra("extra.com.ifeng.news2.channel.article");

            if ("ifeng.news.action.subscription".equals(getIntent().getAction())) {
                // For a subscription launch, an article-origin extra of "true" counts as an
                // article back, and anything else counts as a live back.
                if (!TextUtils.isEmpty(from) && "true".equals(from)) {
                    StatisticUtil.isArticleBack = true;
                } else {
                    StatisticUtil.isLiveBack = true;
                }
            } else if ("action.com.ifeng.news2.from_user_center".equals(getIntent().getAction())) {
                StatisticUtil.isLiveBack = true;
            } else if ("com.tortemex.news2.action.from_sports_header".equals(getIntent().getAction())) {
                StatisticUtil.isLiveBack = true;
            } else {
                StatisticUtil.isArticleBack = true;
            }

			if (DocIdChecker.isOutsideAction(getIntent().getAction()) ||
					getIntent().getBooleanExtra("extra.com.ifeng.news2.redirect_home", false)) {
				if (!IfengTabMainActivity.isVisible) {
					ActivityLauncher.startHome(this);
					homeRedirected = true;
				}
			}

			super.finish();
			// The slide-out animation mirrors the slide-in used when opening sub-screens.
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		}
	}

	/**
	 * 投票
	 */
	public void voteSupport(final SupportBannerView.SupportType left, final VoteCallback<SportLiveNewTitleBean> callback) {
		// Sends the vote as "&type=dovote&side=" plus the SupportType's string form, then passes
		// the result to the callback; voteSupport is always given the header as that callback
		// here.
		String headUrl = AppConfig.sportLiveApiBase + "MatchAPI.php?matchid=" + matchId;

		final String url = headUrl + "&type=dovote&side=" + left;
		ImageRequest dataRequest = new ImageRequest(UrlBuilder.build(url), new RequestCallback<VoteResult>() {

			@Override
			public void onLoadFinish(ImageRequest<?, ?, VoteResult> request) {
				// A status of "0" clears the result's data, so any later getData() on it,
				// including in onLoadSuccess, sees null.
				if ("0".equals(request.getResult().getStatus())) {
					request.getResult().setData(null);
				}
			}

			@Override
			public void onLoadSuccess(ImageRequest<?, ?, VoteResult> request) {
				callback.onVoteResult(left, request.getResult().getData());
				// The flag is set on every success, even when the data was cleared, so a second
				// tap only shows the already-voted message.
				hasVoted = true;
				if (AppLogger2.devMode) {
					logEvents("toUpdateVote", "success", url);
				}
			}

			@Override
			public void onLoadFail(ImageRequest<?, ?, VoteResult> request) {
				if (AppLogger2.devMode) {
					logEvents("toUpdateVote", "fail", url);
				}
			}
		}, VoteResult.class, ApiUrls.voteResultParser(), 257, false);
		getRequestQueue().addRequest(dataRequest);
	}

	/**
	 * Creates the video manager only when the match info carries a non-empty live video URL; a
	 * null extra is treated as "".
	 */
	private void initVideoPlayer(SportLiveNewTitleBean titleBean) {
	    String videoUrl = titleBean.getExtra() == null ? "" : titleBean.getExtra().getVideoLive();
        if (!TextUtils.isEmpty(videoUrl)) {
            // 初始化视频播放器
            videoWrapper = (RelativeLayout) findViewById(R.id.sport_video_big_wrapper);
            videoManager = new SportVideoManager(this, videoWrapper);
            videoManager.setPlayerListener(this);
        }
    }

    /**
     * Queues three independent MatchAPI requests built from the matchId field: matchinfo, online
     * and vote. They can complete in any order. Only the matchinfo callback sets titleBean and
     * marks the title loaded; the other two only update the header.
     */
    public void loadMatchData(String matchId) {
        thumbnail = getIntent().getStringExtra("extra.com.ifeng.news2.thumbnail");

        String headUrl = AppConfig.sportLiveApiBase + "MatchAPI.php?matchid=" + this.matchId;
        String url = headUrl + "&type=matchinfo";

        ImageRequest dataRequest = new ImageRequest(UrlBuilder.build(url), new RequestCallback<SportLiveNewTitleBean>() {

            @Override
            public void onLoadFinish(ImageRequest<?, ?, SportLiveNewTitleBean> request) {

            }

            @Override
            public void onLoadSuccess(ImageRequest<?, ?, SportLiveNewTitleBean> request) {
                // Steps in order: store the bean, fill and show the header, set up video, mark the
                // title loaded (which enables share and comment), load the banner, and tell the
                // live fragment.
                titleBean = request.getResult();
                header.setTitleData(titleBean);
                showHeader();

                // 初始化视频
                initVideoPlayer(titleBean);

                header.setTitleLoaded(true);
                SportLiveNewForLiveFragment fragment = (SportLiveNewForLiveFragment) getSupportFragmentManager().findFragmentByTag("live");
                loadAdvertisement();
                if (fragment != null) {
                    fragment.onTitleLoaded();
                }
                if (AppLogger2.devMode) {
                    logEvents("loadTitleData", "success", url);
                }
            }

            @Override
            public void onLoadFail(ImageRequest<?, ?, SportLiveNewTitleBean> request) {
                if (AppLogger2.devMode) {
                    logEvents("loadTitleData", "fail", url);
                }
            }
        }, SportLiveNewTitleBean.class, ApiUrls.sportLiveNewTitleParser(), 259);
        getRequestQueue().addRequest(dataRequest);

        String headOnlineUrl = AppConfig.sportLiveApiBase + "MatchAPI.php?matchid=" + this.matchId;
        String onlineUrl = headOnlineUrl + "&type=online";

        ImageRequest onlineDataRequest = new ImageRequest(UrlBuilder.build(onlineUrl), new RequestCallback<SportLiveNewTitleBean>() {

            @Override
            public void onLoadFinish(ImageRequest<?, ?, SportLiveNewTitleBean> request) {

            }

            @Override
            public void onLoadSuccess(ImageRequest<?, ?, SportLiveNewTitleBean> request) {
                // Updates the header's online count only; failures just log.
                header.setOnlineData(request.getResult());
                if (AppLogger2.devMode) {
                    logEvents("loadTitleData", "success", onlineUrl);
                }
            }

            @Override
            public void onLoadFail(ImageRequest<?, ?, SportLiveNewTitleBean> request) {
                if (AppLogger2.devMode) {
                    logEvents("loadTitleData", "fail", onlineUrl);
                }
            }
        }, SportLiveNewTitleBean.class, ApiUrls.sportLiveNewTitleParser(), 257, false);
        getRequestQueue().addRequest(onlineDataRequest);

        String voteTotalUrlUrl = AppConfig.sportLiveApiBase + "MatchAPI.php?matchid=" + this.matchId;
        String voteBaseUrl = voteTotalUrlUrl + "&type=vote";

        ImageRequest voteDataRequest = new ImageRequest(UrlBuilder.build(voteBaseUrl), new RequestCallback<SportLiveNewTitleBean>() {

            @Override
            public void onLoadFinish(ImageRequest<?, ?, SportLiveNewTitleBean> request) {

            }

            @Override
            public void onLoadSuccess(ImageRequest<?, ?, SportLiveNewTitleBean> request) {
                // The null side tells the header these are totals to show, not the response to a
                // tap on one side.
                header.onVoteResult(null, request.getResult());
                if (AppLogger2.devMode) {
                    logEvents("loadTitleData", "success", voteBaseUrl);
                }
            }

            @Override
            public void onLoadFail(ImageRequest<?, ?, SportLiveNewTitleBean> request) {
                if (AppLogger2.devMode) {
                    logEvents("loadTitleData", "fail", voteBaseUrl);
                }
            }
        }, SportLiveNewTitleBean.class, ApiUrls.sportLiveNewTitleParser(), 257, false);
        getRequestQueue().addRequest(voteDataRequest);

    }

	/**
	 * Delegates to the header so the fragments can update it through the activity.
	 */
	public void setHeaderProgress(int progress) {
		header.setProgress(progress);
	}

	public void setHeaderState(int matchState) {
		header.setMatchState(matchState);
	}

	public void updateHeaderInfo(String mainTeamName, String secondTeamName, String mainTeamVote[], String mainTeamId, String secondTeamId) {
		header.setTeamInfo(mainTeamName, secondTeamName, mainTeamVote, mainTeamId, secondTeamId);
	}

	@Override
	public void onPageScrollStateChanged(int position) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * Every page change stops the live fragment's video and the global players before the header
	 * tab follows. Only pages 0 and 1 record a statistic, typed "lv" or "chat"; the news page
	 * records none.
	 */
	@Override
	public void onPageSelected(int position) {
		refreshLiveFragment();
		stopPlayers();

		header.selectTab(position);

		if (position != 2) {
			StatisticUtil.recordActionWithContext(
					this,
					StatisticUtil.StatisticRecordAction.action,
					"type=" + (position == 0 ? "lv" : "chat") + "$id=sportlive_" + matchId
							+ "$pty=" + StatisticUtil.StatisticPageType.sportslive);
		}
	}

	@Override
	public void onHeadStateChanged(int state) {
	}

	/**
	 * Dispatches by view id: toolbar ids from the bottom module and the comment panel, and header
	 * ids for the online count and the two teams' support areas.
	 */
	@Override
	public void onClick(View v) {
		ArrayList<String> imgUrl = null;
		switch (v.getId()) {
		// 下边操作相关
		case R.id.detail_close_commment_button:
			closeComment();
			break;
		case R.id.detail_submit_comment_button:
			submitComment();
			break;
		case R.id.ifeng_live_bottom_back:
			finish();
			break;
		case R.id.ifeng_live_bottom_share:
			// Sharing needs titleBean, so taps before matchinfo loads are ignored; the thumbnail,
			// when present, becomes the single share image.
			if (header.isTitleLoaded()) {
				if (!TextUtils.isEmpty(thumbnail)) {
					imgUrl = new ArrayList<String>();
					imgUrl.add(thumbnail);
				}
				shareArticle(titleBean.getTitle(), titleBean.getTitle(), imgUrl, BaseShareUtil.ArticleType.sport_live_article);
			}
			break;
		case R.id.ifeng_live_bottom_writer_comment:
			startComment(null, null);
			break;
		case R.id.ifeng_live_bottom_data:
			openSportData();
			break;

		// 头部相关
		case R.id.rl_for_onlinenum:
			viewPager.onOnlineNumClick();
			break;
		case R.id.iv_left_country_icon:
		case R.id.tv_left_countryname:
		case R.id.tv_left_support:
            // The support statistic is recorded on every tap, before the already-voted check.
            new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.support).addId("sportlive" + "_" + matchId).builder().runStatistics();
			if (hasVoted) {
				showMessage(getResources().getString(R.string.vote_success_message));
			} else {
				voteSupport(SupportBannerView.SupportType.SUPPORT_LEFT, header);
			}
			break;

		case R.id.iv_right_country_icon:
		case R.id.tv_right_countryname:
		case R.id.tv_right_support:
            new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.support).addId("sportlive" + "_" + matchId).builder().runStatistics();
            if (hasVoted) {
				showMessage(getResources().getString(R.string.vote_success_message));
			} else {
				voteSupport(SupportBannerView.SupportType.SUPPORT_RIGHT, header);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Opens the data screen for the same match and records a data-view statistic.
	 */
	private void openSportData() {
		Intent intent = new Intent(this, SportDataActivity.class);
		intent.putExtra("matchid", matchId);
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.vdt).builder().runStatistics();
	}

	/**
	 * Never asks the head layer to intercept scrolling.
	 */
	@Override
	public boolean interceptScroll(boolean right) {
		return false;
	}

	@Override
	public void onTabClick(int index) {

		// A statistic is recorded only when the tab that is already current is tapped again, and
		// not for news.
		if (viewPager.getCurrentItem() == index && index != 2) {
			StatisticUtil.recordActionWithContext(
					this,
					StatisticUtil.StatisticRecordAction.action,
					"type=" + (index == 0 ? "lv" : "chat") + "$id=sportlive_" + matchId
							+ "$pty=" + StatisticUtil.StatisticPageType.sportslive);
		}
		// the pager does not swipe (setTouchable(false)): a tab shows its page
		viewPager.setCurrentItem(index);
		// Each tab reloads its page: the live and chat fragments with reload(true), and news with
		// loadOnline. The casts assume each fragment is registered under its tag.
		switch (index) {
		case 0:
			((SportLiveNewForLiveFragment) getSupportFragmentManager().findFragmentByTag("live")).reload(true);
			break;
		case 1:
			((SportLiveNewForChatFragment) getSupportFragmentManager().findFragmentByTag("chat")).reload(true);
			break;
		case 2:

			SportLiveNewsFragment fragment = (SportLiveNewsFragment) getSupportFragmentManager().findFragmentByTag("news");
			fragment.loadOnline();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a fresh fragment for each of the three positions with an empty Bundle; positions
	 * outside 0 to 2 return null.
	 */
	public class SportLiveNewAdapter extends FragmentStatePagerAdapter {

		public SportLiveNewAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		@SuppressLint("Recycle")
		public Fragment getItem(int index) {
		    Fragment fragment = null;
			Bundle bundle = new Bundle();
			switch (index) {
			case 0:
			    SportLiveNewForLiveFragment forLiveFragment = (SportLiveNewForLiveFragment) Fragment.instantiate(hostActivity, SportLiveNewForLiveFragment.class.getName(),
                        bundle);
			    // Each fragment is paired with the tag that getCurrentFragment and onTabClick look
			    // up.
			    getSupportFragmentManager().beginTransaction().add(forLiveFragment, "live");
			    fragment = forLiveFragment;
				break;
			case 1:
                SportLiveNewForChatFragment forChatFragment = (SportLiveNewForChatFragment) Fragment.instantiate(hostActivity, SportLiveNewForChatFragment.class.getName(), bundle);
                getSupportFragmentManager().beginTransaction().add(forChatFragment, "chat");
                fragment = forChatFragment;
				break;
			case 2:
				SportLiveNewsFragment newsFragment = (SportLiveNewsFragment) Fragment.instantiate(hostActivity, SportLiveNewsFragment.class.getName(), bundle);
				getSupportFragmentManager().beginTransaction().add(newsFragment, "news");
                fragment = newsFragment;
				break;
			default:
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return 3;
		}
	}

	@Override
	public void onBackPressed() {
		// While commenting, back closes the panel instead of leaving the screen.
		if (commentLayout.getVisibility() == View.VISIBLE) {
			setCommentMode(false);
			return;
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ArrayList<String> imgUrl = null;
		if (!TextUtils.isEmpty(thumbnail)) {
			imgUrl = new ArrayList<String>();
			imgUrl.add(thumbnail);
		}
	}

	/**
	 * Writes a debug log tagged with this class; every caller first checks AppLogger2.devMode.
	 */
	private void logEvents(String... items) {
		AppLogger2.debug(SportLiveNewActivity.class, items);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Mirrors onBackPressed at key level: releasing back while the panel is open closes it and
		// consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK && commentLayout.getVisibility() == View.VISIBLE) {
			setCommentMode(false);
			flag = true;
		} else {
			flag = super.onKeyUp(keyCode, event);
		}
		return flag;
	}

	/**
	 * Stops all global players first. If the large player is already playing, a tap only toggles
	 * its controls. Otherwise it checks the network: network types 2, 3 and 4 need the
	 * allowMobilePlay permission (asking when it is not set), and other types play directly. The
	 * layout offset is then reset to 0,0.
	 */
	@Override
	public void onVideoItemClick(View view, String videoPath, int orientation) {
		stopPlayers();

		// 判断视频大窗口
		if (videoManager != null && videoManager.isPlaying()) {
			VideoItemMediaController mediaController = videoManager.getMediaController();
			if (mediaController != null) {
				if (mediaController.isControlsShowing()) {
					mediaController.hide();
				} else {
					mediaController.showWithDefaultTimeout();
				}
			}
		} else {
			// 判断联网
			if (!NetworkUtils.isNetworkConnected()) {
				ToastHelper.getInstance(this).show(R.drawable.toast_slice_wrong, R.string.network_err_title, R.string.network_err_message);
			} else {
				// 非wifi
				if (NetworkUtils.getNetworkType() == 2 || NetworkUtils.getNetworkType() == 3
						|| NetworkUtils.getNetworkType() == 4) {
					// allowMobilePlay is static, so one approval covers later videos in any screen
					// for the rest of the process.
					if (SportVideoManager.allowMobilePlay) {
						// 全局反馈窗提示
						ToastHelper.getInstance(this).show(R.string.video_toast_allow_play);
						if(videoManager != null){
						    refreshCurrentFragment();
						    videoManager.play(videoPath, view,"","");
						}
						
					} else {
						// 询问
						DialogUtil.showUpdateDialog(this,
						        getResources().getString(R.string.video_dialog_title),
                                getResources().getString(R.string.video_dialog_play_or_not),
                                getResources().getString(R.string.video_dialog_positive),
                                getResources().getString(R.string.video_dialog_negative), new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										// 设置允许后面不提示
										SportVideoManager.allowMobilePlay = true;
										// Agreeing sets the flag and plays; declining sets it to
										// false, so the question comes back on the next tap.
										if(videoManager != null){
										    videoManager.play(videoPath, view,"","");
										}
									}
								}, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										// 设置允许后面提示
										SportVideoManager.allowMobilePlay = false;
									}
								});
					}
				} else {
					if(videoManager != null){
						refreshCurrentFragment();
					    videoManager.play(videoPath, view, "", "");
					}
				}
				resetVideoLayout();
			}
		}
	}

	@Override
	public void onVideoItemClose() {
		
	}

	/**
	 * Moves the player back to offset 0,0 after each play attempt.
	 */
	private void resetVideoLayout() {
		videoManager.setLayoutOffset(0, 0);
	}

	public SportVideoManager getVideoManager() {
		return videoManager;
	}
	
    /**
     * Stops the live fragment's video only when the live page is current, so the large player does
     * not run alongside it.
     */
    private void refreshCurrentFragment() {
        Fragment fragment = getCurrentFragment();
        if ((fragment != null) && (fragment instanceof SportLiveNewForLiveFragment)) {
            ((SportLiveNewForLiveFragment) fragment).stopVideo();
        }
    }
    
    /** Decides who handles configuration changes: 1 the header, 2 the pager and live fragment. */
    private int layoutMode = 0;
    
	/**
	 * Shrinks the large player only while it plays, and shows the header's button for restoring
	 * it.
	 */
	public void minimizeVideo() {
		if (videoManager != null && videoManager.isPlaying()) {
			videoManager.minimize();
			header.setVideoSmallBtnVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Landscape removes layout limits, hides the toolbar, turns off pager swiping and goes
	 * fullscreen (immersive sticky on newer API levels, the fullscreen flag on older ones);
	 * portrait reverses the window changes. Which view relayouts then depends on layoutMode, and 0
	 * leaves both untouched.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// 横屏
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            toolView.setVisibility(View.GONE);

            viewPager.setTouchable(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            } else {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

		} else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            toolView.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
		}

		
		if (layoutMode == 1) {
			header.onConfigurationChanged(newConfig);
		} else if (layoutMode == 2) {
			// 切换viewPager视图
			viewPager.setScrollState(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
			viewPager.changeLayout(newConfig);
			
			// 切换live视图;
			Fragment fragment = getCurrentFragment();
			if (fragment != null && fragment instanceof SportLiveNewForLiveFragment) {
				((SportLiveNewForLiveFragment)fragment).changeLayout(newConfig);
			}
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		
	}

	@Override
	public void onVideoStart() {
		
	}

	@Override
	public void onVideoPause() {
		
	}

	@Override
	public void onVideoStop() {
		
	}

	@Override
	public void onVideoFullScreen() {
		
		// Fullscreen from the player hands later orientation changes to the header.
		setLayoutMode(1);
		
	}
	
	/**
	 * Public so other components can choose mode 2, which routes orientation changes to the pager
	 * and live fragment.
	 */
	public void setLayoutMode(int mode) {
		this.layoutMode = mode;
	}

	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Looks at the requested orientation, not the current one, so this applies only after the
		// app itself forced landscape.
		boolean isLandscape = getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		// Releasing back in forced landscape returns to portrait and consumes the key in both
		// branches, so it neither closes the comment panel nor finishes the screen. In mode 1, the
		// video manager is also told orientation 1.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && isLandscape) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			
			if (layoutMode == 1 && videoManager != null) {
				videoManager.setOrientation(1);
				return true;
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

    @Override
    protected void onDestroy() {
		// Clears the static skin listener set in initViews so that it no longer points at this
		// destroyed activity; the cast picks the listener overload.
		EventSkinManager.setListener((EventSkinManager.OnSkinChangedListener) null);
        super.onDestroy();
    }

}
