package com.tortemex.news2.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager of the app's tabbed pages. Multi-finger gestures can hand the pager a pointer index
 * it no longer knows; such events are dropped instead of ending the activity.
 */
public class IfengViewPager extends ViewPager {

    public IfengViewPager(Context context) {
        super(context);
    }

    public IfengViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
