/*
 * Base activity that turns request callbacks into loading, content and error views from
 * getLoadCallback. A successful result is bound onto the whole window through ViewBinder.
 * firstLoad separates the first load, which uses the full-screen views, from later loads, whose
 * failures only raise a toast. onPageReady runs after onPostCreate as the subclass hook for
 * starting work.
 */
package com.jaltavia.loader;

import android.os.Bundle;
import android.view.View;

import com.tortemex.news2.FunctionActivity;

import java.io.Serializable;

import unnamed.ImageRequest;
import unnamed.LoadableView;
import unnamed.RequestCallback;
import unnamed.RetryListener;
import unnamed.ToastHelper;
import unnamed.ViewBinder;

public abstract class LoadableActivity<Result extends Serializable> extends FunctionActivity implements RequestCallback<Result>,
        RetryListener {
    /**
     * Cleared only on a success while a load callback exists.
     */
    protected boolean firstLoad = true;

    @Override protected void onDestroy() {
        super.onDestroy();
    }

    @Override protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate and the parent's onPostCreate, so views set up in onCreate already
        // exist.
        onPageReady();
    }

    /**
     * Called once the page is set up, after onCreate: subclasses read their intent and start their
     * players here.
     */
    public void onPageReady() {
    }

    public void onLoadStart() {
        LoadableView loadCallback = getLoadCallback();

        // Later loads run without the loading view.
        if (firstLoad && loadCallback != null) {
            loadCallback.showLoading();
        }
    }

    public void showData(Result result) {
        // Binds onto the decor view, so any view in the window can take part.
        ViewBinder.bind(getWindow().getDecorView(), result);
    }

    @Override public void onLoadSuccess(ImageRequest<?, ?, Result> task) {
        Result result = task.getResult();
        // Data is bound before the content view is shown.
        showData(result);

        LoadableView loadCallback = getLoadCallback();
        // Without a callback, firstLoad stays true after a success.
        if (firstLoad && loadCallback != null) {
            firstLoad = false;
        }
        if (loadCallback != null) {
            loadCallback.showContent();
        }
    }

    @Override public void onLoadFail(ImageRequest<?, ?, Result> task) {
        LoadableView loadCallback = getLoadCallback();
        // The error view is used only before the first success; afterwards, or with no callback, a
        // toast is shown.
        if (firstLoad && loadCallback != null) {
            loadCallback.showError();
        } else {
            new ToastHelper(this).showText("加载失败");
        }
    }

    @Override public void onLoadFinish(ImageRequest<?, ?, Result> task) {
    }

    public abstract LoadableView getLoadCallback();

    @Override public void onRetry(View v) {
        // A retry simply runs the start path again.
        onLoadStart();
    }
}
