package com.tortemex.news2.widget;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 可展开的简介：平时只显示一行，展开后显示全文；展开、收起时告诉监听者高度变化了多少。
 */
public class ExpandableTextView extends TextView {

    private static final int COLLAPSED_LINES = 1;

    private boolean expanded;
    private int heightDelta;
    private ExpandableTextViewListener listener;

    public ExpandableTextView(Context context) {
        super(context);
        init();
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setMaxLines(COLLAPSED_LINES);
    }

    public void setOnExpandListener(ExpandableTextViewListener listener) {
        this.listener = listener;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void toggle() {
        heightDelta = fullHeight() - collapsedHeight();
        expanded = !expanded;
        setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        if (listener != null) {
            if (expanded) {
                listener.onExpand(this);
            } else {
                listener.onCollapse(this);
            }
        }
    }

    /** How much taller the view grew on the last expand. */
    public int getExpandedHeightDelta() {
        return heightDelta;
    }

    /** How much shorter the view got on the last collapse. */
    public int getCollapsedHeightDelta() {
        return heightDelta;
    }

    private int fullHeight() {
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0 || getText() == null) {
            return collapsedHeight();
        }
        StaticLayout layout = new StaticLayout(getText(), getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), false);
        return layout.getHeight();
    }

    private int collapsedHeight() {
        return getLineHeight() * COLLAPSED_LINES;
    }

    public interface ExpandableTextViewListener {
        void onExpand(ExpandableTextView view);

        void onCollapse(ExpandableTextView view);
    }
}
