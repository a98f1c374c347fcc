package com.tortemex.news2.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class NewsMasterViewPager extends ViewPager {

    public NewsMasterViewPager(Context context) {
        super(context);
    }

    public NewsMasterViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
