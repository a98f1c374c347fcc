package com.tortemex.news2.interest;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class InterestSubItem extends TextView {
    public InterestSubItem(Context context) {
        super(context);
    }
}
