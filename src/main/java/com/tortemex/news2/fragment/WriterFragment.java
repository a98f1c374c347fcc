/*
 * Shows one writer channel as a pull-to-refresh paged list with a slide header on top, loading
 * each page over the network from the channel's API. resetState, run from onCreate, builds the
 * list, header, adapter and wrapper that onCreateView later returns, so onCreate must come before
 * onCreateView. Requests go out through requestPage or loadOnline. Responses come back through
 * onLoadFinish, which drops rows lacking titles or thumbnails, and then onLoadSuccess, which on
 * page 1 rebinds or removes the slide header and clears the rows before the base class handles the
 * result. A main-thread handler delays refresh and visibility work, and onDestroy cancels that
 * work before releasing the views.
 */
package com.tortemex.news2.fragment;

import android.net.Uri;
import android.os.Build;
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
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.WriterChannelUnit;
import com.tortemex.news2.bean.WriterChannelUnits;
import com.tortemex.news2.bean.WriterItemBean;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.ChannelList;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.tortemex.news2.widget.PageListViewWithHeader;
import com.tortemex.news2.widget.parallax_viewpager.IfengSlideView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AppConfig;
import unnamed.AppLogger2;
import unnamed.ImageRequest;
import unnamed.LoadableView;
import unnamed.NetworkUtils;
import unnamed.ResponseParser;
import unnamed.ApiUrls;
import unnamed.RetryListener;
import unnamed.WriterListAdapter;

@NBSInstrumented
public class WriterFragment extends IfengListLoadableFragment<WriterChannelUnits> implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, PageListViewWithHeader.ListViewListener {

    /**
     * True while slideView is attached as a list header; onLoadSuccess reads it so it neither
     * removes an absent header nor adds the header twice.
     */
    private boolean headerAdded;
    private ChannelList channelList;

    private WriterListAdapter adapter;

    /**
     * Rows handed to the adapter in resetState; onLoadSuccess clears this list whenever page 1
     * arrives.
     */
    private ArrayList<WriterItemBean> items = new ArrayList<WriterItemBean>();

    /**
     * Latest parsed response: index 0 holds the list rows and index 1, when present, holds the
     * slide items.
     */
    private WriterChannelUnits units = new WriterChannelUnits();

    private WriterChannelUnit focusUnit = new WriterChannelUnit();

    /**
     * Runs the delayed runnables of onRefresh and onVisibilityChanged on the main thread;
     * onDestroy drops all of them.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private IfengSlideView slideView;

    private Channel channel;

    private LoadableViewWrapper loadableViewWrapper;

    /**
     * 创建Fragment和相关的数据
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The channel comes from the fragment arguments and must be set before resetState, because
        // the adapter and every later URL are built from it.
        channel = (Channel) getArguments().get("extra.com.ifeng.news2.channel");
        resetState();
    }

    /**
     * 恢复状态时执行
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops data-manager callbacks to this fragment while it is paused.
        IfengNewsApp.getInstance().getDataManager().unregister(this);
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    /**
     * 返回包含列表的视图
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The wrapper outlives the fragment's view, so when the view is recreated the wrapper is
        // detached from its old parent first; adding a view that still has a parent would throw.
        if (null != loadableViewWrapper.getParent()) {
            ((ViewGroup) loadableViewWrapper.getParent()).removeView(loadableViewWrapper);
        }
        return loadableViewWrapper;

    }

    /**
     * 重新初始化Fragment
     */
    @Override
    public void resetState() {
        super.resetState();
        // Each call builds a fresh list, header and wrapper, so any reference kept to the old ones
        // no longer matches what onCreateView returns.
        channelList = new ChannelList(getActivity());
        if (AppConfig.isNightMode) {
            channelList.setBackgroundColor(getResources().getColor(R.color.main_tab_bg_night));
        } else {
            channelList.setBackgroundColor(getResources().getColor(R.color.white));
        }
        slideView = new IfengSlideView(getActivity());
        // The slide header goes in before the adapter is set, since older ListView versions reject
        // headers added after setAdapter.
        channelList.addHeaderView(slideView);
        headerAdded = true;

        loadableViewWrapper = new LoadableViewWrapper(getActivity(), channelList);

        //进度条和伸缩条
        if (getActivity() instanceof PageListViewWithHeader.ListProgress) {
            channelList.setListProgress((PageListViewWithHeader.ListProgress) getActivity());
        }
        channelList.setListViewListener(this);
        channelList.setOnItemClickListener(this);
        channelList.setOnScrollListener(this);
        bindListProgress();
        loadableViewWrapper.setOnRetryListener(this);

        adapter = new WriterListAdapter(getActivity(), channel);
        adapter.setItems(items);

        channelList.setAdapter(adapter);
        channelList.bindPageLoader(getPageLoader());
        channelList.setTriggerMode(0);
    }

