package com.tortemex.news2.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.tortemex.news2.R;

import unnamed.FlingListener2;
import unnamed.SwipeGestureDetector;

/**
 * A ScrollView for pages that close with a swipe to the right: the activity it is bound to hands
 * it its touches (detectFling), and a right swipe finishes that activity.
 */
public class ScrollerViewWithFlingDetector extends ScrollView implements FlingListener2 {

    private Activity activity;
    private boolean consumeFling;
    private SwipeGestureDetector detector;

    public ScrollerViewWithFlingDetector(Context context) {
        super(context);
    }

    public ScrollerViewWithFlingDetector(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollerViewWithFlingDetector(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * consumeFling: whether a touch that ends a swipe is kept from the page's views.
     */
    public void bindActivity(Activity activity, boolean consumeFling) {
        this.activity = activity;
        this.consumeFling = consumeFling;
        this.detector = SwipeGestureDetector.newSwipeDetector(this);
    }

    /** Whether the touch ended a swipe that is kept from the page's views. */
    public boolean detectFling(MotionEvent ev) {
        return detector != null && detector.onTouchEvent(ev) && consumeFling;
    }

    @Override
    public void onAction(int direction) {
        if (direction == 2 && activity != null && !activity.isFinishing()) {
            activity.finish();
            activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }
    }
}
