package com.tortemex.news2.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 当textview的ellipsize属性被设置为marquee时使用的textview：
 * 只有在设置ellipsize前已处于marquee状态时才报告获得焦点，从而保持滚动；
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
        // True only when ellipsize was already MARQUEE before this call, so a single assignment
        // does not start scrolling.
        if (getEllipsize() == TextUtils.TruncateAt.MARQUEE) {
            marqueeActive = true;
        }
        super.setEllipsize(where);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (getEllipsize() == TextUtils.TruncateAt.MARQUEE) {
            setEllipsize(TextUtils.TruncateAt.END);
        }
        // Must follow setEllipsize(END) above, which sets the flag again because the old value is
        // still MARQUEE.
        marqueeActive = false;
        super.onDetachedFromWindow();
    }

    @Override
    public boolean isFocused() {
        return marqueeActive;

    }

}
