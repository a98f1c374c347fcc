package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Adapter;

import org.taptwo.android.widget.ViewFlow;

/**
 * Picture slider of the image lightbox: one picture per page, swiped sideways, starting at a
 * given page and telling its listeners which page is shown.
 */
public class SlideView extends ViewFlow {

    public SlideView(Context context) {
        super(context);
    }

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Shows the adapter's pictures, starting at position. */
    public void bindAdapter(Adapter adapter, int position) {
        setAdapter(adapter, position);
    }

    public void setOnViewSwitchToListener(ViewFlow.c listener) {
        setOnViewSwitchListener(listener);
    }
}
