package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import unnamed.FlingListener2;
import unnamed.SwipeGestureDetector;

/**
 * A RelativeLayout that watches the touches passing through it for a sideways swipe and tells
 * its fling listener the direction (1 left, 2 right). The touches still reach its children.
 */
public class RelativeLayoutWithFlingDetector extends RelativeLayout {

    private SwipeGestureDetector detector;

    public RelativeLayoutWithFlingDetector(Context context) {
        super(context);
    }

    public RelativeLayoutWithFlingDetector(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelativeLayoutWithFlingDetector(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnFlingListener(FlingListener2 listener) {
        detector = listener == null ? null : SwipeGestureDetector.newSwipeDetector(listener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (detector != null) {
            detector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
