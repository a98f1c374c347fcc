package com.tortemex.news2.photo_text_live.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * WebView that shows a gif picture inside a live list row: transparent, without scroll bars,
 * and leaving touches to the list it sits in.
 */
public class IfengLiveWebView extends WebView {

    public IfengLiveWebView(Context context) {
        super(context);
        init();
    }

    public IfengLiveWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IfengLiveWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setBackgroundColor(Color.TRANSPARENT);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
