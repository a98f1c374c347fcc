package com.tortemex.news2.wemedia;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 把触摸事件交给监听者决定的容器：监听者在 onInterceptTouch 中决定是否截下事件，
 * 截下后的事件交给 onHandleTouch 处理（如拖动收起/展开头部）。
 */
public class TouchCallbackLayout extends FrameLayout {

    private TouchEventListener touchEventListener;

    public TouchCallbackLayout(Context context) {
        super(context);
    }

    public TouchCallbackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchCallbackLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTouchEventListener(TouchEventListener listener) {
        this.touchEventListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (touchEventListener != null && touchEventListener.onInterceptTouch(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchEventListener != null) {
            return touchEventListener.onHandleTouch(event);
        }
        return super.onTouchEvent(event);
    }

    public interface TouchEventListener {
        /** True takes the event stream from the children. */
        boolean onInterceptTouch(MotionEvent ev);

        /** Handles the events taken; false lets them go. */
        boolean onHandleTouch(MotionEvent ev);
    }
}
