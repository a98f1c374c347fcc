/*
 * Turns a paging RecyclerView into a pull-to-refresh list. Finger moves in onTouchEvent grow the
 * visible height of a HeaderView, and releasing it past refreshThreshold marks the list refreshing
 * and calls the RefreshListener. A Scroller then animates the header height, and computeScroll
 * applies each step until finishRefresh or hideHeader brings it back. When hosted by the main tab
 * activity, a placeholder row above the header also follows vertical drags to show or hide the
 * current news fragment's top bar. Paging is delegated to a PageLoader through a footer adapter,
 * and image requests are paused while the list settles.
 */
package com.jaltavia.view.recyclerview;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.Scroller;

import java.util.List;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.fragment.IfengNewsFragment;
import com.tortemex.news2.widget.HeaderView;
import com.tortemex.news2.widget.PageListViewWithHeader;
import com.tortemex.news2.widget.TopBarHidePlaceHolder;

import unnamed.AppConfig;
import unnamed.DeviceUtils2;
import unnamed.FlingListener2;
import unnamed.LoadAdapter;
import unnamed.NetworkUtils;
import unnamed.PageLoader;
import unnamed.PromptToast;
import unnamed.SwipeGestureDetector;

public class PullRefreshRecyclerView extends PageRecyclerView{

    /**
     * Raw screen Y of the previous touch event; -1 means no gesture is being tracked yet.
     */
    private float lastTouchY = -1;
    private int pullOffset = 0;
    private boolean pullRefreshEnabled = true;
    private boolean refreshing = false;
    private AbsListView.OnScrollListener scrollListener;
    /**
     * When set, it gets the first look at each touch event, and an event it consumes skips all
     * pull handling.
     */
    private SwipeGestureDetector flingDetector = null;
    /**
     * When set, ACTION_UP is swallowed without settling the header; every ACTION_DOWN clears it
     * again.
     */
    public boolean touchDisabled = false;

    /**
     * Animates the header's visible height, not the list content: computeScroll copies getCurrY
     * into the header.
     */
    private Scroller scroller;
    /**
     * Must be 0 for computeScroll to apply the scroller's value to the header; smoothScrollHeader
     * resets it.
     */
    private int scrollTracking;

    /**
     * Mirrors the last RecyclerView scroll state; startRefresh only runs while it is idle.
     */
    public int scrollState = 0;
    public int scrollOffset = 0;

    private View headerContent;
    private HeaderView headerView;
    private PullRefreshRecyclerView.ProgressListener progressListener;
    private PullRefreshRecyclerView.RefreshListener listViewListener;

    /**
     * Y of the first move in the current gesture, used as the base for top-bar decisions; -1 until
     * the first ACTION_MOVE.
     */
    private float lastMoveY = -1;
    private TopBarHidePlaceHolder placeHolder;

    /**
     * Time in ms of the last release that counted as a refresh, read and written only by
     * isRefreshThrottled.
     */
    private long lastRefreshTime = 0;

    /**
     * Despite its name, it holds the value from DeviceUtils2.getScreenHeight; updatePlaceHolder
     * divides it by 50.
     */
    private int screenWidth;
    /**
     * Header height in pixels that a pull must exceed to trigger a refresh, a twelfth of the
     * display height (1920 px gives 160).
     */
    private int refreshThreshold;

    private int overViewHeight = 0;

    private PageLoader<?> pageLoader;

