/*
 * Scroll view that can be made to take every touch from its children, either permanently through
 * setIntercept or while a registered view is visible. It also passes events to an optional swipe
 * detector built from a fling listener before normal scrolling handles them.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import unnamed.FlingListener2;
import unnamed.SwipeGestureDetector;

public class IfengScrollView extends ScrollView {

    private boolean intercept;
    private View touchView;
    private SwipeGestureDetector flingHelper = null;

    public IfengScrollView(Context context) {
        super(context);
    }

    public IfengScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the registered view is shown, its focus is cleared and the gesture is taken from
        // the children, before the swipe detector sees the event.
        if (touchView != null && touchView.getVisibility() == View.VISIBLE) {
            touchView.clearFocus();
            return true;
        }
        if (flingHelper != null) {
            flingHelper.onTouchEvent(ev);
        }
        if (intercept) {
            return true;
        }

        return super.onInterceptTouchEvent(ev);
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (flingHelper != null) {
            flingHelper.onTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }

    /**
     * An overload taking a View, separate from View.setOnTouchListener; passing null turns the
     * visibility check off.
     */
    public void setOnTouchListener(View touchView){
        this.touchView = touchView;
    }

    public void setOnFlingListener(FlingListener2 onGestureListener){
        flingHelper = SwipeGestureDetector.newGuardedSwipeDetector(onGestureListener);
    }

    /**
     * 为 true 时拦截所有触摸事件
     */
    public void setIntercept(boolean is){
        intercept = is;
    }
}
