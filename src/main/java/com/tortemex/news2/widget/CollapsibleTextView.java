package com.tortemex.news2.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 评论正文：超过六行时折叠，末尾显示“全文”，点开后显示全部并在末尾显示“收起”。
 * 展开状态由列表保存，重新绑定时原样恢复。
 * 状态：0 未知（按宽度重新测量），1 不需要折叠，2 已折叠，3 已展开。
 */
public class CollapsibleTextView extends TextView {

    public static final int STATE_UNKNOWN = 0;
    public static final int STATE_SHORT = 1;
    public static final int STATE_COLLAPSED = 2;
    public static final int STATE_EXPANDED = 3;

    private static final int MAX_COLLAPSED_LINES = 6;
    private static final String EXPAND_TEXT = "全文";
    private static final String COLLAPSE_TEXT = "收起";
    private static final int TOGGLE_COLOR = 0xff3b7ac6;

    private Spannable content;
    private int contentWidth;
    private int expandState = STATE_UNKNOWN;
    private OnExpandListener expandListener;

    public CollapsibleTextView(Context context) {
        super(context);
    }

    public CollapsibleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CollapsibleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setExpandListener(OnExpandListener listener) {
        this.expandListener = listener;
    }

    public int getExpandState() {
        return expandState;
    }

    /** Shows text laid out in width pixels, in the given expand state (0 measures it anew). */
    public void setContent(Spannable text, int width, int state) {
        this.content = text;
        this.contentWidth = width;
        this.expandState = state;
        if (expandState == STATE_UNKNOWN) {
            expandState = countLines(text) > MAX_COLLAPSED_LINES ? STATE_COLLAPSED : STATE_SHORT;
        }
        show();
    }

    private int countLines(CharSequence text) {
        if (text == null || contentWidth <= 0) {
            return 0;
        }
        StaticLayout layout = new StaticLayout(text, getPaint(), contentWidth, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), false);
        return layout.getLineCount();
    }

    private void show() {
        if (content == null) {
            setText("");
            return;
        }
        if (expandState == STATE_SHORT) {
            setText(content);
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (expandState == STATE_COLLAPSED) {
            StaticLayout layout = new StaticLayout(content, getPaint(), contentWidth, Layout.Alignment.ALIGN_NORMAL,
                    getLineSpacingMultiplier(), getLineSpacingExtra(), false);
            int end = layout.getLineEnd(MAX_COLLAPSED_LINES - 1);
            // Room is made on the last line for "...全文".
            int keep = Math.max(0, end - EXPAND_TEXT.length() - 3);
            builder.append(content.subSequence(0, keep)).append("...");
            appendToggle(builder, EXPAND_TEXT);
        } else {
            builder.append(content).append(' ');
            appendToggle(builder, COLLAPSE_TEXT);
        }
        setMovementMethod(LinkMovementMethod.getInstance());
        setText(builder);
    }

    private void appendToggle(SpannableStringBuilder builder, String label) {
        int start = builder.length();
        builder.append(label);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                toggle();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(TOGGLE_COLOR);
                ds.setUnderlineText(false);
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void toggle() {
        if (expandState == STATE_COLLAPSED) {
            expandState = STATE_EXPANDED;
            show();
            if (expandListener != null) {
                expandListener.onExpand(this);
            }
        } else if (expandState == STATE_EXPANDED) {
            expandState = STATE_COLLAPSED;
            show();
            if (expandListener != null) {
                expandListener.onCollapse(this);
            }
        }
        setHighlightColor(Color.TRANSPARENT);
    }

    public interface OnExpandListener {
        void onExpand(CollapsibleTextView view);

        void onCollapse(CollapsibleTextView view);
    }
}
