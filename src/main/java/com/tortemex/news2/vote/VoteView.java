package com.tortemex.news2.vote;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class VoteView extends LinearLayout {

    public VoteView(Context context) {
        super(context);
    }

    public VoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VoteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
