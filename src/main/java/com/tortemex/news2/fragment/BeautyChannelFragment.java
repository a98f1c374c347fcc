package com.tortemex.news2.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.tortemex.news2.IfengListLoadableFragment;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.BeautyListActivity;
import com.tortemex.news2.bean.BeautyTagBean;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.channel.entity.BeautyItemBean;
import com.tortemex.news2.channel.entity.BeautyListBean;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.ChannelList;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.tortemex.news2.widget.PageListViewWithHeader;
import com.tortemex.news2.widget.TagScrollView;
import com.tortemex.news2.widget.TopBarHidePlaceHolder;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.jaltavia.loader.Request;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AppConfig;
import unnamed.BeautyItemAdapter;
import unnamed.ChannelItemBinder;
import unnamed.ImageRequest;
import unnamed.ListAdapter2;
import unnamed.LoadableView;
import unnamed.NetworkUtils;
import unnamed.ResponseParser;
import unnamed.ApiUrls;
import unnamed.RetryListener;
import unnamed.UrlBuilder;

/**
 * 美女频道
 */
@NBSInstrumented
public class BeautyChannelFragment extends IfengListLoadableFragment<BeautyListBean> implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, PageListViewWithHeader.ListViewListener, TagScrollView.OnTagClickListener {

    private LoadableViewWrapper loadableView;
    private ChannelList channelList;

    private Channel channel;
    /**
     * Applied to every request this fragment issues.
     */
    private Request.Priority loadPriority = Request.Priority.NORMAL;
    private ListAdapter2<BeautyItemBean> adapter;

