/*
 * Shows a recommendation channel as a paged list. The first page is read from a serialized file
 * cache, and later pages come from network requests built from the channel API with action,
 * userId, city, province, pullNum and lastDoc parameters. Every cache or network result goes
 * through onLoadFinish, which converts, filters, tags and de-duplicates it. It then goes to
 * onLoadSuccess or onLoadFail, which merge into the shared items list, rewrite the cache and show
 * a count banner. A main-looper Handler orders the delayed work: hiding the banner, clearing the
 * one-second refreshing guard, foreground refreshes and a ten-minute reload timer. The nested
 * adapter inserts a clickable marker row after freshly pulled items.
 */
package com.tortemex.news2.fragment;

import unnamed.ChannelItemBinder;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengListLoadableFragment;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelListUnit;
import com.tortemex.news2.ivideo.IVideoPlayer;
import com.tortemex.news2.plutus.view.VideoAdController;
import com.tortemex.news2.plutus.view.VideoAdPlayer;
import com.tortemex.news2.plutus.core.Constants;
import com.tortemex.news2.plutus.core.model.bean.PlutusBean;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.UserCreditManager;
import com.tortemex.news2.util.list_ads.BaseChannelListAds;
import com.tortemex.news2.widget.ChannelList;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.tortemex.news2.widget.PageListViewWithHeader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import unnamed.ChannelExposureStatistic;
import unnamed.AdvertManager;
import unnamed.RecommendDataHelper;
import com.jaltavia.view.recyclerview.PullRefreshRecyclerView.RefreshListener;
import unnamed.UrlBuilder;
import unnamed.AppPrefs;
import unnamed.LastDocCache;
import unnamed.ChannelItemConverter;
import unnamed.CarouselListAds;
import unnamed.NetworkUtils;
import unnamed.PageLoader;
import unnamed.FileUtils2;
import unnamed.ImageRequest;
import unnamed.RetryListener;
import unnamed.LoadableView;
import unnamed.ResponseParser;
import unnamed.AppLogger2;
import unnamed.Md5Util;
import unnamed.AppConfig;
import unnamed.ApiUrls;
import unnamed.BaseChannelAdapter;
import unnamed.ItemActionListener;
import unnamed.RecommendTracker;

public class RecommendChannelFragment extends IfengListLoadableFragment<ChannelListUnit> implements RefreshListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, BaseChannelListAds.OnAdsChangedListener, PageListViewWithHeader.ListViewListener {

    /**
     * Resolved once, when the class is first used, from the application instance, so IfengNewsApp
     * must already exist by then. getCachePath appends one file per channel to it.
     */
    public static final String cacheDir = IfengNewsApp.getInstance().getFilesDir().getPath() + "/";
    /**
     * Static, so it is shared by every instance of this fragment and survives view recreation. It
     * starts at 1, is sent as pullNum, and grows by one after each successful fresh "down" result
     * (state 513).
     */
    static int pullNum = 1;

    /**
     * Static and reloaded from AppPrefs in onCreate; buildRequestUrl adds city and province only
     * when they are non-empty.
     */
    public static String cityName = null;//城市名称
    public static String provinceName = null;//省份名称

	private ChannelList channelList;
	private ChannelAdapter adapter;
	private Channel channel;
	private LoadableViewWrapper loadableView;
	/**
	 * Created lazily by adLoadListener on the first non-empty ad list, and null until then.
	 */
	private BaseChannelListAds<ChannelItemBean> channelListAds;
	private int scrollTop = 255;
	/**
	 * Integer.MIN_VALUE marks "nothing recorded yet"; onScrollStateChanged puts it back when
	 * scrolling goes idle, so the next onScroll starts tracking afresh.
	 */
	private int lastFirstVisible = Integer.MIN_VALUE;
	private int lastChildTop = 0;
	/**
	 * Set by the first onRefresh so IfengNewsFragment.recommendPulled is raised only on that first
	 * pull.
	 */
	private boolean pullDownPending = false;
    private RefreshClickListener refreshClickListener = new RefreshClickListener();
    /**
     * The video-ad row last clicked, with its adapter position. releaseVideoAd clears it when the
     * row scrolls out of view, another ad is clicked or the fragment pauses.
     */
    private View videoAdView;//单趴视频，广告
    private int videoAdPosition;//单趴视频，广告位置

    @Override
    public void onAdsChanged(boolean isAdsDataChanged) {
        // adapter is null until initChannelList runs, and a redraw is only needed when the ad data
        // really changed.
        if (isAdsDataChanged && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // loadableView is built once in onCreate and returned every time the view is recreated. A
        // View can have only one parent, so it is detached from the old container first; otherwise
        // attaching it again would throw.
        if (loadableView.getParent() != null) {
            ((ViewGroup) loadableView.getParent()).removeView(loadableView);
        }
        return loadableView;
    }


    @Override
    public void onVisibilityChanged(boolean visibility) {
        // shown by its host (TopLeftActivity): the foreground pull-down refresh loads the list
        if (visibility && uiHandler != null) {
            // Goes through the handler instead of calling pullDownRefresh directly, so
            // removePendingMessages can cancel it. uiHandler is null after onDestroy.
            uiHandler.sendEmptyMessage(MSG_PULLDOWN_FOREGROUND_REFRESH);
        }
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		// The channel must be in the arguments under this key. The views are built here rather
		// than in onCreateView, so the list, adapter and items survive view recreation.
		super.onCreate(savedInstanceState);
		channel = (Channel) getArguments().get("extra.com.ifeng.news.channel");
        cityName = AppPrefs.getString(getActivity(), "city", null);
        provinceName = AppPrefs.getString(getActivity(), "province", null);
        initView();
	}

    private ResponseParser<ChannelListUnit> getParser() {
        // The same parser serves both the cache request and the network requests.
        return ApiUrls.channelListUnitParser();
    }

    @Override
    public LoadableView getLoadCallback() {
        return loadableView;
    }

	public void initView() {
		// Inflated with no parent; LoadableViewWrapper becomes the container, and this fragment
		// handles its retry clicks through onRetry.
		RelativeLayout content = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.recommand_fragment_content, null);

		loadableView = new LoadableViewWrapper(getActivity(), content);
		loadableView.setOnRetryListener(this);
		initRefreshResult(content);
		initChannelList(content);
	}

