package com.tortemex.news2.widget.videoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame of the app's video player; isDetailPage tells whether a video detail page is showing.
 */
public class IfengVideoView extends FrameLayout {

    public static boolean isDetailPage;

    public IfengVideoView(Context context) {
        super(context);
    }

    public IfengVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IfengVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
