package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SquareChannelLayout extends LinearLayout {

    public SquareChannelLayout(Context context) {
        super(context);
    }

    public SquareChannelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareChannelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
