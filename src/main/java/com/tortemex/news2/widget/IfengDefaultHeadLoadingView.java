/*
 * Serves as a pull-to-refresh header that maps the refresh frame's callbacks onto a
 * PullDownLoadView. Drag progress goes to setProgress, refresh start to startSpinning and refresh
 * completion to startLoading, while the reset and prepare callbacks do nothing.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.ptr.PtrFrameLayout;

import unnamed.PtrUiHandler;
import unnamed.PullState;

public class IfengDefaultHeadLoadingView extends RelativeLayout implements PtrUiHandler{

    private PullDownLoadView loadingView;

    public IfengDefaultHeadLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(Context context) {
        inflate(context, R.layout.layout_simple_header,this);
        loadingView = (PullDownLoadView)findViewById(R.id.circle_load_view);
    }

    @Override
    public void onUiReset(PtrFrameLayout ptrFrameLayout) {

    }

    @Override
    public void onUiRefreshPrepare(PtrFrameLayout ptrFrameLayout) {

    }

    @Override
    public void onUiRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        if (loadingView != null) loadingView.startSpinning();
    }

    @Override
    public void onUiRefreshComplete(PtrFrameLayout ptrFrameLayout) {
        if (loadingView != null) loadingView.startLoading();
    }

    @Override
    public void onUiPositionChanged(PtrFrameLayout ptrFrameLayout, boolean b, byte b1, PullState ptrIndicator) {
        if (loadingView != null) {
            float progress = ptrIndicator.getPercent();
            // Only percents below 1 are passed on, so pulling past the threshold leaves the
            // indicator at its last value; for example, 0.6 is applied and 1.3 is ignored.
            if (!(progress >= 1.0f)) loadingView.setProgress(progress);
        }

    }
}
