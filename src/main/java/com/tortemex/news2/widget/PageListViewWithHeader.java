package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jaltavia.view.PageListView;

import unnamed.PageLoader;

public class PageListViewWithHeader extends PageListView {

    public PageListViewWithHeader(Context context) {
        super(context);
    }

    public PageListViewWithHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageListViewWithHeader(Context context, PageLoader<?> loader) {
        super(context, loader);
    }

    public PageListViewWithHeader(Context context, PageLoader<?> loader, int pullFlag) {
        super(context, loader);
    }

    public PageListViewWithHeader(Context context, PageLoader<?> loader, int num, String catid, String path, String key) {
        super(context, loader);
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
}
