package com.tortemex.news2.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jaltavia.view.PageListView;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.fragment.IfengNewsFragment;

import unnamed.FlingListener2;
import unnamed.ImageLoader;
import unnamed.PageLoader;
import unnamed.SwipeGestureDetector;

/**
 * 可下拉刷新的分页列表：列表在顶部时下拉露出刷新头，松手时拉开超过阈值即开始刷新
 * （头部停在刷新高度并通知监听者），刷新结束后收起。列表底部的页脚显示加载中、
 * 加载失败或没有更多。在首页里，第一行是给顶栏留位置的占位行。
 */
public class PageListViewWithHeader extends PageListView {

    private static final long COLLAPSE_DURATION = 300;
    private static final float PULL_RATIO = 1.8f;

    /** Rows a full page holds; a reply with fewer rows means no more pages. */
    public int pageSize = 20;

    private HeaderView headerView;
    private TopBarHidePlaceHolder placeHolder;
    private TextView footerText;
    private ListViewListener listViewListener;
    private ListProgress listProgress;
    private SwipeGestureDetector flingDetector;
    private boolean pullRefreshEnabled = true;
    private boolean refreshing;
    private int refreshThreshold;
    private float lastTouchY = -1;
    private int pageSum;
    private Context imageContext;
    private OnScrollListener userScrollListener;
    private int savedPosition = -1;
    private int savedTop;
    private ValueAnimator headerAnimator;

    public PageListViewWithHeader(Context context) {
        super(context);
        init(context);
    }

    public PageListViewWithHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PageListViewWithHeader(Context context, PageLoader<?> loader) {
        super(context);
        init(context);
        bindPageLoader(loader);
    }

    /** pullFlag 0 turns pull-down refresh off. */
    public PageListViewWithHeader(Context context, PageLoader<?> loader, int pullFlag) {
        this(context, loader);
        setPullRefreshEnable(pullFlag != 0);
    }

    /** num is the size of a page; the other values name what the loader loads. */
    public PageListViewWithHeader(Context context, PageLoader<?> loader, int num, String catid, String path, String key) {
        this(context, loader);
        if (num > 0) {
            pageSize = num;
        }
    }

