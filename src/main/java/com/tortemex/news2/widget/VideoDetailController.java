/*
 * Video detail controller that shifts its title row right or left depending on whether the back
 * button is showing, both at setup and after every fullscreen icon update.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.tortemex.news2.R;

/**
 * 视频详情页控制器
 */
public class VideoDetailController extends VideoListController {

    protected View titleLayout;

    public VideoDetailController(Context context, AttributeSet attrs) {
        this(context, attrs, false);
    }

    public VideoDetailController(Context context, boolean isFullScreen) {
        this(context, null, isFullScreen);
    }

    public VideoDetailController(Context context, AttributeSet attrs, boolean isFullScreen) {
        super(context, attrs, isFullScreen);
    }

    @Override
    protected void initViews() {
        super.initViews();
        titleLayout = findViewById(R.id.title_layout);
        showRatioPopup();
    }

    @Override
    public void updateFullscreenIcon(ImageView fullscreenImageView) {
        super.updateFullscreenIcon(fullscreenImageView);
        // Reapplied after each fullscreen icon update so the padding follows the back button's
        // current visibility.
        showRatioPopup();
    }

    /**
     * A visible back button gives ivideo_title_left, a gone one gives video_title_left_big, and
     * INVISIBLE keeps 0. titleLayout is null if the layout lacks that id, and then nothing
     * changes.
     */
    public void showRatioPopup() {
        if (titleLayout != null) {
            int paddingLeft = 0;
            if (backView.getVisibility() == VISIBLE) {
                paddingLeft = getResources().getDimensionPixelOffset(R.dimen.ivideo_title_left);
            } else if (backView.getVisibility() == GONE) {
                paddingLeft = getResources().getDimensionPixelSize(R.dimen.video_title_left_big);
            }
            titleLayout.setPadding(paddingLeft, 0, 0, 0);
        }
    }
}
