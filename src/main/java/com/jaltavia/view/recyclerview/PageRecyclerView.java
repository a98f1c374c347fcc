/*
 * Adds page-by-page loading to a recycler list. A footer holds a ViewFlipper whose three children
 * show loading, failed and no-more-data, and a scroll listener asks the attached LoadAdapter for
 * the next page when the tail is reached. The adapter reports back through the Listener callbacks,
 * which switch the footer state and append each loaded page to a PageListView.PageAdapter. The
 * fields loadFailed, autoLoadEnabled and tailState are shared between these callbacks, the scroll
 * listener and setPageSum. Once the no-more-data state is shown, auto loading stays off until
 * setPageSum is called with a value other than 1.
 */
package com.jaltavia.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewFlipper;

import com.jaltavia.view.PageListView;
import com.tortemex.news2.R;

import unnamed.LoadAdapter;
import unnamed.RenderRecyclerAdapter;

public class PageRecyclerView extends UniversalRecyclerView implements LoadAdapter.Listener {
    // loading view
    private View footerView;
    private View failView;

    // request for data
    private LoadAdapter loadAdapter;

    // data
    private boolean loadFailed;
    /**
     * Starts hidden, matching the state set when the footer is built.
     */
    private int tailState = 3;

    //配置信息
    private boolean autoLoadEnabled = true;

    private ViewFlipper viewFlipper;

    public PageRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public PageRecyclerView(Context context) {
        this(context, null);
    }

    public PageRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context, AttributeSet attrs) {
        setDrawingCacheEnabled(true);
        setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
        setHasFixedSize(true);
        // The footer views must exist before setLoadAdapter, which hands failView to the adapter.
        initFooterViews();

        addOnScrollListener(autoTailLoadListener);
    }

    public void disableAutoTailLoad() {
        // Turns off tail loading and removes the footer; setPageSum can turn loading back on but
        // does not re-add the footer.
        autoLoadEnabled = false;
        removeFooterView(footerView);
    }

    public final void setTriggerMode(int footerTriggerModePageSize) {
        if(loadAdapter == null) {
            return;
        }
    }

    public void setLoadAdapter(LoadAdapter<?> dataAdapter) {
        this.loadAdapter = dataAdapter;
        if (dataAdapter != null) {
            // The listener is set before the first loadNext so its callbacks reach this view; a
            // null adapter is stored without loading anything.
            this.loadAdapter.setListener(this);
            this.loadAdapter.setFailView(failView);
            this.loadAdapter.loadNext();
        }
    }

    private void loadNextPage() {
        // A list already marked as ended shows no-more-data instead of making a request.
        if(loadFailed) {
            setTailState(2);
        } else {
            if (loadAdapter == null) {
                // Without an adapter the footer is hidden.
                setTailState(3);
            } else {
                setTailState(0);
                // A false return from loadNext switches the footer to the no-more-data view when no
                // page remains (as a list's last page does), otherwise to the failed view.
                if (!loadAdapter.loadNext()) {
                    setTailState(loadAdapter.hasMore() ? 1 : 2);
                }
            }
        }
    }

    private void initFooterViews() {
        footerView = View.inflate(getContext(), R.layout.page_list_load_footer, null);
        viewFlipper = (ViewFlipper) footerView.findViewById(R.id.view_flipper);

        View loadingView = View.inflate(getContext(), R.layout.load_item_loading, null);
        // Children are added at indexes 0, 1 and 2, matching the tail state codes, so setTailState
        // can pass the state straight to setDisplayedChild.
        viewFlipper.addView(loadingView, 0);

        failView = View.inflate(getContext(), R.layout.load_item_fail, null);
        viewFlipper.addView(failView, 1);

        View failNoDataView = View.inflate(getContext(), R.layout.load_item_fail_nodata, null);
        viewFlipper.addView(failNoDataView, 2);

        super.addFooterView(footerView);
        setTailState(3);

    }

    /**
     * A refresh brought the list back to its first page of pageSum pages (0: unknown): the tail
     * pages again unless that one page is all.
     */
    public void setPageSum(int pageSum) {
        // Only a page count of 1 marks the end: pageSum 1 gives no-more-data with auto loading
        // off, while 0 or 5 give loading with auto loading back on.
        loadFailed = pageSum == 1;
        autoLoadEnabled = !loadFailed;
        setTailState(loadFailed ? 2 : 0);
    }

    public View getTailLoadingStateView() {
        return footerView;
    }

    // 0: loading, 1: failed, 2: no more data, 3: hidden
    final public void setTailState(int state) {
        tailState = state;
        switch(tailState) {
            case 0:
            case 1: {
                viewFlipper.setVisibility(VISIBLE);
                // Shows child 0 or 1 of the flipper; states outside 0 to 3 only update tailState.
                viewFlipper.setDisplayedChild(tailState);
            }
            break;
            case 3: {
                viewFlipper.setVisibility(GONE);
                break;
            }
            case 2: {
                // Switching to no-more-data stops the scroll listener from loading.
                autoLoadEnabled = false;
                viewFlipper.setVisibility(VISIBLE);
                viewFlipper.setDisplayedChild(tailState);
                break;
            }
        }
    }

    @Override
    public final void setLayoutManager(RecyclerView.LayoutManager layout) {
        // A null layout also fails these checks and throws.
        if(layout instanceof LinearLayoutManager || layout instanceof GridLayoutManager || layout instanceof StaggeredGridLayoutManager) {
            super.setLayoutManager(layout);
            return;
        }
        throw new RuntimeException("Unsupported LayoutManager : " + layout);
    }

    private AutoTailLoadScrollListener autoTailLoadListener = new AutoTailLoadScrollListener() {

        @Override
        public void onTailReached(View footer) {
            // The adapter state check keeps a tail reached again during a load from starting a
            // second request.
            if (autoLoadEnabled && loadAdapter != null && loadAdapter.getState() != LoadAdapter.STATE_LOADING) {
                loadNextPage();
            }
        }

    };

    @Override
    public void onLoadStart(int state, int remaining) {
        setTailState(0);
    }

    @Override
    public void onLoadComplete(int state, int itemCount, Object data) {
        // End of data is marked when state is at least itemCount and the adapter has no more; for
        // example, state 20 with itemCount 20 and hasMore false shows no-more-data.
        if (loadAdapter != null && state >= itemCount) {
            if (!loadAdapter.hasMore()) {
                loadFailed = true;
            }
        }
        if(loadFailed) {
            setTailState(2);
        } else {
            setTailState(0);
        }
        // Loaded data is appended to any adapter that takes pages. Other adapters never receive
        // it.
        if (getAdapter() instanceof PageListView.PageAdapter) {
            PageListView.PageAdapter adapter = (PageListView.PageAdapter) getAdapter();
            adapter.addPage(data);
        }
    }

    public View getFooter() {
        return footerView;
    }

    @Override
    public void release() {
        super.release();
        // Removing the scroll listener after the parent release stops tail loading on this view.
        removeOnScrollListener(autoTailLoadListener);
    }

    @Override
    public void onLoadFail(int state, int retry) {
        // Auto loading stays on, so reaching the tail again retries through loadNextPage.
        setTailState(1);
    }
}
