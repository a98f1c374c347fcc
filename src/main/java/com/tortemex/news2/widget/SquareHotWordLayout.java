package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SquareHotWordLayout extends LinearLayout {

    public SquareHotWordLayout(Context context) {
        super(context);
    }

    public SquareHotWordLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareHotWordLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