	public void releaseVideoAd() {
		if (videoAdView != null) {
			// Expects the ad row to contain R.id.video_ad_player. The field is cleared before
			// release, so a second call does nothing.
			VideoAdPlayer videoAdPlayer = (VideoAdPlayer) videoAdView.findViewById(R.id.video_ad_player);
			videoAdView = null;
			VideoAdController videoController = videoAdPlayer.getController();
			if (videoController != null) {
				videoController.release();
			}
		}
	}

	public void initChannelList(RelativeLayout content) {
		channelList = (ChannelList) content.findViewWithTag("tag_channel_list");
        adapter = new ChannelAdapter(getActivity());
        adapter.setItemActionListener(itemActionListener);
        adapter.setHostFragment(this);
        // The adapter receives the fragment's own items list. Later code changes items and then
        // calls notifyDataSetChanged.
        adapter.setItems(items);
		channelList.setAdapter(adapter);
		if (getActivity() instanceof PageListViewWithHeader.ListProgress) {
			channelList.setListProgress((PageListViewWithHeader.ListProgress) getActivity());
		}
        PageLoader loadingFooter = getPageLoader();
        // The footer starts in its loading state with load-more enabled. loadMore sends page 1 of
        // the first load to the cache and later pages to "up" requests.
        loadingFooter.setLoading(true);
        channelList.setLoadMoreEnabled(true);
		channelList.bindPageLoader(loadingFooter);
		channelList.setTriggerMode(0);
		channelList.setListViewListener(this);
		channelList.computeColumnWidths(getActivity(), IfengNewsApp.getInstance().getDisplayMetrics());
		channelList.setOnScrollListener(this);
		channelList.setOnItemClickListener(this);
	}

    /**
     * 触顶刷新提示框
     */
    private TextView refreshResultView;
    public void initRefreshResult(RelativeLayout content) {
        refreshResultView = (TextView) content.findViewById(R.id.recommend_refresh_result);
    }

    @Override
    public Class<ChannelListUnit> getItemClass() {
        return ChannelListUnit.class;
    }

	@Override
	public void onRetry(View clickedView) {
        // mustLoadPage forces foregroundRefresh into a full "default" reload whatever the stored
        // pause age is. pullDownRefresh resets it after passing it on.
        mustLoadPage = true;
        getLoadCallback().showLoading();
        pullDownRefresh(false);
		// 错误点击事件
	}

    @Override
    public void onRefresh() {
        Log.i("loong", "recom refreash");
        // Records a user-initiated (active) channel statistic before the request starts.
        onPreloadChanged(false);
        if (!pullDownPending) {
            pullDownPending = true;
            IfengNewsFragment.recommendPulled = true;
        }
        // loadData("down") clears paused, so the new items are tagged mrf. loadData does not set
        // loadingOnline for "down"; the next line does, so the count banner can appear.
        loadData("down");
        loadingOnline = true;
    }

    private String buildRequestUrl(String action) {

        // Stays empty when channel or its API is missing. Example: API "api/list?x=1" with action
        // down, no city or province, pullNum 1 and no lastDoc gives
        // "api/list?x=1&userId=…&action=down&pullNum=1" before UrlBuilder.build.
        String url = "";
        StringBuilder builder;

        if (channel != null && !TextUtils.isEmpty(channel.getApi())) {
            builder = new StringBuilder(channel.getApi());
            if (channel.getApi().contains("?")) {
                builder.append("&");
            } else {
                builder.append("?");
            }
            builder.append("userId=").append(AppConfig.userId); // 用户标识
            builder.append("&action=").append(action); // pull action

            if (!TextUtils.isEmpty(cityName)) {
                builder.append("&city=").append(cityName); // pull city
            }
            if (!TextUtils.isEmpty(provinceName)) {
                builder.append("&province=").append(provinceName); // pull provinceName
            }

            builder.append("&pullNum=").append(pullNum);
            // lastDoc is looked up by channel id and sent only when one is stored.
            String lastDoc = LastDocCache.getInstance().getLastDoc(channel.getId());
            if (!TextUtils.isEmpty(lastDoc)) {
                builder.append("&lastDoc=").append(lastDoc);
            }

            url = UrlBuilder.build(builder.toString());
        }
        return url;
    }

    /**
     * True while a network load is treated as in flight. onLoadSuccess reads it to decide on the
     * count banner, and MSG_RELOAD_ONLINE skips its work while it is set.
     */
    private boolean loadingOnline;
    private boolean mustLoadPage;
    /**
     * Passed to setCacheable on every network request.
     */
    private boolean cacheFlag = true;
    private int scrollPage;
    /**
     * One reusable container that cacheItems fills and serializes to the cache file.
     */
    private ChannelListUnit cacheUnit = new ChannelListUnit();
    /**
     * This field only feeds the debug log in loadData; loadMore and onLoadSuccess read
     * super.firstLoad, which is a different field.
     */
    private boolean firstLoad = true;

