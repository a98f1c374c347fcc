/*
 * Shows a self-media author's profile: a header over a three-tab pager whose header collapses or
 * expands as the user drags vertically. Touches reach TouchHandler through TouchCallbackLayout,
 * and the handler calls back onVerticalScroll and onScrollEnd, which move headerView and viewPager
 * together and cross-fade the info area with the title. Fragments register by position so the
 * current page can be asked whether its content is scrolled to the top. initViews relies on the
 * fields initExtras fills from the intent. The page also handles follow, share, report and fans
 * actions, sends a page statistic on each tab switch, and reports on finish whether follow state
 * changed.
 */
package com.tortemex.news2.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.tortemex.news2.bean.WeMediaMainPageNav;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.advertise.MallDetailActivity;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.bean.WeMediaUserInfoBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.fragment.WeMediaBaseFragment;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.UserCreditManager;
import com.tortemex.news2.wemedia.TouchCallbackLayout;
import com.tortemex.news2.widget.IfengViewPager;
import com.tortemex.news2.widget.WeMediaBottomLayout;
import com.tortemex.news2.widget.WeMediaHeadLayout;
import com.jaltavia.app.BaseFragmentActivity;

import java.util.ArrayList;

import unnamed.AppBadgeManager;
import unnamed.AppConfig;
import unnamed.AppLogger2;
import unnamed.DeviceInfo;
import unnamed.AppPrefs;
import unnamed.FragmentRegistry;
import unnamed.NetworkUtils;
import unnamed.ScrollableFragment;
import unnamed.ShareDialog;
import unnamed.ShareMessageHandler;
import unnamed.ShareUtil;
import unnamed.TouchHandler;
import unnamed.ToastHelper;

/**
 * 订阅详情页面-改版
 */
