/*
 * Wraps a view and runs each touch event through a swipe detector built from the fling listener.
 * When the detector consumes an event, it is taken here instead of going to the wrapped view.
 * Until setOnFlingListener is called, both touch methods keep the base behaviour.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import unnamed.FlingListener2;
import unnamed.SwipeGestureDetector;

/**
 * 内部包装了手势检测器，
 * 检测到滑动手势时返回true，拦截事件
 */
public class LoadableViewWithFlingDetector extends LoadableViewWrapper {

    private SwipeGestureDetector flingDetector;

    public LoadableViewWithFlingDetector(Context context,
                                         View wrappedView) {
        super(context, wrappedView);
    }

    public LoadableViewWithFlingDetector(Context context,
                                         AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置滑动监听，被包装的列表为ChannelList时也一并设置
     *
     * @param listener 滑动监听
     */
    public void setOnFlingListener(FlingListener2 listener) {
        // Each call replaces the detector; a wrapped ChannelList also receives the same listener.
        if (getWrappedView() instanceof ChannelList) {
            ((ChannelList) getWrappedView()).setOnFlingListener(listener);
        }
        flingDetector = SwipeGestureDetector.newGuardedSwipeDetector(listener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (flingDetector == null) {
            return super.onInterceptTouchEvent(ev);
        }
        // Returning true takes the gesture from the child views, so its later events arrive at
        // onTouchEvent below.
        if (flingDetector.onTouchEvent(ev)) {
            return true;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (flingDetector == null) {
            return super.onTouchEvent(ev);
        }
        if (flingDetector.onTouchEvent(ev)) {
            return true;
        } else {
            return super.onTouchEvent(ev);
        }
    }


}
