/*
 * Base fragment for a self-refreshing, paged list whose items are identified by a number string.
 * It builds the list view, adapter and loading wrapper from subclass hooks, loads a first page,
 * fetches newer items by pull-down or on a timer, and appends older pages on scroll.
 * getRequestType sorts each request URL into first load (0), pull-down (1) or next page (2), and
 * onLoadSuccess branches on that type. Pull-down results are de-duplicated and held in
 * pendingList, then merged into dataList, which the adapter shows, when the list is at the top or
 * becomes visible. The refresh timer is a task that reposts itself on a static main-thread
 * handler.
 */
package com.tortemex.news2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortemex.news2.sport_live_new.entity.UpdatableEntity;
import com.tortemex.news2.widget.ChannelList;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.tortemex.news2.widget.PageListViewWithHeader;
import com.jaltavia.form.PageEntity;
import com.jaltavia.view.PageListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;
import unnamed.AppLogger2;
import unnamed.ImageRequest;
import unnamed.ListAdapter2;
import unnamed.LoadableView;
import unnamed.NetworkUtils;
import unnamed.PromptToast;
import unnamed.ResponseParser;
import unnamed.ToastHelper;
import unnamed.UrlBuilder;

public abstract class UpdatedFragment<T extends PageEntity, E extends UpdatableEntity> extends IfengListLoadableFragment<T>
        implements PageListViewWithHeader.ListViewListener, PageListView.OnScrollTopListener
{
    /**
     * Static, so one main-looper handler serves every instance; each instance removes its own task
     * on destroy.
     */
    protected static Handler mainHandler = new Handler( Looper.getMainLooper() );
    //tab对应的listview
    protected ChannelList listView;
    //tab对应的listview的adapter
    protected ListAdapter2<E> adapter;
    //刷新间隔
    private long refreshInterval;
    /**
     * The list the adapter displays; the adapter is given this same list, so changing it and
     * calling notifyDataSetChanged updates the screen.
     */
    protected ArrayList<E> dataList = new ArrayList<E>();
    /**
     * Newer items from pull-down requests that are not yet merged, newest first; its head sets the
     * starting point for the next pull.
     */
    protected ArrayList<E> pendingList = new ArrayList<E>();
    //标记是否还可以加载更多
    private boolean hasMore = true;
    //标准化loadView
    private LoadableViewWrapper loadingWrapper;
    //标记数据是否已经加载完毕:一般是成功加载后置true
    protected boolean dataLoaded;
    //标记下拉刷新请求是否进行中
    private boolean loadingMore;

    //标记定时器已经启动
    private boolean autoRefreshScheduled;
    //标记停止状态
    private boolean isStopped;
    //定时器
    protected Runnable autoRefreshTask = new Runnable()
    {
        // The task always reposts itself after refreshInterval, even while stopped; being stopped
        // only skips the request. It keeps running until onLoadFail for a first load or onDestroy
        // removes it.
        public void run()
        {
            if (!isStopped)
            {
                loadData( true );
            }
            mainHandler.postDelayed( this, refreshInterval);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Everything, including the list view and loading wrapper, is rebuilt on each
        // onCreateView.
        initView();
        // A view can have only one parent, so a wrapper still attached elsewhere is detached
        // before it is returned.
        if (loadingWrapper.getParent() != null)
        {
        	((ViewGroup) loadingWrapper.getParent()).removeView(loadingWrapper);
        }
        return loadingWrapper;
    }

    private void initView()
    {
        //表层钩子，预处理数据
        prepareData();
        //刷新间隔
        refreshInterval = getRefreshInterval();
        //初始化adapter及对应的listView
        adapter = createAdapter();
        // The adapter holds dataList itself, so later merges only need notifyDataSetChanged.
        adapter.setItems(dataList);
        listView = new ChannelList(getActivity(), null, 0);
        //设置listViewListener
        listView.setAdapter(adapter);
        listView.setOnScrollTopListener(this);
        listView.setListViewListener(this);
        //标准化loadingView
        loadingWrapper = createLoadableView(listView);
        loadingWrapper.setOnRetryListener(this);
        //重置状态
        resetState();
    }


    /**
     * prepareData,留给子类重写实现
     */
    public void prepareData() {
        //初始化自己的数据
    }

    /**
     * load data
     *
     * @param pullDown isPullDown
     */
    private void loadData(boolean pullDown) {
        //request url
        String url = buildRequestUrl(pullDown);
        //toggle loading flag
        if (getRequestType(url) == 1) {
            // Only pull-down requests are serialized: a second one is dropped while one is in
            // flight, and onLoadSuccess or onLoadFail clears the flag. First-load and next-page
            // requests have no such guard.
            if (loadingMore) return;
            loadingMore = true;
        }
        //request data
        if (AppLogger2.devMode) {
            log("loadOnline", url);
        }
        getRequestManager().addRequest(new ImageRequest(url, this, getItemClass(), createLoadCallback(), false, 259));
    }

    /**
     * build proper url
     *
     * @param pullDown isPullDown
     * @return url
     */
    private String buildRequestUrl(boolean pullDown) {
        String url;
        // With no items shown, the first-load URL is used whether pullDown is set or not.
        if (dataList.size() == 0) {
            url = UrlBuilder.build(getActivity(), getChannelUrl());
        } else {
            if (pullDown) {
                String fresh;
                // Newer items are requested after the newest known number, the head of pendingList
                // if it has items, otherwise the head of dataList. Example: dataList 105, 104, 103
                // with an empty pendingList gives buildPageUrl("105"); with pendingList 108, 107
                // it gives buildPageUrl("108").
                fresh = pendingList.size() == 0 ? dataList.get(0).getNumber() : pendingList.get(0).getNumber();
                url = UrlBuilder.build(getActivity(), buildPageUrl(fresh));
            } else {
                // Older pages continue from the last shown item, so the same example gives
                // buildNextPageUrl("103").
                String last = dataList.get(dataList.size() - 1).getNumber();
                url = UrlBuilder.build(getActivity(), buildNextPageUrl(last));
            }
        }
        return url;
    }

    /**
     * 是否直接合并展示新内容
     */
    public boolean canShowPendingInline() {
        // Subclasses return false to keep new items in pendingList and only signal that unread
        // items exist.
        return true;
    }

    protected void processChannelUnits(T data) {
    }

    /**
     * 新内容存入pendingList前的钩子
     *
     * @param src 待合并的内容
     * @param dst 本次请求的结果
     */
    protected void onNewDataPrepared(ArrayList<E> src, T dst) {
    }

    /**
     * 合并pendingList前的钩子
     *
     * @param src 原数据列表
     */
    protected void onListPrepared(ArrayList<E> src) {
    }

    public void processItems(T data) {

    }

    public void onPullLoadComplete(T data) {

    }

    /**
     * 没有更多时调用,留给子类重写
     *
     * @param data data
     */
    protected void onNoMoreData(T data) {
    }

    public void onNewItemsAvailable(boolean isUnread) {
    }

    /**
     * 两个集合去重,去掉src里与dst重复的项及编号为空的项
     *
     * @param src 新获得的内容
     * @param dst 原来缓存的内容
     */
    protected void removeDuplicates(ArrayList<E> src, ArrayList<E> dst) {

        // The numbers go into a list, so each contains check scans all of dst.
        List<String> objString = new ArrayList<String>();
        for (E obj : dst) {
            objString.add(obj.getNumber());
        }
        // i only advances when the item is kept, because a removal shifts the next item into
        // position i. Example: src numbers 1, empty and 3 checked against dst 3 leave only 1.
        for (int i = 0; i < src.size(); ) {

            if (TextUtils.isEmpty(src.get(i).getNumber()) || objString.contains(src.get(i).getNumber())) {
                src.remove(i);
            } else {
                ++i;
            }
        }
    }

    @Override
    public void onLoadSuccess(ImageRequest<?, ?, T> request) {
        // A null result is ignored entirely.
        if (request.getResult() != null) {
            if (getRequestType(request.getUrl().toString()) == 0) {
                //更新时将旧数据清空
                dataList.clear();
                listView.setRefreshTime(AppConfig.formatCurrentTime());
                listView.stopRefresh();
                //重新注册定时联网拉取
                if (!autoRefreshScheduled) {
                    mainHandler.postDelayed(autoRefreshTask, refreshInterval);
                    autoRefreshScheduled = true;
                }
                if (AppLogger2.devMode) {
                    log("loadComplete", "第一次进入请求数据");
                }
                processChannelUnits(request.getResult());
                super.onLoadSuccess(request);
                dataLoaded = true;
                processItems(request.getResult());
            } else if (getRequestType(request.getUrl().toString()) == 1) {
                // New items that are already shown or already pending are removed, the hook sees
                // the pending list before the new items join it, and then they are prepended so
                // the newest stay first.
                if (request.getResult().getData().size() > 0) {
                    //去重读取结果和已有
                    removeDuplicates((ArrayList<E>) request.getResult().getData(), dataList);
                    //上次结果还没处理，那和上次的一起去重
                    if (!pendingList.isEmpty()) {
                        removeDuplicates((ArrayList<E>) request.getResult().getData(), pendingList);
                    }
                    //处理结果和上次的一起预处理
                    onNewDataPrepared(pendingList, request.getResult());
                    //存起来
                    pendingList.addAll(0, (ArrayList<E>) request.getResult().getData());
                    //不在顶部时提示有新内容
                    if (listView.getFirstVisiblePosition() != 0 && pendingList.size() > 0) {
                        onNewItemsAvailable(true);
                    }
                }
                //列表在顶部时直接合并
                if (listView.getFirstVisiblePosition() == 0) {
                    mergePendingData();
                }
                listView.setRefreshTime(AppConfig.formatCurrentTime());
                listView.stopRefresh();
                onPullLoadComplete(request.getResult());
                // Clears the guard set in loadData so the next pull-down can be sent.
                loadingMore = false;
                if (AppLogger2.devMode) {
                    log("loadComplete", "下拉刷新");
                }
            } else {
                //没有反馈更多
                if (getRequestType(request.getUrl().toString()) == 2 && request.getResult().getData().size() == 0) {
                    hasMore = false;
                    // The no-more toast only appears when at least a full page is shown, so a
                    // short list ends silently.
                    if (dataList.size() >= listView.pageSize) {
                        new ToastHelper(getActivity()).show(R.string.has_no_more);
                    }
                    //去footer
                    listView.removeFooterView(listView.getFooter());
                    onNoMoreData(request.getResult());

                    if (AppLogger2.devMode) {
                        log("loadComplete", "上拉翻页");
                    }
                }
                super.onLoadSuccess(request);
            }
        }
    }

    @Override
    public void onLoadFail(ImageRequest<?, ?, T> request) {
        super.onLoadFail(request);
        // A failed first load stops the timer and clears autoRefreshScheduled.
        if (getRequestType(request.getUrl().toString()) == 0) {
            if (autoRefreshScheduled)
            {
                mainHandler.removeCallbacks(autoRefreshTask);
                autoRefreshScheduled = false;
            }
        }
        if (getRequestType(request.getUrl().toString()) == 1) {
            // Clears the pull-down guard so that one failed pull does not block later ones.
            loadingMore = false;
        }
        if (AppLogger2.devMode) {
            log("loadFail");
        }
        // The pull-down indicator stops for every failed request type.
        listView.stopRefresh();
    }

    @Override
    public boolean loadMore(int firstVisibleItem, int visibleItemCount) {
        // Once an empty next page has set hasMore to false, scrolling sends no more requests, but
        // the base class is still consulted.
        if (hasMore) {
            loadData(false);
        }
        return super.loadMore(firstVisibleItem, visibleItemCount);
    }

    @Override
    public void resetState()
    {
        super.resetState();
        // The list view is bound again to the base class's page loader after each reset.
        listView.bindPageLoader( getPageLoader() );
    }


    @Override
    public void onRefresh() {
        //与刷新按钮相同
        loadData(true);
    }



    @Override
    public void onDestroy() {
        // The handler is static and outlives this fragment, so the task must be removed or it
        // keeps reposting.
        if (autoRefreshScheduled) 
        {
        	mainHandler.removeCallbacks(autoRefreshTask);
        }
        super.onDestroy();
    }

    @Override
	public LoadableView getLoadCallback() {
        return loadingWrapper;
    }

    @Override
    public void mergePendingData() {

        if (null == getActivity()) return;

        //合并
        if (pendingList.size() > 0 && canShowPendingInline()) {
            onListPrepared(dataList);
            dataList.addAll(0, pendingList);
            adapter.notifyDataSetChanged();
            pendingList.clear();
            onNewItemsAvailable(false);
        } else if (pendingList.size() > 0 && !canShowPendingInline()) {
            onNewItemsAvailable(true);
        }
    }

    @Override
    public void onRetry(View v) {
        super.onRetry(v);

        // Restarts the timer after a failed first load has removed it; a retry while the timer is
        // already running posts nothing.
        if (!autoRefreshScheduled) {
            mainHandler.postDelayed(autoRefreshTask, refreshInterval);
            autoRefreshScheduled = true;
        }
    }

    @Override
    public void onResume() {
        // Cleared before the base class resumes, so the timer's next run loads again.
        isStopped = false;
        super.onResume();
    }

    @Override
    public void onStop() {
        isStopped = true;
        super.onStop();
    }

    @Override
    public void onVisibilityChanged(boolean isSelected) {
        // isSelected is not checked. 300 ms after any visibility change, when offline the pending
        // items are merged and the list scrolled up, or a network error toast is shown if none are
        // pending; when online a pull-down refresh is sent and the list scrolled up. Exceptions
        // are swallowed, so failures here stay silent.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!NetworkUtils.isNetworkConnected()) {
                        if (pendingList.size() > 0)
                        {
                            mergePendingData();
                            listView.scrollToTop();
                        }
                        else
                            PromptToast.getInstance(getActivity()).showStoreRes(R.drawable.toast_slice_wrong, R.string.network_err_title, R.string
                                    .network_err_message);
                    } else {
                        loadData(true);
                        listView.scrollToTop();
                    }
                } catch (Exception e) {
                }
            }
        }, 300);
    }

    private void log(String... keyValues) {
        AppLogger2.logWithTags(UpdatedFragment.class, keyValues);

    }

    public abstract LoadableViewWrapper createLoadableView(ChannelList listView);

    /**
     * Must return 0 for first-load URLs, 1 for pull-down URLs and 2 for next-page URLs; this class
     * branches on those values.
     */
    public abstract int getRequestType(String url);

    public abstract String getChannelUrl();

    public abstract String buildPageUrl(String number);

    public abstract String buildNextPageUrl(String number);

    /**
     * Delay in milliseconds between timer runs, read once in initView.
     */
    public abstract long getRefreshInterval();

    public abstract ResponseParser<T> createLoadCallback();

    public abstract ListAdapter2<E> createAdapter();
}