    public PullRefreshRecyclerView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        init(context);
    }

    public PullRefreshRecyclerView(Context context) {
        this(context, null);
    }

    public PullRefreshRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Writes only when AppConfig.isTestServer is set, so release builds log nothing here.
     */
    private void logDebug(String msg) {
        if (AppConfig.isTestServer)
            Log.i("joim", msg);
    }


    public TopBarHidePlaceHolder getPlaceHolderHeaderView(){
        return placeHolder;
    }

    private void init(Context context) {

        // Loading is paused only while settling (see onScrollStateChanged), so each new list
        // starts with loading resumed.
        resumeImageLoading();
        // Must be set before any touch arrives, since updatePlaceHolder derives its jitter
        // threshold from it.
        screenWidth = DeviceUtils2.getScreenHeight(context);
        // The placeholder exists only inside the main tab activity and is added before the refresh
        // header, so it becomes the first list row; isHeaderAtTop relies on that order.
        if (context instanceof IfengTabMainActivity) {
            IfengTabMainActivity mainActivity = (IfengTabMainActivity) context;
            placeHolder = new TopBarHidePlaceHolder(context);
            placeHolder.setId(R.id.page_list_header_top_bar_holder);
            addHeaderView(placeHolder);
            Fragment fragment = mainActivity.getCurrentFragment();
            // Defaults to a shown top bar when the current fragment is not the news fragment.
            boolean topBarShowing = true;
            if (fragment instanceof IfengNewsFragment) {
                topBarShowing = ((IfengNewsFragment) fragment).topBarShowing;
            }
            placeHolder.setTopBarShowing(topBarShowing);
        }
        scroller = new Scroller(context, new DecelerateInterpolator());
        headerView = new HeaderView(context);
        headerContent = headerView.findViewById(R.id.header_content);
        addHeaderView(headerView);
        progressListener = new HeaderProgressListener();
        refreshThreshold=getResources().getDisplayMetrics().heightPixels/12;
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * Drops the top-bar placeholder for good: afterwards isHeaderAtTop compares against the
     * refresh header, and updatePlaceHolder passes null to the fragment.
     */
    public void loadNextPage(){
        removeHeaderView(placeHolder);
        placeHolder = null;
    }

    public TopBarHidePlaceHolder getTopBarHidePlaceHolder() {
        return placeHolder;
    }

    public void initFooterViews() {
        headerView.updateRefreshTime();
    }

    /**
     * Only the header's content is hidden; the header stays in the list and can still be pulled,
     * but moveHeader stops updating its state.
     */
    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        if (!pullRefreshEnabled) {
            headerContent.setVisibility(View.GONE);
        } else {
            headerContent.setVisibility(View.VISIBLE);
        }
    }

    public void setListProgress(PullRefreshRecyclerView.ProgressListener progressListener) {
        this.progressListener = progressListener;
    }


    public void setListViewListener(PullRefreshRecyclerView.RefreshListener l) {
        listViewListener = l;
    }

    public boolean refresh() {
        return startRefresh(true);
    }

    /**
     * Returns false only when a user-started refresh finds no network; it also returns true when
     * nothing happens because a refresh is running or the list is moving.
     */
    public boolean startRefresh(boolean byUser) {
        if (byUser && !checkNetwork()) {
            return false;
        }
        if (!refreshing && scrollState == SCROLL_STATE_IDLE) {
            // Jumps to the top so the expanding header is visible.
            setSelection(0);
            refreshing = true;


            if (progressListener != null)
                progressListener.onProgress(false);
            // 5: refreshing
            headerView.setState(5);
            // With pullOffset at 0 the header height animates from 0 up to HeaderView.headerHeight
            // over 450 ms.
            scroller.startScroll(0, pullOffset,
                    0, pullOffset + HeaderView.headerHeight, 450);
            invalidate();
        }

        return true;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean checkNetwork() {
        boolean netOK = NetworkUtils.isNetworkConnected();
        if (!netOK) {
            PromptToast.getInstance(getContext()).showStoreRes(
                    R.drawable.toast_slice_wrong, R.string.network_err_title, R.string.network_err_message);
        }
        return netOK;
    }

    /**
     * The header state is reset before scrolling, so smoothScrollHeader takes its non-refreshing
     * branch and lands at minus overViewHeight (0 hides it completely).
     */
    public void finishRefresh() {
        resetHeaderState();
        smoothScrollHeader(headerView.getVisiableHeight(), overViewHeight);
    }

    public void resetHeaderState() {
        refreshing = false;
        headerView.setState(0);
        if (progressListener != null) {
            progressListener.onProgress(true);
        }
        // Only a header that is still visible gets its finish callback.
        if (headerView != null && headerView.getVisiableHeight() > 0) {
            headerView.onRefreshFinished();
        }
    }

    /**
     * Same as finishRefresh except the header always scrolls back to height 0.
     */
    public void hideHeader() {
        resetHeaderState();
        smoothScrollHeader(headerView.getVisiableHeight(), 0);
    }


    /**
     * The time argument is not read; only the header's updateRefreshTime runs.
     */
    public void setRefreshTime(String time) {
        initFooterViews();
    }

    /**
     * Only a listener of the header-scroll type is told; any other listener is ignored here.
     */
    private void notifyScrollListener() {
        if (scrollListener instanceof PageListViewWithHeader.HeaderScrollListener) {
            ((PageListViewWithHeader.HeaderScrollListener) scrollListener).onHeaderScroll(this);
        }
    }

    /**
     * Adds delta to the header's current visible height, so negative deltas shrink it; states
     * change only when pull refresh is on and no refresh is running.
     */
    private void moveHeader(float delta) {
        headerView.setVisibleHeight((int) delta + headerView.getVisiableHeight());
        if (pullRefreshEnabled && !refreshing) {
            // 4: pulled beyond the threshold, 3: still pulling
            if (headerView.getVisiableHeight() > refreshThreshold) {
                headerView.setState(4);
            } else {
                headerView.setState(3);
            }
        }
        // Keeps the list pinned at its first row while the header is being resized.
        if (pullOffset == 0) {
            setSelection(0);
        }
    }

    /**
     * Starts an animation from scrollValue to a target height: while refreshing (state 5) the
     * target is the header content height, otherwise minus limitHeight. From 200 with limit 0 the
     * delta is -200 and it ends at 0. Negative starts, and a start of 0 during a refresh, are
     * ignored.
     */
    public void smoothScrollHeader(int scrollValue, int limitHeight) {
        if (scrollValue < 0 || (refreshing && scrollValue <= 0)) {
            return;
        }
        scrollTracking = 0;
        int dist = 0;
        if (headerView.getState() == 5) {
            dist = 0 - scrollValue + headerContent.getHeight();
        } else {
            dist = 0 - scrollValue - limitHeight;
        }

        scroller.startScroll(0, scrollValue, 0, dist, 450);
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                headerView.onTouchDown();
                lastMoveY = -1;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setOnFlingListener(FlingListener2 listener) {
        flingDetector = SwipeGestureDetector.newGuardedSwipeDetector(listener);
    }

    /**
     * Consumes the event when the fling detector takes it; otherwise runs the pull logic and
     * returns what RecyclerView's own handling returns, except the early returns on ACTION_UP.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = false;
        if (flingDetector != null && flingDetector.onTouchEvent(event)) {
            ret = true;
        } else {
            if (!touchDisabled) {
                // Seeds the last Y when the gesture reaches this view without a prior value, so
                // the first move gives a delta of 0 instead of a jump.
                if (lastTouchY == -1) {
                    lastTouchY = event.getRawY();
                }
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchY = event.getRawY();
                    lastMoveY = -1;
                    headerView.onTouchDown();
                    touchDisabled = false;
                    break;
                case MotionEvent.ACTION_MOVE:

                    float moveY = event.getRawY();

                    // The first move only records its Y; later moves compare against that same
                    // first Y, so the top-bar decision uses total travel within the gesture.
                    if (lastMoveY == -1) {
                            lastMoveY = moveY;

                    } else {
                        updatePlaceHolder(lastMoveY, moveY);
                    }


                    // Each move uses the step since the previous event, not the total travel.
                    float deltaY = event.getRawY() - lastTouchY;
                    lastTouchY = event.getRawY();
                    // Progress is the prospective height over the threshold: visible 80 plus a 16
                    // px step over 160 gives 0.6.
                    float headerHalfViewTop = headerView.getVisiableHeight() + deltaY;
                    float compute = headerHalfViewTop / refreshThreshold;
                    headerView.setPullProgress(compute);


                    // The header grows only when the list is at its top and either a header is
                    // already showing or the finger moves down; the 1.8 damping turns a 90 px
                    // finger move into 50 px of header.
                    if (isHeaderAtTop() && (headerView.getVisiableHeight() > 0 || deltaY > 0)) {
                        moveHeader(deltaY / 1.8f);
                        notifyScrollListener();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (touchDisabled) {
                        return true;
                    }
                    // Clears the last Y so the next gesture seeds a fresh value.
                    lastTouchY = -1;
                    if (isHeaderAtTop()) {
                        int limitHeight = 0;
                        if (pullRefreshEnabled
                                && headerView.getVisiableHeight() > refreshThreshold) {
                            // Without network the header is reset and scrolled away, and the event
                            // is reported unhandled without reaching RecyclerView.
                            if(!checkNetwork()){
                                finishRefresh();
                                return false;
                            }
                            refreshing = true;
                            headerView.setState(5);
                            if (progressListener != null) {
                                progressListener.onProgress(false);
                            }
                            limitHeight = overViewHeight;
                            // The listener is called only when more than 1100 ms passed since the
                            // last accepted release; otherwise the header is reset and hidden at
                            // once.
                            if (isRefreshThrottled() && listViewListener != null) {
                                listViewListener.onRefresh();
                            } else {
                                hideHeader();
                            }
                        }
                        // Settles the header: while refreshing it scrolls to the content height;
                        // after hideHeader reset the state this call restarts the animation toward
                        // minus limitHeight instead.
                        smoothScrollHeader(headerView.getVisiableHeight(), limitHeight);

                    }
                    break;
            }
            ret = super.onTouchEvent(event);
        }
        return ret;
    }


    /**
     * A drag of more than screenWidth/50 px from the gesture's first move toggles the top bar:
     * 1920 gives 38, so moving down 50 px shows it and moving up 50 px hides it. Smaller moves and
     * other hosts do nothing.
     */
    private void updatePlaceHolder(float lastMoveY, float currentMoveY) {
        int dist = (int) (currentMoveY - lastMoveY);
        int threshold = screenWidth / 50;

        boolean up = dist > 0 ? true : false;
        boolean beyondThreshold = (Math.abs(dist) > threshold);
        if(beyondThreshold&&getContext() instanceof IfengTabMainActivity){
            IfengTabMainActivity mainActivity = (IfengTabMainActivity) getContext();
            if(mainActivity.getCurrentFragment() instanceof IfengNewsFragment){
                IfengNewsFragment fragment = (IfengNewsFragment) mainActivity.getCurrentFragment();
                if(up){
                    fragment.showTopBar(placeHolder);
                }else{
                    fragment.hideTopBar(placeHolder);
                }
            }
        }
    }

    /**
     * Returns true, and records now, only when more than 1100 ms passed since the last true; two
     * releases 500 ms apart give true then false.
     */
    boolean isRefreshThrottled() {
        boolean throttled = false;
        long now = System.currentTimeMillis();
        if (now - lastRefreshTime > 1100) {
            throttled = true;
            lastRefreshTime = now;
        }
        return throttled;
    }

    @Override
    public void computeScroll() {
        // Runs on every frame while the Scroller is active; invalidate keeps frames coming until
        // the animation ends.
        if (scroller.computeScrollOffset()) {
            int curY = scroller.getCurrY();
            if (curY <= 0) {
                headerView.onHeaderHidden();
            }

            if (scrollTracking == 0) {
                headerView.setVisibleHeight(curY);
                // Reports progress complete once a pull that started above the threshold has
                // collapsed to 0 without a refresh, with the list at its first row.
                if (curY == 0
                        && scroller.getStartY() > refreshThreshold
                        && headerView.getState() != 5
                        && headerView.getVisiableHeight() == 0
                        && this.getFirstVisiblePosition() == 0) {
                    if (progressListener != null) {
                        progressListener.onProgress(true);
                    }
                }
            }
            invalidate();
            notifyScrollListener();
        }
        // Always delegates so RecyclerView's own scrolling still runs.
        super.computeScroll();
    }

    /**
     * GridLayoutManager extends LinearLayoutManager, so grid managers take the first branch; any
     * other manager throws.
     */
    public int getLastVisiblePosition() {
        int postion = -1;
        if (getLayoutManager() instanceof LinearLayoutManager) {
            postion = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        } else if (getLayoutManager() instanceof GridLayoutManager) {
            postion = ((GridLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        } else {
            throw new IllegalStateException("this layout manger could not used in this widget.");
        }
        return postion;
    }

    /**
     * Same lookup as findFirstCompletelyVisible.
     */
    private int getFirstCompletelyVisibleItemPosition() {
        int firstCompletelyVisiblePosition = -1;
        if (getLayoutManager() instanceof LinearLayoutManager) {
            firstCompletelyVisiblePosition = ((LinearLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        } else if (getLayoutManager() instanceof GridLayoutManager) {
            firstCompletelyVisiblePosition = ((GridLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        } else {
            throw new IllegalStateException("this layout manger could not used in this widget.");
        }
        return firstCompletelyVisiblePosition;
    }

    public int findFirstCompletelyVisible() {
        int first = -1;
        if (getLayoutManager() instanceof LinearLayoutManager) {
            first = ((LinearLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        } else if (getLayoutManager() instanceof GridLayoutManager) {
            first = ((GridLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        } else {
            throw new IllegalStateException("this layout manger could not used in this widget.");
        }
        return first;
    }

    public int findLastCompletelyVisible() {
        int last = -1;
        if (getLayoutManager() instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) getLayoutManager()).findLastCompletelyVisibleItemPosition();
        } else if (getLayoutManager() instanceof GridLayoutManager) {
            last = ((GridLayoutManager) getLayoutManager()).findLastCompletelyVisibleItemPosition();
        } else {
            throw new IllegalStateException("this layout manger could not used in this widget.");
        }
        return last;
    }

    public int getFirstVisiblePosition() {
        int firstVisiblePosition = -1;
        if (getLayoutManager() instanceof LinearLayoutManager) {
            firstVisiblePosition = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
        } else if (getLayoutManager() instanceof GridLayoutManager) {
            firstVisiblePosition = ((GridLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
        } else {
            throw new IllegalStateException("this layout manger could not used in this widget.");
        }
        return firstVisiblePosition;
    }

    /**
     * The count is last minus first plus one, so visible positions 3 to 7 give 5.
     */
    public int getVisibleItemCount() {
        // Throws for managers that are not LinearLayoutManager subclasses.
        int count = -1;
        if (getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
            count = layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition() + 1;
        } else if (getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager layoutManager = (GridLayoutManager) getLayoutManager();
            count = layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition() + 1;
        } else {
            throw new IllegalStateException("this layout manger could not used in this widget.");
        }
        return count;
    }


    @Override
    public void onScrollStateChanged( int state) {
        super.onScrollStateChanged(state);
        scrollState = state;
        logDebug("scrollState = " + scrollState);
        // Requests pause only while the list settles after a fling and resume as soon as it is
        // dragged or stops.
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                resumeImageLoading();
                break;
            case SCROLL_STATE_DRAGGING:
                resumeImageLoading();
                break;
            case SCROLL_STATE_SETTLING:
                pauseImageLoading();
                break;
        }
    }

    private void resumeImageLoading() {
        IfengNewsApp.getNetManager().resumeRequests(getContext());
    }

    private void pauseImageLoading() {

        IfengNewsApp.getNetManager().pauseRequests(getContext());
    }


    /**
     * Takes no action for any argument.
     */
    public void setPullRefreshState(boolean bottomShown) {
    }

    public int getHeaderState() {
        return headerView.getState();
    }

    public View getHeaderView() {
        return headerView;
    }

    /**
     * The first row must be fully visible, and the first child must be the placeholder when one
     * exists, otherwise the header view. A partly scrolled first row returns false. Rows of 0 px
     * above it (a collapsed header) count as completely but not as partly visible, so the first
     * completely visible position may come before the first visible one.
     */
    private boolean isHeaderAtTop() {
        // An offset already pulled counts as top without inspecting children.
        if (pullOffset > 0) {
            return true;
        }
        int firstPosition = findFirstCompletelyVisible();
        int firstVipisble = getFirstVisiblePosition();
        View child = getChildAt(0);
        // A first completely visible row after the first visible one means the top row is cut off.
        if (firstVipisble < firstPosition) {
            return false;
        }
        if (placeHolder != null) {
            return child == placeHolder;
        } else {
            return child == headerView;
        }
    }


    @Override
    public void release() {
        // Dropping the progress listener first keeps the header's own release from being followed
        // by loading callbacks.
        setListProgress(null);
        if (headerView != null)
            headerView.release();
        super.release();
    }

    public int getOverViewHeiht() {
        return overViewHeight;
    }

    /**
     * The loader whose pages this list shows; prepare starts paging with it.
     */
    public void setLoadConfig(PageLoader<?> loader) {
        this.pageLoader = loader;
    }

    /**
     * Starts paging with the loader given to setLoadConfig: the first page is asked for now, and
     * each later one when the list reaches its tail.
     */
    public void prepare() {
        // Without a loader nothing is attached, so call setLoadConfig first.
        if (pageLoader != null) {
            setLoadAdapter(new PageLoaderAdapter(pageLoader));
        }
    }

    /**
     * Shows the pages of the given loader, starting with its first page now.
     */
    public void setPageLoader(PageLoader<?> loader) {
        setLoadConfig(loader);
        prepare();
    }

    /**
     * Lets the footer page through a PageLoader: a page request asks the loader for its next page,
     * and each page the loader dispatches ends that request.
     */
    private static class PageLoaderAdapter extends LoadAdapter<Object> implements PageLoader.PageListener {
        private final PageLoader<?> loader;

        /**
         * Registers itself with the loader at construction, so pages dispatched from then on reach
         * this adapter.
         */
        PageLoaderAdapter(PageLoader<?> loader) {
            this.loader = loader;
            loader.addListener(this);
        }

        @Override
        protected boolean requestPage(int page) {
            // Page numbers are ignored; the loader keeps its own position and decides whether a
            // request starts.
            return loader.loadNextPage();
        }

        /** Pages remain as the loader counts them now (a pull leaves it pages to come; a tap on 加载失败 asks for one). */
        @Override
        public boolean hasMore() {
            return loader.hasMore();
        }

        @Override
        public void onPageLoaded(int state, int page, int pageSum, Object data) {
            // Only state 256 passes data on; any other state reports the page as failed. Data that
            // is not a List counts as 0 items.
            if (state == 256) {
                int count = data instanceof List ? ((List<?>) data).size() : 0;
                onPageLoaded(data, count, pageSum, loader.hasMore());
            } else {
                onPageFailed();
            }
        }

        @Override
        public void onPagesReset() {
        }
    }

    /**
     * Default progress listener installed by init: it starts the header's loading animation when a
     * refresh begins and stops it when progress completes.
     */
    class HeaderProgressListener implements PullRefreshRecyclerView.ProgressListener {

        private HeaderProgressListener() {
        }

        @Override
        public void onProgress(boolean complete) {
            if (complete) {
                headerView.stopLoading();
            } else {
                headerView.startLoading();
            }
        }

    }

    public interface ProgressListener {

        public void onProgress(boolean complete);
    }

    public interface RefreshListener {

        public void onRefresh();
    }
}
