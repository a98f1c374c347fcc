/*
 * Logs the raw action code of each event at the dispatch, intercept and touch stages of a
 * RecyclerView, then returns the base class result unchanged. The log shows which stages an event
 * reached and in what order, while scrolling behaves exactly as in RecyclerView.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import unnamed.AppLogger2;

public class HotspotRecycleView extends RecyclerView {
    private static final String TAG = HotspotRecycleView.class.getSimpleName();
    public HotspotRecycleView(Context context) {
        super(context);
    }

    public HotspotRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HotspotRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // getAction() is logged unmasked, so for a secondary pointer the value carries the pointer
        // index bits as well as the action.
        AppLogger2.debug(TAG, "MyRecycleView dispatchTouchEvent " + ev.getAction());
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        AppLogger2.debug(TAG, "MyRecycleView onInterceptTouchEvent " + e.getAction());
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        AppLogger2.debug(TAG, "MyRecycleView onTouchEvent " + e.getAction());
        return super.onTouchEvent(e);
    }
}
