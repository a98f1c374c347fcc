/*
 * Keeps a horizontal swipe inside this list from being taken by an enclosing ViewPager. The
 * touch-down position is remembered, and each move compares horizontal and vertical travel from
 * that point. The pager's interception is disallowed while horizontal travel is larger, and
 * allowed again otherwise. Every event still goes through the normal dispatch afterwards.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import com.jaltavia.view.recyclerview.UniversalRecyclerView;

/**
 * RecyclerView解决滑动冲突控件。在用户进行水平滑动时，禁止viewPager对TouchEvent的拦截。
 */
public final class ExclusiveRecyclerView extends UniversalRecyclerView {

    private float downX;
    private float downY;

    public ExclusiveRecyclerView(Context context) {
        this(context, null);
    }

    public ExclusiveRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The origin is used to measure displacement on every later move of the same
                // gesture.
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (getParent() != null) {
                    float moveX = ev.getX();
                    float moveY = ev.getY();
                    float x = moveX - downX;
                    float y = moveY - downY;
                    // Example: down at (100,100) and a move to (160,120) give dx 60 > dy 20, so
                    // the pager is blocked. Equal travel counts as vertical and lets the pager
                    // intercept.
                    if (Math.abs(x) > Math.abs(y)) {
                        disallowViewPagerIntercept(true);
                    } else {
                        disallowViewPagerIntercept(false);
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void disallowViewPagerIntercept(boolean flag) {
        try {
            // The pager is looked for exactly six levels up. If the chain is shorter, the null
            // ancestor raises an exception that is swallowed, and nothing changes.
            ViewParent parent = getParent().getParent().getParent().getParent().getParent().getParent();
            // Any other ancestor type at that depth is left alone.
            if (parent instanceof ViewPager) {
                parent.requestDisallowInterceptTouchEvent(flag);
            }
        } catch (Exception ignored) {
        }
    }

}
