package com.tortemex.news2.ivideo;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The player of video adverts in the lists: the advert player, which the list starts by itself
 * on Wi-Fi when its row is in view.
 */
public class VideoNewAdvertPlayer extends IVideoPlayerAdv {

    public VideoNewAdvertPlayer(Context context) {
        super(context);
    }

    public VideoNewAdvertPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoNewAdvertPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Starts the advert if it has not started yet (CURRENT_STATE_NORMAL: not playing). */
    public void autoPlay() {
        if (state == CURRENT_STATE_NORMAL) {
            startPlay();
        }
    }
}
