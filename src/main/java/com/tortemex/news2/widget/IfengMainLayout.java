/*
 * Relative layout that, on every press and finger move inside it, asks its parent chain not to
 * intercept touch events, so an enclosing scrolling or paging container does not take over
 * gestures that begin here; each event is still dispatched normally afterwards.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class IfengMainLayout extends RelativeLayout {

    public IfengMainLayout(Context context) {
        this(context, null);
    }

    public IfengMainLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IfengMainLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
