/*
 * Video controller for brand ads that starts muted and overlays ad tags on the inherited list
 * controller. A center tag shows while the video is paused or showing its thumbnail, and a smaller
 * left tag shows while it plays. Tapping the center, left or right tag calls onAdDetailClick on
 * the controller listener. show and hideController move the bottom tag up or down so it clears the
 * bottom bar.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.VideoInfo;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import unnamed.DisplayUtil;

@NBSInstrumented
public class VideoBrandAdController extends VideoListController {

    protected LinearLayout leftAdTag;
    protected NetWorkImageView leftAdImg;
    protected TextView leftAdText;
    protected TextView rightAdTag;
    protected LinearLayout centerAdTag;
    protected NetWorkImageView centerAdImg;
    protected TextView centerAdText;
    protected RelativeLayout bottomAdTag;

    public VideoBrandAdController(Context context, AttributeSet attrs) {
        this(context, attrs, false);
    }

    public VideoBrandAdController(Context context, boolean isFullScreen) {
        this(context, null, isFullScreen);
    }

    /**
     * Sets the inherited muted and cancelMuteDialogShown flags to true after the base constructor
     * runs, so each new controller begins silent. The empty syncMuteWithVolume override replaces
     * the inherited volume sync with no action.
     */
    public VideoBrandAdController(Context context, AttributeSet attrs, boolean isFullScreen) {
        super(context, attrs, isFullScreen);
        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        muted = true;
        cancelMuteDialogShown = true;
    }


    @Override
    protected View getNormalLayout() {
        return inflater.inflate(R.layout.controller_brand_ad_normal_layout, null);
    }

    @Override
    protected void initViews() {
        // Runs after super.initViews so the inherited title and play-count views exist before they
        // are hidden; showLoading and show then set the starting state.
        super.initViews();
        centerAdTag = (LinearLayout) findViewById(R.id.center_ad_tag);
        centerAdImg = (NetWorkImageView) findViewById(R.id.center_ad_img);
        centerAdText = (TextView) findViewById(R.id.center_ad_text);
        bottomAdTag = (RelativeLayout) findViewById(R.id.bottom_ad_tag);
        leftAdTag = (LinearLayout) findViewById(R.id.left_ad_tag);
        leftAdImg = (NetWorkImageView) findViewById(R.id.left_ad_img);
        leftAdText = (TextView) findViewById(R.id.left_ad_text);
        rightAdTag = (TextView) findViewById(R.id.right_ad_tag);

        titleView.setVisibility(GONE);
        playTimesView.setVisibility(GONE);
        showLoading();
        show();
    }

    @Override
    protected void setupClickListener() {
        super.setupClickListener();
        setOnTouchListener(this);
        centerAdTag.setOnClickListener(this);
        leftAdTag.setOnClickListener(this);
        rightAdTag.setOnClickListener(this);
    }

    @Override
    public void setVideoInfo(VideoInfo videoInfo) {
        super.setVideoInfo(videoInfo);
        // Both tags get the same text and image, so switching between them during playback changes
        // only their position.
        leftAdText.setText(videoInfo.getAdText());
        centerAdText.setText(videoInfo.getAdText());
        leftAdImg.setImageUrl(videoInfo.getAdImg());
        centerAdImg.setImageUrl(videoInfo.getAdImg());
    }

    @Override
    public void show() {
        super.show();
        // bottomAdTag is null until initViews assigns it, so any show call made before then skips
        // the margin update.
        if (bottomAdTag != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bottomAdTag.getLayoutParams();
            // The bottom margin is 6dp plus the bottom bar height, full size while playing and
            // normal otherwise; at density 3 with a 120px bar that is 18 + 120 = 138px.
            if (playing) {
                lp.setMargins(0, 0, 0, DisplayUtil.dpToPx(getContext(), 6) + (int) getContext().getResources().getDimension(R.dimen.ivideo_bottom_height_full));
            } else {
                lp.setMargins(0, 0, 0, DisplayUtil.dpToPx(getContext(), 6) + (int) getContext().getResources().getDimension(R.dimen.ivideo_bottom_height_nomal));
            }
            bottomAdTag.setLayoutParams(lp);
        }
    }

    @Override
    public void hideController() {
        super.hideController();
        if (bottomAdTag != null) {
            RelativeLayout.LayoutParams topLp = (RelativeLayout.LayoutParams) bottomAdTag.getLayoutParams();
            // With the controller hidden there is no bar to clear, so the margin drops to a fixed
            // 12dp.
            topLp.setMargins(0, 0, 0, DisplayUtil.dpToPx(getContext(), 12));
            bottomAdTag.setLayoutParams(topLp);
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // The inherited click handling runs first; a tap on any of the three ad tags then also
        // opens the ad detail, if a listener is set.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.center_ad_tag:
            case R.id.left_ad_tag:
            case R.id.right_ad_tag:
                if (videoControllerListener != null) {
                    videoControllerListener.onAdDetailClick();
                }
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void togglePlaying() {
        super.togglePlaying();
        // Keeps the play count hidden after the inherited toggle, as initViews left it.
        playTimesView.setVisibility(GONE);
    }

    @Override
    public void startPlayback() {
        super.startPlayback();
        // Playback and preparation swap to the left tag, while pause and the thumbnail restore the
        // center tag.
        centerAdTag.setVisibility(GONE);
        leftAdTag.setVisibility(VISIBLE);
    }

    @Override
    public void pausePlayback() {
        super.pausePlayback();
        centerAdTag.setVisibility(VISIBLE);
        leftAdTag.setVisibility(GONE);
    }

    @Override
    public void onPlayerPrepared() {
        super.onPlayerPrepared();
        centerAdTag.setVisibility(GONE);
        leftAdTag.setVisibility(VISIBLE);
    }

    @Override
    public void showThumb() {
        super.showThumb();
        centerAdTag.setVisibility(VISIBLE);
        leftAdTag.setVisibility(GONE);
    }

    @Override
    public void syncMuteWithVolume() {
    }
}