public class SubscriptionDetailNewActivity extends BaseFragmentActivity
		implements ShareDialog.Callback, FragmentRegistry, TouchHandler.Callback, TouchCallbackLayout.TouchEventListener {

	/**
	 * 一级TAB栏高度
	 */
	private int tabAreaHeight;
	/**
	 * 头部标题Area高度
	 */
	private int headHeight;
	/**
	 * 子频道TAB栏+头部标题高度
	 */
	private int headPlusTabHeight;
	/**
	 * toolbar的高度,如果tab是显示的,在此高度基础上加tabAreaHeight
	 */
	private int toolbarHeight;

	/**
	 * tab是否显示
	 */
	private boolean headerExpanded = true;

	/**
	 * ScrollableFragment集合
	 */
	private SparseArrayCompat<ScrollableFragment> fragments = new SparseArrayCompat<ScrollableFragment>();

	/**
	 * 触摸滑动处理
	 */
	private TouchHandler touchHandler;

	/**
	 * 触摸分发自定义
	 */
	private TouchCallbackLayout touchLayout;

	/**
	 * 头布局
	 */
	private View headerView;

	/**
	 * 底部关注按钮
	 */
	private WeMediaBottomLayout bottomLayout;

	/**
	 * 顶部头布局
	 */
	private WeMediaHeadLayout headLayout;

	/**
	 * 顶部tab栏
	 */
	private SlidingTabLayout tabLayout;

	/**
	 * tab栏下方分割线
	 */
	private View underTabsDivideLine;

	/**
	 * tab栏和viewpager适配器
	 */
	private SubscriptionPagerAdapter pagerAdapter;

	/**
	 * Its translationY places it below the header; it is moved by the same amount as headerView so
	 * the two stay attached.
	 */
	private IfengViewPager viewPager;

	/**
	 * Key for follow, report and statistics; tab 1 and tab 2 use it with "_doc" and "v" appended
	 * as page ids.
	 */
	private String weMediaId;

	/**
	 * Only the exact value "1" turns on the flag passed to follow and unfollow.
	 */
	private String pushFlag;
	/**
	 * 自媒体类型
	 */
	private String mediaType, pageRef, sw;

	/**
	 * 头部标题View
	 */
	private TextView titleView;

	/**
	 * 自媒体作者名称
	 */
	private String mediaName;

	/**
	 * 自媒体作者描述
	 */
	private String mediaDesc;

	/**
	 * 文章的排序值
	 */
	private String rnum;

	/**
	 * 关注状态是否发生变化
	 */
	private boolean followChanged;

	/**
	 * Taken modulo bannerIds.length in initViews, so for example 7 selects index 2, the photo
	 * banner.
	 */
	private int bannerIndex;

	/**
	 * 背景图片
	 */
	private int[] bannerIds = new int[] { R.drawable.public_top_banner, R.drawable.competitive_top_banner,
			R.drawable.photo_top_banner, R.drawable.original_top_banner, R.drawable.video_top_banner };

	/**
	 * Null until bindUserInfo gets a bean; share, fans, follow and report actions check it first.
	 */
	private WeMediaUserInfoBean userInfo;
	/**
	 * Info area under the header, faded out as the header collapses and swapped with the title by
	 * setTitleVisible.
	 */
	private View underHeadView;

	// 动画插值器
	private Interpolator interpolator;

	// 最小滑动距离
	private int touchSlop;

	/**
	 * Fills empty or null arguments with defaults: an empty type becomes "weMedia", and a null
	 * name or description becomes "". The transition is only applied when the context is an
	 * Activity, since overridePendingTransition is an Activity method.
	 */
	public static void launch(Context ctx, String types, String ids, String names, String desc, String ref) {
		Intent intent = new Intent(ctx, SubscriptionDetailNewActivity.class);
		intent.putExtra("ifeng.we.media.type", TextUtils.isEmpty(types) ? "weMedia" : types);
		intent.putExtra("ifeng.we.media.cid", ids);
		intent.putExtra("ifeng.we.media.name", TextUtils.isEmpty(names) ? "" : names);
		intent.putExtra("ifeng.we.media.desc", TextUtils.isEmpty(desc) ? "" : desc);
		intent.putExtra("ifeng.page.attribute.ref", ref);
		ctx.startActivity(intent);
		if (ctx instanceof Activity) {
			((Activity) ctx).overridePendingTransition(R.anim.search_in_anim, R.anim.search_anim);
		}
	}

	/**
	 * bannerIndex defaults to 0 when the extra is absent; the page recorder is given the bare id,
	 * the same id tab 0 uses.
	 */
	@Override
	public void initExtras() {
		super.initExtras();
		weMediaId = (String) getIntentExtra("ifeng.we.media.cid");
		IfengNewsApp.getInstance().getPageRecorder().setCurrentPage(weMediaId);
		mediaType = (String) getIntentExtra("ifeng.we.media.type");
		pageRef = (String) getIntentExtra("ifeng.page.attribute.ref");
		sw = (String) getIntentExtra("sw");
		pushFlag = (String) getIntentExtra("push");
		bannerIndex = (Integer) getIntentExtra("bannerIndex", 0);
		mediaName = (String) getIntentExtra("ifeng.we.media.name");
		mediaDesc = (String) getIntentExtra("ifeng.we.media.desc");
		rnum = (String) getIntentExtra("ifeng.page.attribute.rnum");
		if (AppLogger2.devMode) {
			AppLogger2.debug(this, "obtainExtras:id=" + weMediaId + " pageRef=" + pageRef + " name=" + mediaName + " desc=" + mediaDesc);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate and setContentView so the inflated layout uses
		// it.
		if (AppConfig.isNightMode)
			setTheme(R.style.nightTheme);
		else
			setTheme(R.style.dayTheme);

		themeMode = 0;

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_subscription_new);

		initViews();
		sendPageStatistic(weMediaId);
		initListeners();
	}

	@Override
	protected void onResume() {
		StatisticUtil.pageId = weMediaId;
		StatisticUtil.setPageType(StatisticUtil.StatisticPageType.sub);
		StatisticUtil.pageSrc = weMediaId;
		if (viewPager != null) {
			// Uses the same suffixes as onPageSelected; tab 0 leaves the recorder unchanged here.
			if (viewPager.getCurrentItem() == 1) {
				// 文章页
				IfengNewsApp.getInstance().getPageRecorder().setCurrentPage(weMediaId + "_doc");
			} else if (viewPager.getCurrentItem() == 2) {
				// 视频页
				IfengNewsApp.getInstance().getPageRecorder().setCurrentPage(weMediaId + "v");
			}
		}
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("id", weMediaId);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Keeps the intent-supplied id and falls back to the saved one only when that is empty.
		if (TextUtils.isEmpty(weMediaId) && savedInstanceState != null) {
			weMediaId = savedInstanceState.getString("id");
		}
	}


	private void initViews() {
		// Compared in onScrollEnd against the finger's travel to decide the drag direction.
		touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();

		interpolator = new DecelerateInterpolator();

		// 一级tab栏高度
		tabAreaHeight = getResources().getDimensionPixelSize(R.dimen.subscription_tab_height)
				+ getResources().getDimensionPixelSize(R.dimen.subscription_tab_divide_height);
		headHeight = getResources().getDimensionPixelSize(R.dimen.subscription_head_height);
		headPlusTabHeight = getResources().getDimensionPixelSize(R.dimen.subscription_head_plus_tab_height);
		toolbarHeight = getResources().getDimensionPixelSize(R.dimen.subscription_toolbar_height);

		touchHandler = new TouchHandler(this, this);

		touchLayout = (TouchCallbackLayout) findViewById(R.id.layout);
		headerView = findViewById(R.id.header);

		tabLayout = (SlidingTabLayout) findViewById(R.id.tabs);
		viewPager = (IfengViewPager) findViewById(R.id.viewpager);
		// A limit of 2 with three pages keeps every page attached once it has been created.
		viewPager.setOffscreenPageLimit(2);
		pagerAdapter = new SubscriptionPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		tabLayout.setViewPager(viewPager);

		underHeadView = findViewById(R.id.rl_subs_head_info_layout);
		headLayout = (WeMediaHeadLayout) findViewById(R.id.layout_we_media_head);
		bottomLayout = (WeMediaBottomLayout) findViewById(R.id.layout_we_media_bottom);
		titleView = (TextView) findViewById(R.id.title);
		underTabsDivideLine = findViewById(R.id.under_tabs_divide_line);

		// For example bannerIndex 3 gives bannerIds[3], the original banner.
		int resId = bannerIds[bannerIndex % bannerIds.length];
		headLayout.setBgImg(resId);
		// Starts expanded, with tabs shown, the title hidden and the info area visible.
		setHeaderState(true);
		setTitleVisible(false);
		setTitle(mediaName);

		updateFollowState();
	}

	/**
	 * 设置主体状态
	 * 
	 * @param tabVisible
	 *            tab是否显示
	 */
	private void setHeaderState(boolean tabVisible) {
		// With tabs shown the pager sits below the header plus the tab bar; otherwise it sits
		// below the header alone.
		ViewCompat.setTranslationY(viewPager, tabVisible ? headPlusTabHeight : headHeight);
		underTabsDivideLine.setVisibility(tabVisible ? View.VISIBLE : View.GONE);
		tabLayout.setVisibility(tabVisible ? View.VISIBLE : View.GONE);
	}

	/**
	 * 统计记录,此种页面的统计方式要注意和其它页面的统计方法融合
	 * 
	 * @param channel
	 */
	private void sendPageStatistic(String channel) {
		PageStatistic.Builder builder = new PageStatistic.Builder()
				.addID(StatisticUtil.formatId(channel))
				.addRef(StatisticUtil.formatId(pageRef))
				.addType(StatisticUtil.StatisticPageType.sub)
				.addSw(sw)
				.addSrc(weMediaId)
				.addTag(getIntent().getStringExtra("ifeng.page.attribute.tag"));
		// rnum is added only when present, so pages opened without a sort value send no rnum.
		if (!TextUtils.isEmpty(rnum)) {
			builder.addRnum(rnum);
		}
		builder.builder().runStatistics();
		IfengNewsApp.getInstance().getPageRecorder().setCurrentPage(channel);
		// Stores this page as the ref for the next statistic; switching from tab 0 to tab 1 sends
		// id "X_doc" with ref "X".
		pageRef = channel;
	}

	private void initListeners() {
		touchLayout.setTouchEventListener(this);

		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Each tab position sends its own page id, matching the ids onResume records.
				if (position == 0) {
					sendPageStatistic(weMediaId);
				} else if (position == 1) {
					sendPageStatistic(weMediaId + "_doc");
				} else if (position == 2) {
					sendPageStatistic(weMediaId + "v");
				}
			}
		});
	}

	@Override
	public boolean onInterceptTouch(MotionEvent ev) {
		// Passes headHeight - toolbarHeight, the same distance collapseHeader moves headerView up.
		return touchHandler.onInterceptTouchEvent(ev, headHeight - toolbarHeight);
	}

	@Override
	public boolean onHandleTouch(MotionEvent ev) {
		return touchHandler.onTouchEvent(ev);
	}

	@Override
	public void registerFragment(ScrollableFragment fragment, int position) {
		fragments.put(position, fragment);
	}

	@Override
	public void unregisterFragment(ScrollableFragment fragment, int position) {
		fragments.remove(position);
	}

	@Override
	public boolean isContentScrolledToTop(MotionEvent ev) {
		// valueAt indexes by storage order, not by key, so it matches the current page only while
		// every position up to the current one is registered; a null entry counts as scrolled to
		// top.
		return fragments.valueAt(viewPager.getCurrentItem()) == null ? true : fragments.valueAt(viewPager.getCurrentItem()).isScrolledToTop(ev);
	}

	/**
	 * Nothing needs preparing; all movement happens in onVerticalScroll.
	 */
	@Override
	public void onScrollStart(float ty) {
	}

	@Override
	public void onVerticalScroll(float ty, float dty) {
		// The header's translation runs from 0 (expanded) down to toolbarHeight - headHeight
		// (collapsed); dty is added to it and the result is clamped by snapping to either end.
		float headerTranslationY = ViewCompat.getTranslationY(headerView);
		headerTranslationY += dty;
		AppLogger2.debug("SubscriptionDetailNewActivity", "headerTranslationY = " + headerTranslationY + "; y = " + ty + ";  yDx = " + dty);
		if (headerTranslationY > 0) {
			// Duration 0 jumps straight to the expanded position instead of animating.
			expandHeader(0);
		} else if (headerTranslationY <= toolbarHeight - headHeight) {
			collapseHeader(0);
		} else {
			// fraction is taken from the translation before dty is added. Example: headHeight 300
			// and toolbarHeight 100 give a range of -200, so a translation of -190 gives 0.95.
			float fraction = Math.abs(ViewCompat.getTranslationY(headerView) / (toolbarHeight - headHeight));
			if (fraction >= 1) {
				fraction = 1;
			}
			// Fractions at or below 0.1 count as 0, so small drags keep the info area fully
			// opaque.
			if (fraction <= 0.1) {
				fraction = 0;
			}
			animateTranslationY(headerView, headerTranslationY, 0);
			// Adds the header translation to the pager's rest offset so the pager follows the
			// header.
			animateTranslationY(viewPager, (headerExpanded ? headPlusTabHeight : headHeight) + headerTranslationY, 0);

			// Below 0.9 only the info area fades. From 0.9 on, the title fades in over the last
			// tenth; in the example, 0.95 gives title alpha 0.5.
			if (fraction < 0.9) {
				animateAlpha(underHeadView, 1f - fraction, 0);
				titleView.setVisibility(View.GONE);
			}
			if (fraction >= 0.9) {
				animateAlpha(underHeadView, 0f, 0);
				animateAlpha(titleView, (fraction - 0.9f) * 10, 0);
				titleView.setVisibility(View.VISIBLE);
			}
			underHeadView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onScrollEnd(boolean isFling, float yVelocity) {
		// Decides whether to snap open or closed once the finger lifts or a fling ends.
		float headerTranslationY = ViewCompat.getTranslationY(headerView);
		if (headerTranslationY == 0 || headerTranslationY == -headHeight) {
			// Returns without animating when the translation is exactly 0 or exactly -headHeight.
			return;
		} else if (touchHandler.getDownY() - touchHandler.getLastY() < -touchSlop) {
			// The finger ended more than touchSlop below where it went down, so the header
			// expands.
			long duration = computeAnimDuration(true, headerTranslationY, isFling, yVelocity);
			expandHeader(duration);
			setTitleVisible(false);
		} else if (touchHandler.getDownY() - touchHandler.getLastY() > touchSlop) {
			// The finger ended more than touchSlop above where it went down, so the header
			// collapses.
			long duration = computeAnimDuration(false, headerTranslationY, isFling, yVelocity);
			collapseHeader(duration);
			setTitleVisible(true);
		} else {
			// For drags within touchSlop, the nearer half decides: with headHeight 300, a
			// translation of -140 is above -150 and expands.
			if (headerTranslationY > -headHeight / 2f) {
				long duration = computeAnimDuration(true, headerTranslationY, isFling, yVelocity);
				expandHeader(duration);
				setTitleVisible(false);
			} else {
				long duration = computeAnimDuration(false, headerTranslationY, isFling, yVelocity);
				collapseHeader(duration);
				setTitleVisible(true);
			}
		}
	}

	/**
	 * A fling divides the remaining distance by the speed in pixels per millisecond, multiplies by
	 * 1.5 and caps the result at 300 ms. Example: expanding from -120 at 2000 px/s gives 120 / 2 *
	 * 1.5 = 90 ms. Zero speed makes the float result infinite, which casts to the largest long and
	 * is capped to 300. Non-fling ends always take 300 ms.
	 */
	private long computeAnimDuration(boolean expand, float headerTranslationY, boolean isFling, float yVelocity) {
		if (isFling) {
			float distance = expand ? Math.abs(headerTranslationY) : Math.abs(toolbarHeight - headHeight) - Math.abs(headerTranslationY);
			long duration = (long) (distance / (Math.abs(yVelocity) / 1000) * 1.5f);
			if (duration > 300) {
				return 300;
			} else {
				return duration;
			}
		} else {
			return 300;
		}
	}

	/**
	 * Leaves toolbarHeight of the header visible and tells the handler the header is collapsed.
	 */
	private void collapseHeader(long duration) {
		animateTranslationY(headerView, toolbarHeight - headHeight, duration);
		animateTranslationY(viewPager, headerExpanded ? toolbarHeight + tabAreaHeight : toolbarHeight, duration);
		animateAlpha(underHeadView, 0, duration);
		animateAlpha(titleView, 1, duration);
		touchHandler.setHeaderExpanded(false);
	}

	/**
	 * Restores both views to the offsets setHeaderState gives them and tells the handler the
	 * header is expanded.
	 */
	private void expandHeader(long duration) {
		animateTranslationY(headerView, 0, duration);
		animateTranslationY(viewPager, headerExpanded ? headPlusTabHeight : headHeight, duration);
		animateAlpha(underHeadView, 1, duration);
		animateAlpha(titleView, 0, duration);
		touchHandler.setHeaderExpanded(true);
	}

	private void animateTranslationY(View v, float targetTranslationY, long duration) {
		// A new call on the same view replaces any running animation of that property, so repeated
		// drag updates do not pile up.
		ViewCompat.animate(v).translationY(targetTranslationY).setDuration(duration).setInterpolator(interpolator).start();
	}

	private void animateAlpha(View v, float value, long duration) {
		ViewCompat.animate(v).alpha(value).setDuration(duration).setInterpolator(interpolator).start();
	}

	private void updateFollowState() {
		// True when AppBadgeManager reports the author as followed; in that case the current time
		// in seconds is stored as the subscription time on every call.
		boolean isUnSubscribe = AppBadgeManager.isFollowed(weMediaId);
		if (isUnSubscribe) {
			long currTime = System.currentTimeMillis() / 1000;
			AppPrefs.putSubscriptionTime(hostActivity, weMediaId, currTime);
		}
		bottomLayout.setFollowState(isUnSubscribe);
	}

	private void setTitleVisible(boolean visible) {
		// INVISIBLE rather than GONE keeps both views' layout space, so swapping them does not
		// shift the header.
		titleView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		underHeadView.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
	}

	/**
	 * Three fixed pages; NAV_TAGS and NAV_URLS are indexed by position, so getCount must not
	 * exceed their length. FragmentPagerAdapter calls getItem only for pages it has not already
	 * created.
	 */
	class SubscriptionPagerAdapter extends FragmentPagerAdapter {

		/** The tags WeMediaBaseFragment picks the page kind by, in tab order. */
		private final String[] NAV_TAGS = {"home", "article", "video"};
		/** The addresses the tabs load, in tab order. */
		private final String[] NAV_URLS = {AppConfig.weMediaHomeUrl, AppConfig.weMediaDocUrl, AppConfig.weMediaVideoUrl};

		public SubscriptionPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return WeMediaBaseFragment.newInstance(position, weMediaId, mediaType,
					new WeMediaMainPageNav(String.valueOf(getPageTitle(position)), NAV_TAGS[position], NAV_URLS[position]), pageRef, null);
		}

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Positions outside 0 to 2 get an empty title.
			String title;
			switch (position) {
			case 0:
				title = "主页";
				break;
			case 1:
				title = "文章";
				break;
			case 2:
				title = "视频";
				break;
			default:
				title = "";
			}
			return title;
		}
	}

	public void bindUserInfo(WeMediaUserInfoBean bean) {
		// A null bean clears userInfo but leaves the header and title as they were.
		userInfo = bean;
		if (userInfo != null) {
			setTitle(bean.getName());
			headLayout.setHeadInfo(bean);
		}
	}

	private void setTitle(final String title) {
		// Empty names are ignored, so the name from the intent stays until a non-empty one
		// arrives.
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		}
	}


	/**
	 * 点击分享自媒体，分享配置信息（图片、链接、标题等）由服务器返回
	 */
	@Override
	public void onCustomShare() {
		// Reached through the share dialog, which shareProfile registers this activity as the
		// callback of.
		if (userInfo != null) {
			ShareUtil.share(userInfo.getShareUrl(), userInfo.getShareTitle(), userInfo.getShareDesc(), this);
		}
	}

	public void addFollowClick(View v) {
		// The displayed state changes only after the request succeeds; on failure the current
		// state is applied again.
		AppBadgeManager.FollowCallback callback = new AppBadgeManager.FollowCallback() {
			@Override
			public void loadComplete() {
				bottomLayout.toggleFollowState();
				followChanged = true;
				ActionStatistic.Builder builder = new ActionStatistic.Builder();
				builder.addId(weMediaId).addPty(StatisticUtil.StatisticPageType.other.toString());
				// Runs after the toggle, so isFollowed already holds the new state and a new
				// follow is recorded as btnsub.
				if (bottomLayout.isFollowed()) {
					builder.addType(StatisticUtil.StatisticRecordAction.btnsub);
				} else {
					builder.addType(StatisticUtil.StatisticRecordAction.btnunsub);
				}
				if (userInfo != null) {
					builder.addSrc(StringUtil.encodeGetParamsByUTF_8(userInfo.getName()));
				}
				builder.builder().runStatistics();
			}

			@Override
			public void loadFail() {
				bottomLayout.setFollowState(bottomLayout.isFollowed());
			}
		};
		// The action is chosen from the displayed state: a followed author is unfollowed,
		// otherwise followed.
		if (bottomLayout.isFollowed()) {
			AppBadgeManager.unfollow(weMediaId, "1".equals(pushFlag), mediaType, callback);
		} else {
			AppBadgeManager.follow(weMediaId, "1".equals(pushFlag), mediaType, callback);
		}
	}

	public void privateClick(View v) {
	}

	public void editDescClick(View v) {
	}

	public void onFansClick(View v) {
		if (userInfo != null) {
			// Same target as onFollowClick; only the trailing true argument differs.
			FollowAndFansActivity.start(this, userInfo.getGuid(), userInfo.getFollowid(), StatisticUtil.StatisticPageType.aggregation.toString(), true);
		}
	}

	public void onFollowClick(View v) {
		if (userInfo != null) {
			FollowAndFansActivity.start(this, userInfo.getGuid(), userInfo.getFollowid(), StatisticUtil.StatisticPageType.aggregation.toString());
		}
	}

	/**
	 * 主动分享自媒体
	 */
	public void onShareClick(View v) {
		// Without a network an error toast is shown instead of the dialog.
		if (NetworkUtils.isNetworkConnected()) {
			shareProfile();
		} else {
			ToastHelper.getInstance(this).show(R.drawable.toast_slice_wrong, R.string.network_err_title, R.string.network_err_message);
		}
	}

	public void onReportClick(View v) {
		Intent intent = new Intent(this, MallDetailActivity.class);
		String name = "";
		if (userInfo != null) {
			// The name is URL-encoded for the report address; without user info it stays empty.
			name = StringUtil.encodeGetParamsByUTF_8(userInfo.getName());
		}
		intent.putExtra("URL", String.format(AppConfig.reportUrl, weMediaId, "wemedia", name));
		intent.putExtra("USE_AD_PARAMETER", false);
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	/**
	 * 分享个人主页
	 */
	protected void shareProfile() {
		// Does nothing until bindUserInfo has supplied userInfo; the description gets the
		// formatted fan count appended.
		if (userInfo != null) {
			ArrayList<String> picList = new ArrayList<String>();
			picList.add(userInfo.getShareLogo());
			String shareTitle = "分享" + userInfo.getName() + "的个人主页";
			ShareDialog dialog = new ShareDialog(this, new ShareMessageHandler(this), userInfo.getShareUrl(), shareTitle, userInfo.getShareDesc() + "，粉丝数" + DeviceInfo.formatCount(userInfo.getFans_num()), picList,
					weMediaId, StatisticUtil.StatisticPageType.aggregation, BaseShareUtil.ArticleType.other);
			dialog.setCustomShareVisible(true);
			dialog.setCallback(this);
			dialog.show(this);
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request and result 101 refresh credit and the follow list, and then update the follow
		// button once loading completes.
		if (requestCode == 101 && resultCode == 101) {
			UserCreditManager.syncCredit(hostActivity);
			AppBadgeManager.load(this, new AppBadgeManager.FollowCallback() {

				@Override
				public void loadComplete() {
					updateFollowState();
				}

				@Override
				public void loadFail() {

				}
			});

			headLayout.updateEditVisibility();
		} else if (requestCode == 102) {
			if (resultCode == RESULT_OK) {
				ForwardActivity.shareCallback(this, ForwardActivity.shareBean, null);
			}
			// Cleared whether or not the share succeeded, so a stale bean is not reused.
			ForwardActivity.shareBean = null;
		}
	}

	@Override
	public void finish() {
		Intent intent = new Intent();
		// The result is set before super.finish so the caller receives whether follow state
		// changed.
		intent.putExtra("changed", followChanged);
		setResult(Activity.RESULT_OK, intent);

		// Reads the ref from the intent because pageRef is overwritten by every sendPageStatistic;
		// exactly one of the three back flags is set.
		if (StatisticUtil.SpecialPageId.editor.toString().equals(getIntentExtra("ifeng.page.attribute.ref"))) {
			StatisticUtil.editorBack = true;
		} else if ("ifeng.news.action.ifenghot".equals(getIntent().getAction())) {
			StatisticUtil.ifengHotBack = true;
		} else {
			StatisticUtil.defaultBack = true;
		}

		super.finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	@Override
	protected void onDestroy() {
		if (headLayout != null) {
			// Images are released before the base class tears down the activity.
			headLayout.clearImages();
		}
		super.onDestroy();
	}
}