    public void loadData(String action) {
        getPageLoader().setLoading(true);

        String url = buildRequestUrl(action);

        // Network requests use type 257 and cache reads use 256. onLoadSuccess and onLoadFail
        // check getType against 256 to tell them apart.
        ImageRequest<?, ?, ChannelListUnit> dataRequest = new ImageRequest<>(url, this, ChannelListUnit.class, getParser(), false, 257, false);
        dataRequest.setCacheable(cacheFlag);
        getRequestManager().addRequest(dataRequest);

        // "down" clears paused and "default" sets it; onLoadFinish reads this to choose the blt
        // tag. Every request also renews the stored pause time.
        if ("down".equals(action)) {
            clearPaused();
        } else if ("default".equals(action)) {
            loadingOnline = true;
            markPaused();
        } else {
            loadingOnline = true;
        }
        // Every request renews the stored time that checkAutoRefresh and foregroundRefresh measure
        // against.
        savePauseTime();
        if (AppLogger2.devMode) {
            AppLogger2.debug(this, "loadOnline:" + firstLoad);
        }
    }

    private void loadCache() {
        // Posted to the main handler, so the file read and callbacks run after the current UI work
        // finishes.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                String url = buildRequestUrl("default");
                // The request is never sent. It only carries a "default" URL, so parseAction
                // works, and the cached unit through the same callbacks network results use.
                ImageRequest<?, ?, ChannelListUnit> dataRequest = new ImageRequest<>(url, RecommendChannelFragment.this, ChannelListUnit.class, getParser(), false, 256, false);
                ChannelListUnit unit = null;
                try {
                    // Any read failure, including a missing file, leaves unit null, and that ends
                    // in onLoadFail.
                    unit = (ChannelListUnit) FileUtils2.readSerializable(new File(getCachePath()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dataRequest.setResult(unit);

                // onLoadFinish runs first so the cached items are converted, filtered and tagged.
                // It may set the result to null, which sends the request to onLoadFail and, when
                // online, to a network "default" load.
                onLoadFinish(dataRequest);
                if (isEmpty(dataRequest.getResult())) {
                    onLoadFail(dataRequest);
                } else {
                    onLoadSuccess(dataRequest);
                }
            }
        });
        if (AppLogger2.devMode) {
            AppLogger2.debug(this, "loadCache:" + cacheUnit);
        }
    }

    private void resumeLoad() {
        // Only stores the current time as the pause time; it starts no request.
        savePauseTime();
    }

    @Override
    public boolean loadMore(int pageNo, int pageSize) {
        super.loadMore(pageNo, pageSize);
        // Page 1 of the first load comes from the file cache. Every other page is an "up" request
        // in PULLUP mode, so onLoadFinish reports a pullup statistic. Always returns false.
        if (super.firstLoad && pageNo == 1) {
            loadCache();
        } else {
            if (AppConfig.isDebugMode) {
                AppLogger2.debug("joim", "continue load, pageNo = " + pageNo +" ; pageSize = " + pageSize);
            }
            setRefreshMode(RefreshMode.PULLUP);
            loadData("up");
        }
        return false;
    }

    @Override
    public void onPause() {
        releaseVideoAd();
        super.onPause();
    }

    private String parseAction(String url) {
        // The action is read back from the request URL so the async callbacks know which kind of
        // load finished. It is null when the URL has no action parameter.
        return Uri.parse(url).getQueryParameter("action");
    }