    private void init(Context context) {
        refreshThreshold = context.getResources().getDisplayMetrics().heightPixels / 12;
        if (context instanceof IfengTabMainActivity) {
            placeHolder = new TopBarHidePlaceHolder(context);
            placeHolder.setId(R.id.page_list_header_top_bar_holder);
            addHeaderView(placeHolder, null, false);
            Fragment fragment = ((IfengTabMainActivity) context).getCurrentFragment();
            placeHolder.setTopBarShowing(!(fragment instanceof IfengNewsFragment) || ((IfengNewsFragment) fragment).topBarShowing);
        }
        headerView = new HeaderView(context);
        addHeaderView(headerView, null, false);
        if (footer instanceof ViewGroup) {
            footerText = new TextView(context);
            footerText.setVisibility(GONE);
            ((ViewGroup) footer).addView(footerText, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                    android.view.Gravity.CENTER));
        }
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * Lets the list pause the loading of pictures while it flings and resume it when it stops,
     * for the pictures the loader loads into its rows.
     */
    public void init(Context context, ImageLoader imageLoader) {
        this.imageContext = context;
        setOnScrollListener(userScrollListener);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        userScrollListener = listener;
        super.setOnScrollListener(imageContext == null ? listener : new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_FLING) {
                    Glide.with(imageContext).pauseRequests();
                } else {
                    Glide.with(imageContext).resumeRequests();
                }
                if (userScrollListener != null) {
                    userScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (userScrollListener != null) {
                    userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    public void setListViewListener(ListViewListener listener) {
        this.listViewListener = listener;
    }

    public void setListProgress(ListProgress listProgress) {
        this.listProgress = listProgress;
    }

    public void setOnFlingListener(FlingListener2 listener) {
        flingDetector = listener == null ? null : SwipeGestureDetector.newGuardedSwipeDetector(listener);
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        headerView.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setLoadMoreEnabled(boolean enable) {
        setTriggerMode(enable ? 0 : 1);
    }

    public View getHeaderView() {
        return headerView;
    }

    public TopBarHidePlaceHolder getPlaceHolderHeaderView() {
        return placeHolder;
    }

    public View getFooter() {
        return footer;
    }

    /** Starts the list over with the given loader: pages come from page 1 again. */
    public void resetList(PageLoader<?> loader) {
        bindPageLoader(loader);
        onPagesReset();
        setSelection(0);
    }

    public void setPageSum(int pageSum) {
        this.pageSum = pageSum;
    }

    // ---- pull-down refresh ----

    /** Shows a refresh as if pulled: the header opens; the caller loads (each sends its own request). */
    public void startRefresh() {
        if (refreshing || !pullRefreshEnabled) {
            return;
        }
        showRefreshing();
    }

    /** Shows the header refreshing without asking the listener. */
    public void showRefreshing() {
        refreshing = true;
        setSelection(0);
        headerView.setState(5);
        animateHeader(HeaderView.headerHeight);
        if (listProgress != null) {
            listProgress.onProgress(false);
        }
    }

    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            showRefreshing();
        } else {
            stopRefresh();
        }
    }

    /** Ends a refresh: the header says so and closes. */
    public void stopRefresh() {
        boolean wasOpen = headerView.getVisiableHeight() > 0;
        refreshing = false;
        headerView.setState(0);
        if (wasOpen) {
            headerView.onRefreshFinished();
        }
        animateHeader(0);
        if (listProgress != null) {
            listProgress.onProgress(true);
        }
    }

    /** Drops a refresh that is not needed; the header closes without a finished message. */
    public void cancelRefresh() {
        refreshing = false;
        headerView.setState(0);
        animateHeader(0);
        if (listProgress != null) {
            listProgress.onProgress(true);
        }
    }

    /** Closes the header at once; persist also forgets a refresh in progress. */
    public void resetHeader(boolean persist) {
        if (persist) {
            refreshing = false;
            headerView.setState(0);
        }
        if (headerAnimator != null) {
            headerAnimator.cancel();
        }
        headerView.setVisibleHeight(refreshing ? HeaderView.headerHeight : 0);
    }

    public void setRefreshTime(String time) {
        headerView.updateRefreshTime();
    }

    private void animateHeader(int to) {
        if (headerAnimator != null) {
            headerAnimator.cancel();
        }
        headerAnimator = ValueAnimator.ofInt(headerView.getVisiableHeight(), to);
        headerAnimator.setDuration(COLLAPSE_DURATION);
        headerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                headerView.setVisibleHeight((Integer) animation.getAnimatedValue());
            }
        });
        headerAnimator.start();
    }

    private boolean isHeaderAtTop() {
        if (getFirstVisiblePosition() > getHeaderViewsCount() - 1) {
            return false;
        }
        // the list's top padding, not 0: a ChannelList lifts it by 2, so a first-row header stands at -2
        return headerView.getParent() != null && headerView.getTop() >= getPaddingTop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (flingDetector != null && flingDetector.onTouchEvent(event)) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getRawY();
                headerView.onTouchDown();
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastTouchY == -1) {
                    lastTouchY = event.getRawY();
                }
                float deltaY = event.getRawY() - lastTouchY;
                lastTouchY = event.getRawY();
                // a list with no listener opens no header: nothing would close its refresh
                if (pullRefreshEnabled && listViewListener != null && !refreshing && isHeaderAtTop()
                        && (headerView.getVisiableHeight() > 0 || deltaY > 0)) {
                    int height = (int) (headerView.getVisiableHeight() + deltaY / PULL_RATIO);
                    headerView.setVisibleHeight(height);
                    headerView.setPullProgress(height / (float) refreshThreshold);
                    headerView.setState(height > refreshThreshold ? 4 : 3);
                    setSelection(0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastTouchY = -1;
                if (!refreshing && headerView.getVisiableHeight() > 0) {
                    if (pullRefreshEnabled && headerView.getVisiableHeight() > refreshThreshold) {
                        refreshing = true;
                        headerView.setState(5);
                        animateHeader(HeaderView.headerHeight);
                        if (listProgress != null) {
                            listProgress.onProgress(false);
                        }
                        if (listViewListener != null) {
                            listViewListener.onRefresh();
                        }
                    } else {
                        headerView.setState(0);
                        animateHeader(0);
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    // ---- footer ----

    private void showFooterText(String text) {
        footer.setVisibility(VISIBLE);
        if (footer instanceof ViewGroup && ((ViewGroup) footer).getChildCount() > 0) {
            ((ViewGroup) footer).getChildAt(0).setVisibility(text == null ? VISIBLE : GONE);
        }
        if (footerText != null) {
            footerText.setVisibility(text == null ? GONE : VISIBLE);
            footerText.setText(text);
        }
    }

    /** The page being loaded has arrived; the footer stops spinning. */
    public void stopLoading() {
        footer.setVisibility(GONE);
    }

    public void showNoMoreData() {
        showFooterText("没有更多了");
    }

    public void showLoadFailed() {
        showFooterText("加载失败，点击重试");
    }

    public void showNetworkError() {
        showFooterText("网络不给力，点击重试");
    }

    // ---- scroll position ----

    /** Stops a running fling and remembers where the list stands. */
    public void stopScroll() {
        smoothScrollBy(0, 0);
        savedPosition = getFirstVisiblePosition();
        View first = getChildAt(0);
        savedTop = first == null ? 0 : first.getTop();
    }

    /** Returns to where the list stood at the last stopScroll. */
    public void restoreScroll() {
        if (savedPosition >= 0) {
            setSelectionFromTop(savedPosition, savedTop);
        }
    }

    public void scrollToTop() {
        smoothScrollBy(0, 0);
        setSelection(0);
    }

    /** Lets go of listeners and the loader when the page goes away. */
    public void releaseResources() {
        listViewListener = null;
        listProgress = null;
        flingDetector = null;
        headerView.release();
        release();
    }

    public interface ListViewListener {
        void onRefresh();
    }

    public interface ListProgress {
        void onProgress(boolean complete);
    }

    public interface OnProgressListener {
        void onProgressSwitched(boolean isProgressSwitched);
    }

    public interface SwipeEndListener {
        void onSwipeEnd();
    }

    public interface HeaderScrollListener {
        void onHeaderScroll(View view);
    }

    /** Hears both a pull-down refresh and a sideways swipe of the list. */
    public interface OnFlingListener extends ListViewListener, FlingListener2 {
    }
}
