package com.tortemex.news2.widget.videoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Frame of an inline video: when its size changes (e.g. on turning to landscape) the video in it
 * is laid out again for the new size.
 */
public class MyRelativeLayout extends RelativeLayout {

    private VideoItemView videoItemView;

    public MyRelativeLayout(Context context) {
        super(context);
    }

    public MyRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setVideoItemView(VideoItemView videoItemView) {
        this.videoItemView = videoItemView;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (videoItemView != null && (w != oldw || h != oldh)) {
            videoItemView.relayoutForOrientation(w, h);
        }
    }
}