    /**
     * 加载这个Fragment的下一页数据
     */
    @Override
    public boolean loadMore(int currentPage, int totalPages) {
        super.loadMore(currentPage, totalPages);
        refreshing = true;
        // Example: currentPage 1 while active sends flag 257; page 1 while inactive, or any later
        // page, sends 259.
        requestPage(currentPage, (currentPage == 1 && active) ? 257 : 259);
        return false;
    }

    /**
     * @param page 页数
     */
    private void requestPage(int page, int flag) {
        String url = buildUrl(page);
        if (AppLogger2.devMode) {
            // Dev-only log; both slots print the same page number.
            AppLogger2.debug(this, "getParams:pageNo=" + page + "?" + "page=" + page);
        }
        getRequestManager().addRequest(
                new ImageRequest(
                        url, this, WriterChannelUnits.class, createParser(), active,
                        flag, true).setPriority(priority));
    }

    /**
     * 生成解析类
     */
    private ResponseParser<WriterChannelUnits> createParser() {
        return ApiUrls.writerChannelParser();
    }

    /**
     * 生成需要下载的URL
     */
    private String buildUrl(int page) {
        // Example: an API string A with page 2 gives A?page=2, the form that parsePageNo reads
        // back.
        String api = channel.getApi();
        String params = "";
        params += "?page=" + page;
        String url = api + params;
        if (AppLogger2.devMode) {
            AppLogger2.debug(this, "getParams:" + url);
        }
        return url;
    }

    private void bindListProgress() {
        channelList.computeColumnWidths(getActivity(),
                IfengNewsApp.getInstance().getDisplayMetrics());
    }

