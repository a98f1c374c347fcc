package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class GoodsTagsLayout extends RelativeLayout {

    public GoodsTagsLayout(Context context) {
        super(context);
    }

    public GoodsTagsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodsTagsLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
