/*
 * Base activity for paged lists. loadMore only shows the loading view on the first load, and
 * subclasses do the fetching. Each success advances the page counter and hands the page's data to
 * a lazily built PageLoader. A failure hands the same page back unchanged. firstLoad3 drives the
 * loading, content and error views only until the first success.
 */
package com.jaltavia.loader;

import android.view.View;

import com.jaltavia.form.PageEntity;

import unnamed.ImageRequest;
import unnamed.PageLoader;
import unnamed.RangeCheck;

public abstract class ListLoadableActivity<Result extends PageEntity> extends LoadableActivity<Result> implements RangeCheck<Result> {
    public int pageSum;
    /**
     * Kept apart from the inherited firstLoad; cleared in onLoadSuccess.
     */
    public boolean firstLoad3 = true;
    /**
     * 0 before any success; incremented before dispatch, so the first page is dispatched as 1.
     */
    public int page;

    public boolean refreshing = false;
    protected int pageSize = 20;
    /**
     * Holds the URL of the first successful request only.
     */
    public String requestKey = "";

    public PageLoader pageLoader;

    @Override public void onLoadStart() {
        throw new UnsupportedOperationException();
    }

    @Override public void showData(Result result) {
        throw new UnsupportedOperationException();
    }

    /**
     * The existing loader is reset, not rebuilt, so it keeps the pageSize it was created with.
     */
    public void refresh() {
        pageSize = 20;
        page = 0;
        getPageLoader().reset();
        refreshing = true;
    }

    /**
     * Always returns false.
     */
    @Override public boolean loadMore(int page, int pageSize) {
        if (firstLoad3 && getLoadCallback() != null) {
            getLoadCallback().showLoading();
        }
        return false;
    }

    @Override public void onLoadSuccess(ImageRequest<?, ?, Result> task) {
        if (firstLoad3) {
            requestKey = task.getUrl().toString();
            firstLoad3 = false;

            if (getLoadCallback() != null) {
                getLoadCallback().showContent();
            }
        }

        Result model = task.getResult();
        pageSum = model.getPageSum();
        // With page at 2, the data is dispatched as page 3 and page stays 3.
        getPageLoader().dispatch(256, ++page, pageSum, model.getData());
    }

    @Override public void onLoadFail(ImageRequest<?, ?, Result> task) {
        if (firstLoad3 && getLoadCallback() != null) {
            getLoadCallback().showError();
        }
        // page is not advanced, so the next request asks for the same page again.
        getPageLoader().dispatch(4096, page, pageSum, task.getResult());
    }

    @Override public void onLoadFinish(ImageRequest<?, ?, Result> task) {
       super.onLoadFinish(task);
    }

    @Override public void onRetry(View v) {
        // Always asks for page 1 with the current pageSize, whatever page was reached.
        loadMore(1, pageSize);
    }

    public PageLoader getPageLoader() {
        if (pageLoader == null) {
            // Built once with the pageSize current at that moment; later changes to pageSize do
            // not reach it.
            pageLoader = new PageLoader<>(this, pageSize);
        }
        return pageLoader;
    }
}
