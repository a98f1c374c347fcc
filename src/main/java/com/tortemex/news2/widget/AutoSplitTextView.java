package com.tortemex.news2.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 标题用的textview：按可用宽度逐字断行，使中英文混排的标题每行排满，
 * 而不是在英文单词处提前换行。带样式的文字（如搜索高亮）须先关闭自动断行。
 */
public class AutoSplitTextView extends TextView {

    private boolean isAutoSplitEnabled = true;

    public AutoSplitTextView(Context context) {
        super(context);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setIsAutoSplitEnabled(boolean enabled) {
        this.isAutoSplitEnabled = enabled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isAutoSplitEnabled && MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            String splitText = autoSplitText(width);
            if (!TextUtils.isEmpty(splitText) && !splitText.equals(getText().toString())) {
                setText(splitText);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private String autoSplitText(int viewWidth) {
        String rawText = getText().toString();
        float availableWidth = viewWidth - getPaddingLeft() - getPaddingRight();
        if (availableWidth <= 0 || TextUtils.isEmpty(rawText)) {
            return rawText;
        }
        Paint paint = getPaint();
        // 已断好的文字先合回原文，再按当前宽度重新断行
        String[] rawLines = rawText.replaceAll("\r", "").split("\n");
        StringBuilder joined = new StringBuilder();
        for (String line : rawLines) {
            joined.append(line);
        }
        String source = joined.toString();
        StringBuilder result = new StringBuilder();
        float lineWidth = 0;
        for (int i = 0; i < source.length(); i++) {
            char c = source.charAt(i);
            float charWidth = paint.measureText(String.valueOf(c));
            if (lineWidth + charWidth > availableWidth && lineWidth > 0) {
                result.append('\n');
                lineWidth = 0;
            }
            result.append(c);
            lineWidth += charWidth;
        }
        return result.toString();
    }
}
