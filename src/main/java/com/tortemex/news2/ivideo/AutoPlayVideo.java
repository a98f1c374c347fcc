package com.tortemex.news2.ivideo;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The video player of the channel list's video rows: the standard player, which the list starts
 * by itself (startAutoPlay) when its row is in view.
 */
public class AutoPlayVideo extends IVideoPlayerStandard {

    public AutoPlayVideo(Context context) {
        super(context);
    }

    public AutoPlayVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
