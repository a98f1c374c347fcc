package com.tortemex.news2.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 当textview的ellipsize属性被设置为marquee时使用的textview：
 * 在ellipsize被设置为marquee时报告获得焦点，从而保持滚动；
 * 控件脱离窗口后，滚动被停止。
 */
public class MarqueeTextView extends TextView {

    /**
     * Reported by isFocused. TextView scrolls a marquee only while focused, so this flag decides
     * whether scrolling runs.
     */
    private boolean marqueeActive;

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEllipsize(TextUtils.TruncateAt where) {
        // True when ellipsize is being set to MARQUEE, so scrolling starts; false for any other
        // value.
        marqueeActive = where == TextUtils.TruncateAt.MARQUEE;
        super.setEllipsize(where);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (getEllipsize() == TextUtils.TruncateAt.MARQUEE) {
            setEllipsize(TextUtils.TruncateAt.END);
        }
        // Cleared here as well, so scrolling stays stopped once the view is detached.
        marqueeActive = false;
        super.onDetachedFromWindow();
    }

    @Override
    public boolean isFocused() {
        return marqueeActive;

    }

}
