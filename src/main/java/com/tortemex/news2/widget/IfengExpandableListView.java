/*
 * Adds touch interception controls to an expandable list. A visible interceptView or the intercept
 * flag makes the list take every gesture from its children. Both the intercept and touch paths
 * feed an optional swipe detector.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

import unnamed.FlingListener2;
import unnamed.SwipeGestureDetector;

public class IfengExpandableListView extends ExpandableListView {

	private boolean intercept;
    private SwipeGestureDetector flingListener = null;
    private View interceptView;

	public IfengExpandableListView(Context context) {
		super(context);
	}
	
    public IfengExpandableListView(Context context, AttributeSet attrs) {  
        super(context, attrs);  
    }  
    
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While interceptView is visible, its focus is cleared and every event is taken before the
		// swipe detector sees it.
		if (interceptView != null && interceptView.getVisibility() == View.VISIBLE) {
			interceptView.clearFocus();
			return true;
		}
		if (flingListener != null) {
			flingListener.onTouchEvent(ev);
		}
		if (intercept) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (flingListener != null) {
			flingListener.onTouchEvent(ev);
		}
        return super.onTouchEvent(ev); 
	}
	
	
	/**
	 * Overloads the platform setter with a View argument; it only records the view that
	 * onInterceptTouchEvent checks.
	 */
	public void setOnTouchListener(View v) {
		this.interceptView = v;
	}
	
    public void setOnFlingListener(FlingListener2 flingListener) {
        // Wraps the listener in a new detector on each call, replacing any earlier one.
        this.flingListener = SwipeGestureDetector.newGuardedSwipeDetector(flingListener);
    }
    
    public void setIntercept(boolean enable){
    	this.intercept = enable;
    }
}
