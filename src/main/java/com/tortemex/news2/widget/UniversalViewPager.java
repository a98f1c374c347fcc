/*
 * Horizontal pager that, while touch is enabled, asks its parent not to intercept on each down and
 * move, and hands control back only when a drag on the first page goes mostly rightward.
 * dispatchTouchEvent sees every event first, then onInterceptTouchEvent and onTouchEvent run. Both
 * of those record the down point in downX and downY, so onTouchEvent can measure a drag even when
 * the down event went to a child. The first up event sets AppConfig.isHistoryEnabled to true,
 * after which interception follows ViewPager's own rules.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import unnamed.AppConfig;

/**
 * ViewPager that keeps horizontal drags from its parent, except for a rightward swipe on the first
 * page. While AppConfig.isHistoryEnabled is false it intercepts every touch, so its children get
 * none.
 */
public class UniversalViewPager extends ViewPager {

    private float downX;
    private float downY;

    /**
     * When false, onInterceptTouchEvent and onTouchEvent both return false, though
     * dispatchTouchEvent still requests disallow and still sets the history flag.
     */
    private boolean touchEnabled = true;

    public UniversalViewPager(Context context) {
        this(context, null);
    }

    public UniversalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                // Runs whatever touchEnabled is, so the first finished gesture ends the
                // intercept-everything phase.
                AppConfig.isHistoryEnabled = true;
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        boolean ret = false;
        if (touchEnabled) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    break;
                default:
                    break;
            }


            if (!AppConfig.isHistoryEnabled) {
                ret = true;
            } else {
                try {
                    ret = super.onInterceptTouchEvent(ev);
                } catch (Exception e) {
                    ret = false;
                }
            }
        }
        return ret;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean ret = false;
        if (touchEnabled) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (getParent() != null) {
                        float x = ev.getX();
                        float y = ev.getY();
                        float deltaX = Math.abs(x - downX);
                        float deltaY = Math.abs(y - downY);
                        // Example: on page 0, a down at (100, 50) and a move to (160, 70) give
                        // deltaX 60 over deltaY 20 with a positive x change, so the parent may
                        // take the swipe; a move to (40, 70) leaves it blocked.
                        if (getCurrentItem() <= 0 && x - downX > 0 && deltaX > deltaY) {
                            getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }

                    break;
                default:
                    break;
            }

            try {
                ret = super.onTouchEvent(ev);
            } catch (Exception e) {
                ret = false;
            }
        }
        return ret;
    }

}