    /**
     * 点击列表项时执行
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the instrumentation hooks run; a click does nothing else here.
        NBSActionInstrumentation.onItemClickEnter(view, position, this);
        NBSActionInstrumentation.onItemClickExit();
    }

    /**
     * 刷新Fragment中需要刷新的视图
     */
    @Override
    public void onRefresh() {
        // Resets paging so the pull starts again from page 1, and reports the load as user-started
        // through onPreloadChanged(false).
        if (null != dataSource) {
            dataSource.reset();
        }
        setLoadState(2);
        onPreloadChanged(false);
        String url = buildUrl(1);
        if (AppLogger2.devMode) {
            AppLogger2.debug(this, "onRefresh:");
        }
        // A request is made only when the cached first page has expired under shortDelay. Otherwise
        // the pull-to-refresh is just closed after 500 ms.
        if (!IfengNewsApp.getInstance().getDataManager().getCacheManager().isExpired(url, AppConfig.shortDelay)) {
            // The runnable touches the list and slide header 500 ms later, which is why onDestroy
            // clears the handler first.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    channelList.stopRefresh();
                    slideView.startAutoScroll();
                    adapter.notifyDataSetChanged();
                    slideView.stopSlide();
                }
            }, 500);
        } else {
            loadOnline();
        }
    }

    @Override
    public void onVisibilityChanged(final boolean isVisible) {
        // Becoming visible scrolls the list back to its first row at once; the load decision waits
        // 300 ms.
        if(isVisible) {
            channelList.setSelection(0);
        }
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    // When offline, the work goes on only while a refresh is in progress, as after
                    // onRetry; otherwise nothing is requested.
                    if (!NetworkUtils.isNetworkConnected()) {
                        if (!refreshing) {
                            return;
                        }
                    }
                    if (channel == null) {
                        return;
                    }
                    if (AppLogger2.devMode) {
                        AppLogger2.debug(this, channel.getName()
                                + " pullDownRefresh called, ignoreExpired=" + isVisible);
                    }
                    String url = buildUrl(1);
                    // A visible fragment always loads; a hidden one loads only if page 1 is
                    // already cached. Example: online and active sends requestPage(1, 259); online
                    // and inactive restores the scroll and calls loadOnline; offline sends
                    // requestPage(1, 258).
                    if (isVisible || IfengNewsApp.getInstance().getDataManager().getCacheManager().isCached(url)) {
                            if (NetworkUtils.isNetworkConnected()) {
                                if (active) {
                                    requestPage(1, 259);
                                } else {
                                    channelList.restoreScroll();
                                    loadOnline();
                                }
                                
                            } else {
                                requestPage(1, 258);
                            }
                    }
                } catch (Exception e) {
                }
            }
        }, 300);
    }

    /**
     * 联网刷新当前的Fragment
     */
    private void loadOnline() {
        // refresh() runs first, then page 1 is requested with active passed as false and flag 257,
        // whatever the fragment's own active state is.
        refresh();
        String url = buildUrl(1);
        if (AppLogger2.devMode) {
            AppLogger2.debug(this, "loadOnline:" + url);
        }
        getRequestManager().addRequest(
                new ImageRequest(url, this,
                        WriterChannelUnits.class, createParser(), false, 257).setPriority(priority));
    }

    /**
     * 获取这个Fragment携带的Item类
     */
    @Override
    public Class<WriterChannelUnits> getItemClass() {
        return WriterChannelUnits.class;
    }

    /**
     * 提取网络数据，获取需要的信息
     */
    @Override
    public void onLoadFinish(ImageRequest<?, ?,WriterChannelUnits> request) {
        // Only responses whose state is 513 are processed; any other state leaves the request
        // untouched.
        if (request.getState() != 513) {
            return;
        }
        int page = 1;
        try {
            // If the URL has no page parameter, the parse throws and page stays 1.
            page = parsePageNo(request.getUrl().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        units = request.getResult();

        // A null, empty or writer-less response becomes a null result instead of reaching the base
        // class.
        if (null == units || units.isEmpty() || units.isWriterItemNull()) {
            request.setResult(null);
        } else {

            //当获取新闻第一页且轮播内容不为空的时候
            if (1 == page && units.size() > 1 && units.get(1) != null) {
                // Slide items without a thumbnail are dropped only on page 1, the only page whose
                // slide unit onLoadSuccess uses.
                removeItemsWithoutThumbnail(units.get(1).getItem());
            }

            removeItemsWithoutTitle(units.get(0).getItems());

            // Either way, the base class is called only when at least one titled row remains after
            // filtering; otherwise the result is set to null.
            if ((0 != units.get(0).getItems().size() && 1 != page)
                    || units.get(0).getItems().size() >= 1) {
                super.onLoadFinish(request);
            } else {
                request.setResult(null);
            }
        }

    }
    /**
     * 移除列表项中没有图片的项目
     * @param items
     */
    private void removeItemsWithoutThumbnail (List<ChannelItemBean> items) {
        // A null list is ignored. Null entries count as lacking a thumbnail and are removed in
        // place through the iterator, which avoids a ConcurrentModificationException.
        if (null != items) {
            Iterator<ChannelItemBean> it = items.iterator();
            ChannelItemBean item;
            while (it.hasNext()) {
                item = it.next();

                if (null == item
                        || TextUtils.isEmpty(item.getThumbnail())) {
                    it.remove();
                }
            }
        }
    }

    /**
     * 移除列表项中没有标题的项目
     * @param items
     */
    private void removeItemsWithoutTitle (List<WriterItemBean> items) {
        // The list must not be null; it is filtered in place, so the caller's unit loses its
        // untitled rows.
        Iterator<WriterItemBean> it = items.iterator();

        WriterItemBean item;
        while (it.hasNext()) {
            item = it.next();

            if ((null == item)
                    || TextUtils.isEmpty(item.getTitle())) {
                it.remove();
            }
        }
    }

    @Override
    public void onLoadSuccess(ImageRequest<?, ?,WriterChannelUnits> request) {
        // A response that arrives after the fragment is detached is ignored.
        if (!isAdded() || getActivity() == null) {
            return;
        }
        int page = 1;
        try {
            page = parsePageNo(request.getUrl().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        units = request.getResult();
        if (1 == page) {
            // With no first slide item the header is removed and headerAdded is cleared, so a
            // later page 1 that has slides can put the header back.
            if (null == units.get(1) || units.get(1).getItem().size() <= 0
                    || null == units.get(1).getItem().get(0)) {
                if (headerAdded) {
                    channelList.removeHeaderView(slideView);
                }
                headerAdded = false;
            } else {
                // The header is re-added only on ICE_CREAM_SANDWICH or later, and removing it
                // first keeps it from being attached twice; on older versions headerAdded still
                // becomes true without a re-add.
                if (!headerAdded && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    channelList.removeHeaderView(slideView);
                    channelList.addHeaderView(slideView);
                }
                headerAdded = true;
                focusUnit = units.get(1);
                slideView.bindData(focusUnit, channel, false);
                // Auto scroll starts only for channels without an ad site, and only while the
                // fragment reports that it is loading.
                if (!hasAdSite() && isLoading()) {
                    slideView.startAutoScroll();
                }
            }
            channelList.setFooterHeight(pageSum);

            //清除列表数据
            items.clear();

            channelList.setRefreshTime(AppConfig.formatCurrentTime());
            channelList.stopRefresh();
            refresh();
        }
        // Runs after the page-1 reset above, so the base class sees the cleared rows and the
        // updated header.
        super.onLoadSuccess(request);

    }

    private boolean hasAdSite() {
        // A null channel and an empty ad site both count as having no ad site.
        return null != channel && !TextUtils.isEmpty(channel.getAdSite());
    }

    @Override
    public void onLoadFail(ImageRequest<?, ?,WriterChannelUnits> request) {
        if (!isAdded()) {
            return;
        }
        if (slideView != null) {
            slideView.stopSlide();
        }
        // An active fragment whose failed request has type 256 retries online at once, marked as
        // refreshing; any other failure goes to the base class and closes the pull header.
        if (active && request.getType() == 256) {
            refreshing = true;
            loadOnline();
        } else {
            super.onLoadFail(request);
            channelList.stopRefresh();
            slideView.requestLayout();
        }
    }

    /**
     * 解析URL，获取页码
     */
    private int parsePageNo(String url) throws Exception {
        // Example: a URL ending in ?page=3 gives 3; a missing parameter hands null to parseInt,
        // which throws NumberFormatException that the callers catch.
        return Integer.parseInt(Uri.parse(url).getQueryParameter("page"));
    }

    @Override
    public void onRetry(View v) {
        // refreshing is set before onVisibilityChanged(true) so that its offline check does not
        // return early, and passing true skips the cache test.
        refreshing = true;
        getLoadCallback().showLoading();
        if (AppLogger2.devMode) {
            AppLogger2.debug(this, "onRetry");
        }
        this.onVisibilityChanged(true);
    }

    @Override
    public void onDestroy() {
        // Pending delayed runnables are removed first so that none of them touch the list or slide
        // header after those are released below.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        // Listeners are detached so the views kept by the wrapper no longer call into this
        // fragment.
        loadableViewWrapper.setOnRetryListener((RetryListener) null);
        loadableViewWrapper.getRetryWrapper().setOnClickListener(null);
        channelList.setOnItemClickListener(null);
        channelList.setListViewListener(null);
        channelList.setListProgress(null);
        channelList.setOnScrollListener(null);
        loadableViewWrapper.removeAllViews();
        if (AppLogger2.devMode) {
            // This dev-only line reads the channel, so it relies on the channel argument having
            // been set.
            AppLogger2.debug(this, "onDestroy called for channel " + channel.getName());
        }
        channelList.releaseResources();
    }

    /**
     * 返回加载状态视图
     */
    @Override
    public LoadableView getLoadCallback() {
        return loadableViewWrapper;
    }

    /**
     * 列表移动时执行的代码
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                StatisticUtil.captureRefId(WriterItemBean.class, channelList);
                // When scrolling stops with the first child's top at exactly -2, the page listener
                // is told GONE; any other offset tells it VISIBLE. The case then falls through to
                // default, which only breaks.
                if (channelList.getChildAt(0).getTop() == -2) {
                    if (pageListener != null) {
                        pageListener.onPageChanged(View.GONE);
                    }
                } else {
                    if (pageListener != null) {
                        pageListener.onPageChanged(View.VISIBLE);
                    }
                }
            default:
                break;
        }

    }

    /**
     * 当滚动列表时执行的方法
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Counts screens in steps of five rows: firstVisibleItem 12 gives 12 / 5 + 1 = 3. It runs
        // on every scroll event, so the statistic is recorded again each time.
        loadCount = (firstVisibleItem / 5 + 1);
        if (null != channel) {
            StatisticUtil.recordUpScreen(channel, channel.getId(), loadCount);
        }
    }

    @Override
    public void onPreloadChanged(boolean active) {
        // true records the auto action type and false records the active one; onRefresh passes
        // false.
        if (active) {
            recordChannelStatistic(channel, StatisticUtil.ActionPty.auto,
                    StatisticUtil.ActionChty.other);
        } else {
            recordChannelStatistic(channel, StatisticUtil.ActionPty.active,
                    StatisticUtil.ActionChty.other);
        }
    }

}
