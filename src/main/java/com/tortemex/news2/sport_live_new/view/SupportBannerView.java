package com.tortemex.news2.sport_live_new.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Banner of a match where viewers back one of the two sides; a vote names its side by SupportType.
 */
public class SupportBannerView extends RelativeLayout {

    public SupportBannerView(Context context) {
        super(context);
    }

    public SupportBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SupportBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public enum SupportType {
        SUPPORT_LEFT, SUPPORT_RIGHT
    }
}
