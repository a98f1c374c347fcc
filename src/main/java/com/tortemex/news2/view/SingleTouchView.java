package com.tortemex.news2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SingleTouchView extends View {

    public SingleTouchView(Context context) {
        super(context);
    }

    public SingleTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleTouchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
