package com.tortemex.news2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * WebView that tells a listener when the user touches it, so a following page load can be told
 * apart from one the page started by itself.
 */
public class TouchWebView extends WebView {

    private OnTouchWebViewListener onTouchWebViewListener;

    public TouchWebView(Context context) {
        super(context);
    }

    public TouchWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnTouchWebViewListener(OnTouchWebViewListener listener) {
        this.onTouchWebViewListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && onTouchWebViewListener != null) {
            onTouchWebViewListener.onTouchWebView();
        }
        return super.onTouchEvent(event);
    }

    public interface OnTouchWebViewListener {
        void onTouchWebView();
    }
}
