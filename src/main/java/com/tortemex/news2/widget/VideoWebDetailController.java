/*
 * Reuses VideoDetailController for web videos on a detail page. It hides the title and play-count
 * views after the views are set up, and hides the play count again after every togglePlaying call.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 详情页网页视频播放控制器
 */
public class VideoWebDetailController extends VideoDetailController {

    public VideoWebDetailController(Context context, AttributeSet attrs) {
        this(context, attrs, false);
    }

    public VideoWebDetailController(Context context, boolean landscape) {
        this(context, null, landscape);
    }

    public VideoWebDetailController(Context context, AttributeSet attrs, boolean landscape) {
        super(context, attrs, landscape);
    }

    @Override
    protected void initViews() {
        super.initViews();
        this.titleView.setVisibility(GONE);
        this.playTimesView.setVisibility(GONE);
    }

    @Override
    public void togglePlaying() {
        super.togglePlaying();
        playTimesView.setVisibility(GONE);
    }
}
