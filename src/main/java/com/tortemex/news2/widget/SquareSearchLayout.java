package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SquareSearchLayout extends LinearLayout {

    public SquareSearchLayout(Context context) {
        super(context);
    }

    public SquareSearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareSearchLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
