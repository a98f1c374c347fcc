package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SquareNewHotWordLayout extends LinearLayout {

    public SquareNewHotWordLayout(Context context) {
        super(context);
    }

    public SquareNewHotWordLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareNewHotWordLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