    /**
     * Pending posts are cleared in onVisibilityChanged and onDestroy.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private List<BeautyItemBean> beautyItems = null;
    private Handler delayHandler = new Handler(Looper.getMainLooper());

    private TagScrollView<BeautyTagBean> tagScrollView;
    /**
     * Keeps tagScrollView from being added as a list header more than once.
     */
    private boolean headerAdded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            Object obj = args.get("extra.com.ifeng.news2.channel");
            if (obj != null && obj instanceof Channel) {
                channel = (Channel) obj;
            }
        }
        // Views are built here, before onCreateView. If no activity is attached yet, loadableView
        // stays null.
        resetState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The same loadableView is returned on every onCreateView. It is detached from its
        // previous parent first, because Android throws IllegalStateException when adding a view
        // that already has a parent.
        if (loadableView != null && loadableView.getParent() != null && loadableView.getParent() instanceof ViewGroup) {
            ((ViewGroup) loadableView.getParent()).removeView(loadableView);
        }
        return loadableView;
    }

    @Override
    public LoadableView getLoadCallback() {
        return loadableView;
    }

    @Override
    public void resetState() {
        super.resetState();
        if (getActivity() != null) {
            setupList();
            loadableView = new LoadableViewWrapper(getActivity(), channelList, 1, true);
            loadableView.setOnRetryListener(this);
        }
    }

    private void setupList() {
        adapter = new BeautyItemAdapter(getActivity(), channel);
        // The list instance is reused and cleared in place, so the adapter and onLoadSuccess
        // always work on the same list.
        if (beautyItems == null) {
            beautyItems = new ArrayList<>();
        } else {
            beautyItems.clear();
        }
        adapter.setItems(beautyItems);
        channelList = new ChannelList(getActivity(), null, 0);
        if (AppConfig.isNightMode) {
            channelList.setBackgroundColor(getResources().getColor(R.color.main_tab_bg_night));
        } else {
            channelList.setBackgroundColor(getResources().getColor(R.color.white));
        }
        tagScrollView = new TagScrollView<>(getActivity());
        tagScrollView.setOnTagClickListener(this);
        channelList.setAdapter(adapter);
        if (getActivity() instanceof PageListViewWithHeader.ListProgress) {
            channelList.setListProgress((PageListViewWithHeader.ListProgress) getActivity());
        }
        channelList.bindPageLoader(getPageLoader());
        channelList.setTriggerMode(0);
        channelList.setListViewListener(this);
        channelList.setOnItemClickListener(this);
        channelList.setOnScrollListener(this);
    }

    @Override
    public void onRefresh() {
        // Resets paging and records an active channel statistic. The network is hit only when the
        // cached page-1 entry is older than shortDelay. Otherwise the refresh indicator is closed
        // and the adapter is repainted from existing data after 500 ms. An empty URL does nothing.
        if (dataSource != null) {
            dataSource.reset();
        }
        onPreloadChanged(false);
        String url = buildUrl(1);
        if (!TextUtils.isEmpty(url)) {
            if (IfengNewsApp.getInstance().getDataManager().getCacheManager().isExpired(url, AppConfig.shortDelay)) {
                requestData();
            } else {
                if (channelList != null)
                    channelList.stopRefresh();
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }, 500L);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSActionInstrumentation.onItemClickEnter(view, position, this);
        ChannelItemBinder.openItem(getActivity(), parent.getItemAtPosition(position), null,
                channel, view, position);
        NBSActionInstrumentation.onItemClickExit();
    }

    @Override
    public Class<BeautyListBean> getItemClass() {
        return BeautyListBean.class;
    }

    /**
     * Calls refresh(), then queues a page-1 request with status 257 and the firstLoad argument
     * false.
     */
    public void requestData() {
        refresh();
        String url = buildUrl(1);
        if (!TextUtils.isEmpty(url)) {
            ImageRequest request = new ImageRequest<>(
                    url, this, BeautyListBean.class, createLoader(), false, 257);
            request.setPriority(loadPriority);
            getRequestManager().addRequest(request);
        }
    }

    @Override
    public void onVisibilityChanged(final boolean visible) {
        if (visible) {
            channelList.setSelection(0);
        }
        // Only the latest visibility change runs. Any earlier pending check is dropped, and the
        // 300 ms delay coalesces rapid switches.
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Proceeds when online, or when a retry or failed first load has set refreshing.
                // It fetches if the fragment became visible or the page-1 cache is stale. Offline,
                // it falls back to loadMore for page 1.
                if ((NetworkUtils.isNetworkConnected() || refreshing) && channel != null) {
                    String url = buildUrl(1);
                    if (visible || IfengNewsApp.getInstance().getDataManager().getCacheManager().isCached(url)) {
                        if (NetworkUtils.isNetworkConnected()) {
                            requestData();
                            if (!firstLoad) {
                                // The pull-to-refresh indicator is shown only after the first load
                                // has happened.
                                channelList.startRefresh();
                            }
                        } else {
                            loadMore(1, 258);
                        }
                    }
                }
            }
        }, 300L);
    }

    @Override
    public void onRetry(View view) {
        refreshing = true;
        getLoadCallback().showLoading();
        onVisibilityChanged(true);
    }

    private String buildUrl(int page) {
        long lTime = 0;
        String url = "";
        if (channel != null && !TextUtils.isEmpty(channel.getApi())) {
            StringBuilder builder = new StringBuilder(channel.getApi());
            if (!channel.getApi().endsWith("?")) {
                builder.append("&");
            }
            builder.append("page=").append(page);
            if (adapter != null && page != 1) {
                int count = adapter.getCount();
                if (count > 0) {
                    BeautyItemBean item = adapter.getItem(count - 1);
                    if (item != null) {
                        lTime = item.getCreateTimeSecs();
                    }
                }
            }
            builder.append("&ltime=").append(lTime);
            url = UrlBuilder.build(builder.toString());
        }
        return url;
    }

    @Override
    public boolean loadMore(int page, int status) {
        // Pages beyond the first set the shared static loadingChannel flag.
        if (page > 1) {
            IfengNewsFragment.loadingChannel = true;
        }
        refreshing = true;
        // 256 is used only for page 1 while firstLoad is set, and 259 otherwise. onLoadFail treats
        // 256 specially.
        int loadStatus = page == 1 && firstLoad ? 256 : 259;
        String url = buildUrl(page);
        if (!TextUtils.isEmpty(url)) {
            ImageRequest request = new ImageRequest<>(
                    url, this, BeautyListBean.class, createLoader(), firstLoad, loadStatus);
            request.setPriority(loadPriority);
            getRequestManager().addRequest(request);
        }
        // Always returns false.
        return false;
    }

    @Override
    public void onLoadFinish(ImageRequest<?, ?, BeautyListBean> request) {
        BeautyListBean listBean = request.getResult();
        if (listBean == null) {
            request.setResult((BeautyListBean)null);
        } else {
            List<BeautyItemBean> items = listBean.getBeautyListItems();
            // Items are filtered in place before the empty check, so a page whose items are all
            // invalid is treated as having no data.
            filterItems(items);

            if (items == null || items.isEmpty()) {
                //无数据
                request.setResult((BeautyListBean) null);
                return;
            }

            // Only source type 513 reaches super.onLoadFinish. Other sources return here with the
            // result kept.
            if(request.getState()!=513) {
                return;
            }
            super.onLoadFinish(request);
        }
    }

    @Override
    public void onLoadSuccess(ImageRequest<?, ?, BeautyListBean> request) {
        // Load callbacks can arrive after the fragment is detached.
        if (!isAdded() || getActivity() == null) {
            return;
        }
        // An unparseable page number counts as 1, so that response is handled as a first page.
        int pageNumber = parsePageNumber(request.getUrl().toString());
        if (1 == pageNumber) {
            BeautyListBean beautyListBean = request.getResult();
            // Tags come from the same bean. With no tags the header is removed and the flag reset.
            // Otherwise invalid tags are dropped and the header is added once.
            ArrayList<BeautyTagBean> tags = (ArrayList) beautyListBean.getList();
            if (tags == null || tags.isEmpty()) {
                channelList.removeHeaderView(tagScrollView);
                headerAdded = false;
            } else {
                //去除错误数据
                removeInvalidTags(tags);
                tagScrollView.setData(tags);
                if (!headerAdded) {
                    channelList.addHeaderView(tagScrollView);
                    headerAdded = true;
                }
            }

            channelList.setFooterHeight(pageSum);
            // On page 1 the shared item list is emptied before super.onLoadSuccess runs. Later
            // pages leave it untouched.
            beautyItems.clear();
            channelList.setRefreshTime(AppConfig.formatCurrentTime());
            channelList.stopRefresh();
            refresh();
        }
        super.onLoadSuccess(request);

    }

    /**
     * Keeps only non-null tags with a non-empty type and name. Removal goes through the iterator
     * so the list can change during the walk.
     */
    private void removeInvalidTags(ArrayList<BeautyTagBean> mTags) {
        Iterator<BeautyTagBean> mItr = mTags.iterator();
        BeautyTagBean mTag;
        while (mItr.hasNext()) {
            mTag = mItr.next();
            if(mTag!=null&&!TextUtils.isEmpty(mTag.getType())
                    &&!TextUtils.isEmpty(mTag.getName())) {
                continue;
            }
            mItr.remove();
        }
    }

    @Override
    public void onLoadFail(ImageRequest<?, ?, BeautyListBean> request) {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        // An online failure of a first load (256) neither calls super nor finishes the refresh. It
        // only sets refreshing, which lets the delayed visibility check run again. All other
        // failures go to super and close the refresh.
        if (!NetworkUtils.isNetworkConnected() || request.getType() != 256) {
            super.onLoadFail(request);
            channelList.stopRefresh();
        } else {
            refreshing = true;
        }
    }

    private ResponseParser<BeautyListBean> createLoader() {
        return ApiUrls.beautyListParser();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Cancels loads, detaches listeners and clears queued callbacks before super, so nothing
        // posted earlier runs on a destroyed fragment.
        IfengNewsApp.getInstance().getDataManager().unregister(this);
        if (loadableView != null) {
            loadableView.setOnRetryListener((RetryListener) null);
            loadableView.removeAllViews();
        }

        if (channelList != null) {
            channelList.setOnItemClickListener(null);
            channelList.setListViewListener(null);
            channelList.setListProgress(null);
            channelList.setOnScrollListener(null);
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
            // Only delayHandler is nulled; mainHandler keeps its instance.
            delayHandler = null;
        }
        if (tagScrollView != null) {
            tagScrollView.setOnTagClickListener(null);
        }

        super.onDestroy();
    }

    /**
     * For "...?page=3&ltime=0" this returns 3. A missing parameter makes parseInt(null) throw,
     * which yields 1.
     */
    private int parsePageNumber(String url) {
        int pageNumber;
        try {
            Uri uri = Uri.parse(url);
            String pageNumberString = uri.getQueryParameter("page");
            pageNumber = Integer.parseInt(pageNumberString);
        } catch (Exception e) {
            pageNumber = 1;
        }
        return pageNumber;
    }

    /**
     * 过滤数据
     */
    private void filterItems(List<BeautyItemBean> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        Iterator<BeautyItemBean> iterator = items.iterator();
        while (iterator.hasNext()) {
            BeautyItemBean item = iterator.next();
            // Items failing isBeanValue are removed. Survivors take the channel type as link type
            // when that type is non-empty.
            if(!item.isBeanValue()) {
                iterator.remove();
                item = null;
            }
            if (item != null && channel != null && !TextUtils.isEmpty(channel.getType())) {
                item.setLinkType(channel.getType());
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                StatisticUtil.captureRefId(BeautyItemBean.class, channelList);
                // A first child top of exactly -2 sends GONE to pageListener; any other offset
                // sends VISIBLE.
                if (channelList.getChildAt(0).getTop() == -2) {
                    if (pageListener != null) {
                        pageListener.onPageChanged(View.GONE);
                    }
                } else {
                    if (pageListener != null) {
                        pageListener.onPageChanged(View.VISIBLE);
                    }
                }
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Five rows count as one page: first visible 0–4 gives 1, 5–9 gives 2, 12 gives 3.
        loadCount = firstVisibleItem / 5 + 1;
        if (channel != null) {
            StatisticUtil.recordUpScreen(channel, channel.getId(), loadCount);
        }
    }

    @Override
    public void onTagClick(View tagView, String type, String title) {
        // Without a channel, an empty link type is passed.
        String linkType = channel == null ? "" : channel.getType();
        BeautyListActivity.start(getActivity(), type, title, linkType);
        new ActionStatistic.Builder()
                .addType(StatisticUtil.StatisticRecordAction.mmtag)
                .addId(title)
                .builder()
                .runStatistics();
    }

    @Override
    public void onPreloadChanged(boolean preload) {
        // Preload is recorded as auto, a user-driven load as active.
        if(preload) {
            recordChannelStatistic(channel,
                    StatisticUtil.ActionPty.auto, StatisticUtil.ActionChty.other);
        } else {
            recordChannelStatistic(channel,
                    StatisticUtil.ActionPty.active, StatisticUtil.ActionChty.other);
        }
    }

    @Override
    public TopBarHidePlaceHolder getTopBarHidePlaceHolder() {
        return channelList != null ? channelList.getPlaceHolderHeaderView() : super.getTopBarHidePlaceHolder();
    }
}
