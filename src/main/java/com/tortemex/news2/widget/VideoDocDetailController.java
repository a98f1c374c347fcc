/*
 * Detail-page video controller that hides the title and play count at setup and hides the play
 * count again after each play toggle.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;

public class VideoDocDetailController extends VideoListController {

    public VideoDocDetailController(Context context, AttributeSet attrs) {
        this(context, attrs, false);
    }

    public VideoDocDetailController(Context context, boolean isFullScreen) {
        this(context, null, isFullScreen);
    }

    public VideoDocDetailController(Context context, AttributeSet attrs, boolean isFullScreen) {
        super(context, attrs, isFullScreen);
    }

    @Override
    protected void initViews() {
        super.initViews();
        titleView.setVisibility(GONE);
        playTimesView.setVisibility(GONE);
    }

    @Override
    public void togglePlaying() {
        super.togglePlaying();
        // Runs after the inherited toggle so the play count stays hidden whatever that toggle did.
        playTimesView.setVisibility(GONE);
    }
}
