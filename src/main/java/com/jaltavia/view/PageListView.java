package com.jaltavia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import unnamed.PageLoader;

/**
 * A ListView that shows the pages of a PageLoader: each page that arrives is added to its
 * adapter, and reaching the end of the list asks for the next page. A footer shows while more
 * pages may come.
 */
public class PageListView extends ListView implements PageLoader.PageListener {

    /**
     * An adapter that can take one more page of items.
     */
    public interface PageAdapter<T> {
        void addPage(T page);
    }

    /**
     * Hears that the list was scrolled back to its top.
     */
    public interface OnScrollTopListener {
        void mergePendingData();
    }

    protected View footer;
    private PageLoader<?> pageLoader;
    private int triggerMode = 0;
    /** The last page failed: reaching the end asks again only after the footer is clicked. */
    private boolean lastPageFailed;
    private OnScrollTopListener scrollTopListener;
    private OnScrollListener outerScrollListener;

    public PageListView(Context context) {
        this(context, (AttributeSet) null);
    }

    public PageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFooter(context);
        super.setOnScrollListener(scrollListener);
    }

    public PageListView(Context context, PageLoader<?> loader) {
        this(context, (AttributeSet) null);
        bindPageLoader(loader);
    }

    private void initFooter(Context context) {
        FrameLayout frame = new FrameLayout(context);
        ProgressBar progress = new ProgressBar(context);
        frame.addView(progress, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        footer = frame;
        footer.setVisibility(View.GONE);
        addFooterView(footer, null, false);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageLoader != null) {
                    lastPageFailed = false;
                    pageLoader.loadNextPage();
                }
            }
        });
    }

    public void bindPageLoader(final PageLoader<?> loader) {
        if (pageLoader != null) {
            pageLoader.removeListener(this);
        }
        pageLoader = loader;
        if (loader != null) {
            loader.addListener(this);
            // A loader without a page yet is asked for the first one once the list is attached:
            // an empty list may be hidden behind its empty view and never scroll to its end.
            if (loader.getPage() == 0) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (pageLoader == loader && loader.getPage() == 0) {
                            loader.loadNextPage();
                        }
                    }
                });
            }
        }
    }

    /**
     * 0: the next page is asked for when the list reaches its end; otherwise only when the
     * footer is clicked.
     */
    public void setTriggerMode(int mode) {
        triggerMode = mode;
    }

    public void setOnScrollTopListener(OnScrollTopListener listener) {
        scrollTopListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        outerScrollListener = listener;
    }

    /**
     * Lets go of the loader and the adapter when the screen goes.
     */
    public void release() {
        bindPageLoader(null);
        setAdapter(null);
    }

    private ListAdapter pageAdapter() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onPageLoaded(int state, int page, int pageSum, Object data) {
        lastPageFailed = state == 4096;
        if (state == 256 && data != null) {
            ListAdapter adapter = pageAdapter();
            if (adapter instanceof PageAdapter) {
                ((PageAdapter<Object>) adapter).addPage(data);
            }
        }
        footer.setVisibility(pageLoader != null && pageLoader.hasMore() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPagesReset() {
        lastPageFailed = false;
        footer.setVisibility(View.GONE);
    }

    private final OnScrollListener scrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (outerScrollListener != null) {
                outerScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (outerScrollListener != null) {
                outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            if (firstVisibleItem == 0 && scrollTopListener != null && getChildCount() > 0
                    && getChildAt(0).getTop() >= getPaddingTop()) {
                scrollTopListener.mergePendingData();
            }
            if (triggerMode == 0 && !lastPageFailed && pageLoader != null && totalItemCount > 0
                    && firstVisibleItem + visibleItemCount >= totalItemCount) {
                pageLoader.loadNextPage();
            }
        }
    };
}
