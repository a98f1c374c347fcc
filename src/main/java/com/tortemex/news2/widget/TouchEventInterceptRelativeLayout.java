package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Container that, while touchable, takes touches itself instead of passing them to its children
 * (so a page body under an open comment box is not scrolled or clicked); otherwise touches reach
 * the children as usual.
 */
public class TouchEventInterceptRelativeLayout extends RelativeLayout {

    private boolean touchable;

    public TouchEventInterceptRelativeLayout(Context context) {
        super(context);
    }

    public TouchEventInterceptRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchEventInterceptRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return touchable || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchable || super.onTouchEvent(event);
    }
}