	@Override
	public void onLoadSuccess(ImageRequest<?, ?, ChannelListUnit> dataRequest) {
        if (AppLogger2.devMode) { AppLogger2.debug(this, "loadComplete:" + dataRequest);}
		if (getActivity() == null) {
			return;
		}
        String action = parseAction(dataRequest.getUrl().toString());
        removePendingMessages();
        ChannelListUnit obj = dataRequest.getResult();

        // Takes a copy of the result's items and empties the result's own list.
        ArrayList<ChannelItemBean> refreshed = (ArrayList<ChannelItemBean>) obj.getItem().clone();
        obj.getItem().clear();

        int refreshedSize = refreshed.size();
        // Captured before loadingOnline is reset further down, because the banner logic needs the
        // value from before this result arrived.
        boolean isLoadingOnline = loadingOnline;

        // State 513 is the fresh-network state. A fresh "down" advances pullNum, and a fresh
        // "default" replaces the whole list.
        if (dataRequest.getState() == 513) {
            if ("down".equals(action)) {
                increasePullNum();
            }
            if ("default".equals(action)) {
                items.clear();
            }
        }
        if ("default".equals(action)) {
            RecommendTracker.getInstance().reset();
        }
        // "up" results and a first fill are appended; anything else is prepended. Example: 20
        // items and a "down" that returns 8 puts the new ones at positions 0–7, and the marker row
        // at 8.
        if ((items.isEmpty()) || "up".equals(action)) {
            items.addAll(refreshed);
        } else {
            items.addAll(0, refreshed);
        }
        adapter.notifyDataSetChanged();

        // Skipped for "up" pages and cache reads (type 256). Only these top-of-list loads scroll
        // back to the top and rewrite the cache file with the full list.
        if (!"up".equals(action) && dataRequest.getType() != 256 && getActivity() != null) {
            if (refreshedSize != 0 && "down".equals(action)) {
                adapter.setHeaderPosition(refreshedSize);
            }

            channelList.stopRefresh();
            channelList.setSelection(0);
            cacheItems(items);
        
            // No banner changes while hideRefreshResult is animating it away.
            if (!refreshResultAnimating) {
                //置顶通知条
                if (refreshedSize > 0 && isLoadingOnline) {
                    refreshResultView.setVisibility(View.VISIBLE);
                    channelList.getHeaderView().findViewById(R.id.circle_load_view).setVisibility(View.INVISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.recom_msg_in);
                    if (loadableView != null) {
                        loadableView.setBackgroundColor(AppConfig.isNightMode ?
                                getResources().getColor(R.color.rl_recommend_color_night) :
                                getResources().getColor(R.color.rl_recommend_color_normal));
                    }
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (loadableView != null) {
                                loadableView.setBackgroundColor(Color.TRANSPARENT);
                            }
                        }
                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    refreshResultView.startAnimation(animation);
                    refreshResultView.setText(getString(R.string.tips_content_first_pull_down) + refreshedSize + getString(R.string.tips_content_second_pull_down));
                    refreshResultView.setOnClickListener(null);
                } else if (refreshedSize == 0 && !super.firstLoad && "down".equals(action)) {
                    refreshResultView.setOnClickListener(null);
                    refreshResultView.setVisibility(View.VISIBLE);
                    channelList.getHeaderView().findViewById(R.id.circle_load_view).setVisibility(View.INVISIBLE);
                    Animation inAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.recom_msg_in);
                    refreshResultView.startAnimation(inAnimation);
                    refreshResultView.setText(getString(R.string.tips_content_no_refresh));
                    channelList.setRefreshTime(AppConfig.formatCurrentTime());
                    refreshResultView.setOnClickListener(null);
                } else {
                    refreshResultView.setVisibility(View.GONE);
                }
                if (refreshResultView.getVisibility() == View.VISIBLE) {
                    // A visible banner hides itself after 1.5 seconds through
                    // MSG_DELAY_HIDE_REFRESH_RESULT.
                    uiHandler.sendEmptyMessageDelayed(MSG_DELAY_HIDE_REFRESH_RESULT, 1500);
                }
            }
        }
        loadingOnline = false;
        super.onLoadSuccess(dataRequest);
        // 600000 ms is the ten-minute reload timer; removePendingMessages cancels any earlier one
        // at the start of each result.
        uiHandler.sendEmptyMessageDelayed(MSG_RELOAD_ONLINE, 600000);
        checkAutoRefresh(dataRequest.getState(), action);

        // PULLDOWN is also the mode resetRefreshMode restores after click and pull-up loads, so a
        // result that arrives after such a reset adds credit too.
        if (refreshMode == RefreshMode.PULLDOWN) {
            UserCreditManager.addCredit(getContext(), UserCreditManager.CreditType.addBySlideDown);
        }
	}

    private void checkAutoRefresh(int requestState, String action) {
        // 处理休眠后超过3小时取缓存刷新逻辑
        long lastPauseTime = AppPrefs.getLong(getActivity(), "recomment_pause_time", System.currentTimeMillis());
        long nowTime = System.currentTimeMillis();

        // Only a cached "default" result (state 512) can trigger this. Example: a stored time 4
        // hours old gives 14,400,000 ms, which is at least 10,800,000 ms, so a network "default"
        // reload starts.
        if ("default".equals(action) && requestState == 512 && (nowTime - lastPauseTime) >= 3 * 3600 * 1000) {
            this.loadData("default");
        }
    }

    private void increasePullNum() {
        // Incremented only from onLoadSuccess for fresh "down" results.
        pullNum ++;
    }

	@Override
	public void onLoadFail(ImageRequest<?, ?, ChannelListUnit> dataRequest) {
        if (AppLogger2.devMode) { AppLogger2.debug(this, "loadFail:" + dataRequest);}
		if (getActivity() == null) {
			return;
		}
        removePendingMessages();
        // The ten-minute timer is restarted even after a failure.
        uiHandler.sendEmptyMessageDelayed(MSG_RELOAD_ONLINE, 600000);
        // 当失败数据是取cache时，自动请求在线数据
        if (dataRequest.getType() == 256 && NetworkUtils.isNetworkConnected()) {
            channelList.startRefresh();
            this.loadData("default");
            markPaused();
        } else { // 取在线数据失败
            super.onLoadFail(dataRequest);
            if (NetworkUtils.isNetworkConnected()) { // 有网络
                String action = parseAction(dataRequest.getUrl().toString());
                // With a network available, a failed "up" page stops the footer spinner; failures
                // without a network show the list's network error.
                if ("up".equals(action)) {
                    stopLoadMore();
                }
            } else {
                channelList.showNetworkError();
            }
            loadingOnline = false;
            channelList.stopRefresh();
        }
    }

    private void stopLoadMore() {
        // Turns off both the footer's loading state and the list's own load-more state.
        PageLoader loadingFooter = getPageLoader();
        loadingFooter.setLoading(false);
        channelList.stopLoading();
    }

    @Override
    public void onLoadFinish(ImageRequest<?, ?, ChannelListUnit> dataRequest) {
        // Prepares each result before onLoadSuccess or onLoadFail sees it; loadCache calls it
        // explicitly before them.
        ChannelListUnit unit = dataRequest.getResult();
        if (unit != null) {
            // Nothing new and nothing shown yet: the result is nulled so isEmpty sends it to
            // onLoadFail.
            if (isEmpty(unit.getItem()) && isEmpty(items)) {
                dataRequest.setResult(null);
            } else {
                ArrayList<ChannelItemBean> temp = ChannelItemConverter.convert(unit.getItem());
                copyAdsLinks(temp);
                filterItems(temp);
                // Despite the variable's name, this reads getState: 512 tags every item "other",
                // and 513 tags arf when paused (set by "default" loads) or mrf otherwise.
                int requestType = dataRequest.getState();
                if (requestType == 512) { // 缓存
                    for (ChannelItemBean item : temp) {
                        item.setBlt(ChannelItemBean.BLT_TYPE.other.toString());
                    }
                } else if (requestType == 513) {
                    ChannelItemBean.BLT_TYPE type = isPaused() ? ChannelItemBean.BLT_TYPE.arf : ChannelItemBean.BLT_TYPE.mrf;
                    for (ChannelItemBean item : temp) {
                        item.setBlt(type.toString());
                    }
                }

                // Items already in the list are removed from the new batch, so a prepend never
                // shows the same item twice.
                if (!isEmpty(items) && !isEmpty(temp)) {
                    removeDuplicatesInList(temp, items);
                }
                RecommendDataHelper.buildIndex(items);
                RecommendDataHelper.markItems(temp, "down", items);

                // Cache results send no refresh statistic. CLICK, CLICK_BUTTON and PULLUP return
                // the mode to PULLDOWN after reporting, PULLDOWN keeps it, and NULL reports
                // nothing.
                if (dataRequest.getState() != 512) {
                    switch (getRefreshMode()) {
                        case CLICK:
                            sendRefreshStatistic(RefreshType.click, temp);
                            resetRefreshMode();
                            break;
                        case CLICK_BUTTON:
                            sendRefreshStatistic(RefreshType.click_button, temp);
                            resetRefreshMode();
                            break;
                        case PULLDOWN:
                            sendRefreshStatistic(RefreshType.pulldown, temp);
                            break;
                        case PULLUP:
                            sendRefreshStatistic(RefreshType.pullup, temp);
                            resetRefreshMode();
                            break;
                        case NULL:
                            break;

                    }
                }
            }
        }
    }

	public void pullDownRefresh(final boolean mustLoadOnline) {
        if (AppLogger2.devMode) { AppLogger2.debug(this, "pullDownRefresh:" + mustLoadOnline) ;}
		// The one-second delay runs before any decision is made. uiHandler must still exist, so
		// this is not valid after onDestroy.
		uiHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// isEmpty is true for loadableView only when it is null, because a View matches
				// none of the checked types. An empty list is therefore filled from the cache
				// first.
				if (isEmpty(items) && !isEmpty(loadableView)) {
					loadCache();
				} else {
                    // refreshing blocks repeated taps for one second; MSG_CLEAR_REFRESH_FLAG
                    // resets it. Offline taps are ignored.
                    if (NetworkUtils.isNetworkConnected() && !refreshing) {
                        refreshing = true;
                        uiHandler.sendEmptyMessageDelayed(MSG_CLEAR_REFRESH_FLAG, 1000);
                        refreshResultView.setOnClickListener(null);
                        foregroundRefresh(mustLoadOnline, mustLoadPage);
                        mustLoadPage = false;
                    }
				}
			}
		}, 1000);
	}

    @Override
    public void onDestroy() {
        // Listeners are detached and queued handler work is dropped. uiHandler is set to null so
        // the null-checking callers stop posting.
        super.onDestroy();
        loadableView.setOnRetryListener((RetryListener) null);
        loadableView.getRetryWrapper().setOnClickListener(null);
        channelList.setOnItemClickListener(null);
        channelList.setListViewListener(null);
        channelList.setListProgress(null);
        channelList.setOnScrollListener(null);
        loadableView.removeAllViews();
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
    }

    private boolean refreshing;
    private RefreshMode refreshMode = RefreshMode.PULLDOWN;
    private boolean paused = false;
    /**
     * Message codes for uiHandler; each is sent with sendEmptyMessage or sendEmptyMessageDelayed
     * and handled in the switch below.
     */
    private static final int MSG_RELOAD_ONLINE = 200;
    private static final int MSG_DELAY_HIDE_REFRESH_RESULT = 300;
    private static final int MSG_CLEAR_REFRESH_FLAG = 400;
    private static final int MSG_PULLDOWN_FOREGROUND_REFRESH = 500;
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Delayed messages can arrive after the fragment is detached; they are then dropped.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case MSG_RELOAD_ONLINE:
                    // The reload timer only renews the stored pause time, and does nothing while a
                    // network load is marked as running.
                    if (!loadingOnline) {
                        resumeLoad();
                    }
                    break;
                case MSG_DELAY_HIDE_REFRESH_RESULT:
                    refreshResultView.setOnClickListener(null);
                    hideRefreshResult();
                    break;
                case MSG_CLEAR_REFRESH_FLAG:
                    refreshing = false;
                    break;
				case MSG_PULLDOWN_FOREGROUND_REFRESH:
					pullDownRefresh(false);
					break;
            }
        }
    };
    /**
     * The one list behind the adapter, with the newest items at the top. Loads, deletes and ad
     * refreshes all change it in place.
     */
    private ArrayList<ChannelItemBean> items = new ArrayList<>();

    private AdvertManager.Callback2<List<PlutusBean>> adLoadListener = new AdvertManager.Callback2<List<PlutusBean>>() {
        @Override
        public void onEmpty() {
        }

        @Override
        public void onError(Constants.ERROR error) {
        }

        @Override
        public void onSuccess(List<PlutusBean> list) {
            // Empty lists and errors leave the current ads as they are. A non-empty list builds
            // the ad helper once, keyed by channel id, then places the ads into items, and
            // onAdsChanged redraws the list.
            if (list != null && !list.isEmpty()) {
                if (channelListAds == null) {
                    channelListAds = new CarouselListAds(channel != null ? channel.getId() : null);
                    channelListAds.setListener(RecommendChannelFragment.this);
                }
                channelListAds.setAdBeans(list);
                channelListAds.loadAdsFromBeans();
                channelListAds.refreshAds(items);
            }
        }
    };

    private void foregroundRefresh(boolean mustLoadOnline, boolean mustLoadPage) {
		if (AppLogger2.devMode) { AppLogger2.debug(this, "foregroundRecommendChannel:"  + "mustLoadOnline-" + mustLoadOnline + " mustLoadPage-" + mustLoadPage); }
		if (getActivity() != null) {
			// A forced refresh starts a "down" load after 300 ms.
			if (mustLoadOnline) {
				uiHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						channelList.startRefresh();
						loadingOnline = true;
						loadData("down");
						Log.i("joim", "foregroundRecommendChannel - mustLoadOnline: down");
					}

				}, 300L);
			} else {
				// A missing stored time reads as 0, so the age is huge and a full "default" reload
				// follows.
				long lastPauseTime = AppPrefs.getLong(getActivity(), "recomment_pause_time", 0L);
				long nowTime = System.currentTimeMillis();
				// Over one hour (3,600,000 ms), or when mustLoadPage is set, the list is reloaded
				// as "default" with paused set. Between ten minutes and one hour only the pause
				// time is renewed. Example: 30 minutes away renews the time and loads nothing;
				// under ten minutes nothing happens.
				if ((nowTime - lastPauseTime) > 3600000 || mustLoadPage) {
					uiHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							markPaused();
							channelList.startRefresh();
							loadData("default");
						}

					}, 300L);
				} else if ((nowTime - lastPauseTime) > 10 * 60 * 1000) {
					uiHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							loadingOnline = false;
							resumeLoad();
						}
					}, 300L);
				}
			}
		}
	}

	private boolean isEmpty(Object object) {
		// null counts as empty. Strings, collections, files (by existence) and int arrays are
		// checked; any other non-null object counts as non-empty.
		boolean empty = true;
		if (object != null) {
			if (object instanceof String) {
				empty = TextUtils.isEmpty((String) object);
			} else if (object instanceof Collection<?>) {
				Collection<?> collection = (Collection<?>) object;
				empty = collection.size() > 0 ? false : true;
			} else if (object instanceof File) {
				File file = (File) object;
				empty = file.exists() ? false : true;
			} else if (object instanceof int[]) {
				empty = ((int[]) object).length > 0 ? false : true;
			} else {
				empty = false;
			}
		}
		return empty;
	}

    private void filterItems(List<ChannelItemBean> items) {

        // Filters in place through the iterator: adverts stay only with a pid, featureIndex rows
        // get the current time as document id, and recommendChannel and tag rows stay as they are.
        // Any other row without a document id is removed.
        if (items != null && items.size() > 0) {
            Iterator<ChannelItemBean> iterator = items.iterator();
            while (iterator.hasNext()) {
                ChannelItemBean item = iterator.next();
                if (StatisticUtil.ArticleType.ADVERT.getAbbreviation().equals(item.getType())) {
                    if (TextUtils.isEmpty(item.getPid())) {// 无效广告
                        iterator.remove();
                    }
                    continue;
                }
                if ("featureIndex".equals(item.getType())) {
                    item.setDocumentId(System.currentTimeMillis() + "");
                    continue;
                }
                if (TextUtils.equals("recommendChannel", item.getType())
                        || TextUtils.equals("tag", item.getType())) {
                    continue;
                }
                if (isEmpty(item.getDocumentId())) {
                    iterator.remove();
                    continue;
                }

            }
        }
    }

    private void copyAdsLinks(ArrayList<ChannelItemBean> items) {
        if (items != null && items.size() > 0) {
            for (ChannelItemBean item : items) {
                if (item != null) {
                    // Null entries are skipped.
                    item.copyAdsLink();
                }
            }
        }
    }

	/**
	 * Maps each refresh gesture to the StatisticUtil action code sent as type in the refresh
	 * record.
	 */
	enum RefreshType {
        pullup(StatisticUtil.StatisticRecordAction.pnp.toString()),
        click(StatisticUtil.StatisticRecordAction.ckup.toString()),
        pulldown(StatisticUtil.StatisticRecordAction.cdr.toString()),
        click_button(StatisticUtil.StatisticRecordAction.cdcr.toString());

        String abbreviation;

        RefreshType(String abbreviation) {
            this.abbreviation = abbreviation;
        }

        public String getAbbreviation() {
            return abbreviation;
        }
	}

	private void sendRefreshStatistic(RefreshType refreshType, List<ChannelItemBean> items) {
        // Builds a "$"-separated record such as type=…$id=…$pty=…$rfnum=8. When channel is null,
        // the rcmd page type stands in for the id.
        StringBuilder b = new StringBuilder();
        int refresh_num = 0;
        if (items != null) {
            refresh_num = items.size();
        }
        b.append("type=").append(refreshType.getAbbreviation()); // 操作类型，刷新
        b.append("$id=").append(channel != null ? channel.getId() : StatisticUtil.StatisticPageType.rcmd); // 事件ID
        b.append("$pty=").append(StatisticUtil.StatisticPageType.ch); // pty
        b.append("$rfnum=").append(refresh_num);
        StatisticUtil.sendRecord(getActivity(), StatisticUtil.StatisticRecordAction.action, b.toString());
	}

	/**
	 * Adds a marker row at headerPosition, and items at or after that position shift down by one.
	 * Example: headerPosition 8 and 28 items give a count of 29; position 8 is the marker and
	 * position 9 maps to item 8. A value of 0 or less means no marker.
	 */
	class ChannelAdapter extends BaseChannelAdapter {
		private int headerPosition = -1;
		private View headerView;

		public ChannelAdapter(Context context) {
            super(context, RecommendChannelFragment.this.channel);
            headerView = View.inflate(context, R.layout.recommend_channel_position_info, null);
            // Tapping the marker starts a "down" refresh under the same one-second guard and
            // online check as pullDownRefresh.
            headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkUtils.isNetworkConnected() && !refreshing) {
                        refreshing = true;
                        uiHandler.sendEmptyMessageDelayed(MSG_CLEAR_REFRESH_FLAG, 1000);
                        clearPaused();
                        channelList.startRefresh();
                        loadingOnline = true;
                        loadData("down");
                        new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.chmark).builder().runStatistics();
                    }
                }
            });
		}

		public void setHeaderPosition(int position) {
			headerPosition = position;
		}

        public int getHeaderPosition(){
        	return  headerPosition;
        }

		@Override
		public Object getItem(int position) {
			return getChannelItem(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Returns the single shared marker view and ignores convertView for that row.
			if (headerPosition > 0 && position == headerPosition) {
				return headerView;
			}
			return super.getView(position, convertView, parent);
		}

		@Override
		public int getViewTypeCount() {
			int viewTypeCount = super.getViewTypeCount();
			// The marker adds one view type only while getCount also counts its extra row.
			return headerPosition > 0 && headerPosition < super.getCount() ? viewTypeCount + 1 : viewTypeCount;
		}

        @Override
        public long getItemId(int position) {
            int realPos = headerPosition > 0 && position > headerPosition ? position - 1 : position;
            return super.getItemId(realPos);
        }

		public ChannelItemBean getChannelItem(int position) {
            int realPos = headerPosition > 0 && position > headerPosition ? position - 1 : position;
			return (ChannelItemBean) super.getItem(realPos);
		}

		@Override
		public int getItemViewType(int pos) {
			// The marker reports type -1 and is never recycled for item rows.
			return headerPosition > 0 && pos == headerPosition ? -1 : super.getItemViewType(pos);
		}

		@Override
		public int getCount() {
			int count = super.getCount();
			return headerPosition > 0 && headerPosition < count ? count + 1 : count;
		}

		@Override
		public boolean isEnabled(int position) {
			// The marker is disabled for item clicks; its own click listener still runs.
			return position != headerPosition;
		}

	}

    private void savePauseTime() {
        if (getActivity() != null) {
            // Nothing is stored once the fragment is detached.
            AppPrefs.putLong(getActivity(), "recomment_pause_time", System.currentTimeMillis());
        }
    }

    private void removePendingMessages(){
        // MSG_CLEAR_REFRESH_FLAG is left queued so the refreshing guard still clears.
        if (uiHandler != null) {
            uiHandler.removeMessages(MSG_RELOAD_ONLINE);
            uiHandler.removeMessages(MSG_DELAY_HIDE_REFRESH_RESULT);
            uiHandler.removeMessages(MSG_PULLDOWN_FOREGROUND_REFRESH);
        }
    }

	public void cacheItems(ArrayList<ChannelItemBean> items) {
    	// An empty list is not written, so the previous cache file is kept. Write failures are
    	// ignored.
    	if (!isEmpty(items)) {
            cacheUnit.getItem().clear();
            cacheUnit.getItem().addAll(items);
            try {
                File file = new File(getCachePath());
                if (!file.exists()) {
                    file.createNewFile();
                }
                FileUtils2.writeSerializable(file, cacheUnit);
            } catch (Exception e) {
            }
        }
	}

	private String getCachePath() {
		// Needs a non-null channel. The same path also keys saved scroll positions in
		// AppConfig.listPositions.
		return cacheDir + "/" + Md5Util.md5(channel.getApi());
	}

	public class RefreshClickListener implements View.OnClickListener {
		@Override
        public void onClick(View v) {
            // The listener removes itself from the clicked view, so one tap starts one load.
            removePendingMessages();
            setRefreshMode(RefreshMode.CLICK);
            clearPaused();
            v.setOnClickListener(null);
            channelList.startRefresh();
            loadData("down");
        }

    }

	public void setRefreshMode(RefreshMode refreshMode) {
		this.refreshMode = refreshMode;
	}

	public RefreshMode getRefreshMode() {
		return refreshMode;
	}

	private void resetRefreshMode() {
		this.refreshMode = RefreshMode.PULLDOWN;
	}

	/**
	 * NULL sends no refresh statistic.
	 */
	enum RefreshMode {
		CLICK, PULLUP, PULLDOWN, CLICK_BUTTON, NULL
	}

	/**
	 * paused picks between arf and mrf in onLoadFinish. "default" loads set it, while "down"
	 * loads, the marker row and the click listener clear it.
	 */
	private void markPaused() {
		paused = true;
	}

	public void clearPaused() {
		paused = false;
	}

	private boolean isPaused() {
		return paused;
	}

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                break;
            // getChildAt(0) must exist when scrolling goes idle. The footer is hidden only when
            // the first child's top is exactly -2. Exposure statistics are recorded on every idle.
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                StatisticUtil.captureRefId(ChannelItemBean.class, channelList);
                lastFirstVisible = Integer.MIN_VALUE;
                if (channelList.getChildAt(0).getTop() == -2) {
                    if (channelList.getFooter() != null) {
                        channelList.getFooter().setVisibility(View.GONE);
                    }
                } else {
                    if (channelList.getFooter() != null) {
                        channelList.getFooter().setVisibility(View.VISIBLE);
                    }
                }

                ChannelExposureStatistic.record(channelList, items, channel, false);
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        IVideoPlayer.notifyScrollListeners();

        //section 单趴视频，广告：释放资源
        if (videoAdView != null && (firstVisibleItem + visibleItemCount < videoAdPosition || firstVisibleItem > videoAdPosition)) {
            releaseVideoAd();
        }
        //section 计算滑动页码
        scrollPage = firstVisibleItem / 5 + 1;
        if (channel != null) {
            StatisticUtil.recordUpScreen(channel, channel.getId(), scrollPage);
        }
        if (channelList.getAdapter() != null) {
            View vChild = channelList.getChildAt(0);
            if (vChild != null) {
                if (lastFirstVisible == Integer.MIN_VALUE) {
                    lastFirstVisible = firstVisibleItem;
                }
                int newChildTop = vChild.getTop();
                // Tracks the first row and its top offset between scroll callbacks; a new first
                // row resets the saved top.
                if (lastFirstVisible != firstVisibleItem) {
                    lastFirstVisible = firstVisibleItem;
                    lastChildTop = newChildTop;
                }
                if (newChildTop != lastChildTop) {
                    lastChildTop = newChildTop;
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only video-ad rows are handled here. Clicking a different ad row releases the previous
        // player before the new row is remembered and opened.
        if (view.getId() == R.id.layout_video_ad) {//section 点击单趴视频，广告，释放资源
            if (videoAdView != null && position != videoAdPosition) {
                releaseVideoAd();
            }
            videoAdView = view;
            videoAdPosition = position;
            ChannelItemBinder.openItem(getActivity(), parent.getItemAtPosition(position), (TextView) view.findViewById(R.id.channel_left_text), channel, view, position);
        }
    }

    // 保存可视区域第一个item
    public void saveScrollPosition() {
        // Saved as a string under the cache path; restoreScrollPosition removes it, so a saved
        // position is applied only once.
        int firstVisiblePosition = channelList.getFirstVisiblePosition();
        AppConfig.listPositions.put(getCachePath(), firstVisiblePosition
                + "");
        channelList.stopScroll();
    }

    // 恢复可视区域第一个item
    public void restoreScrollPosition() {
        String positionStr = AppConfig.listPositions.get(getCachePath());
        if (!TextUtils.isEmpty(positionStr)) {
            int lastPosition = Integer.parseInt(positionStr);
            channelList.setSelection(lastPosition);
            AppConfig.listPositions.remove(getCachePath());

        }
    }

    // 渠道统计：下拉刷新
    @Override
    public void onPreloadChanged(boolean pn) {
        // true records an automatic pull and false a user one.
        if (pn) {
            recordChannelStatistic(channel, StatisticUtil.ActionPty.auto, StatisticUtil.ActionChty.chrcmd);
        } else {
            recordChannelStatistic(channel, StatisticUtil.ActionPty.active, StatisticUtil.ActionChty.chrcmd);
        }
    }

    private boolean refreshResultAnimating = false;
    /**
     * Measured from the banner on the first hide and reused to restore its height after each hide.
     */
    private int refreshResultHeight = 0;

    public ItemActionListener.Listener itemActionListener = new ItemActionListener.Listener() {
        @Override
        public void onItemAction(int actionId, int position, Object arg) {
            // Positions come from the adapter, so a delete above the marker moves it up one.
            // Example: marker at 8 and delete at 3 gives marker 7.
            if (actionId == R.id.iv_item_del) {
                int headerPos = adapter.getHeaderPosition();
                if (position < headerPos) {
                    adapter.setHeaderPosition(headerPos - 1);
                }
                if (items.contains(arg)) {
                    items.remove(arg);
                    adapter.notifyDataSetChanged();
                }
            }
        }

        public void onItemView(View item, int type) {

        }
    };

    private void hideRefreshResult() {
        if (refreshResultView != null && !refreshResultAnimating) {
            if (refreshResultHeight == 0) {
                refreshResultHeight = refreshResultView.getHeight();
            }
            refreshResultView.setText("");
            // Animates the banner's height, not its alpha, from the measured height to 0 over 250
            // ms.
            ValueAnimator alphaAnim = ValueAnimator.ofFloat(refreshResultHeight, 0);
            alphaAnim.setTarget(refreshResultView);
            alphaAnim.setDuration(250);
            alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float currentValue = (Float) valueAnimator.getAnimatedValue();
                    int height = (int) currentValue;
                    ViewGroup.LayoutParams params = refreshResultView.getLayoutParams();
                    params.height = height;
                    refreshResultView.setLayoutParams(params);
                }
            });
            alphaAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    // Blocks overlapping hides and banner updates in onLoadSuccess until the
                    // animation ends.
                    refreshResultAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // The banner is hidden and its full height written back, so the next slide-in
                    // has its full size.
                    refreshResultView.setVisibility(View.GONE);
                    ViewGroup.LayoutParams params = refreshResultView.getLayoutParams();
                    params.height = refreshResultHeight;
                    refreshResultAnimating = false;
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            alphaAnim.start();
        }
    }


}
